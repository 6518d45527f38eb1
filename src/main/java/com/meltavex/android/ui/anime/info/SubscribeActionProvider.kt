/*
 * Shows a bell icon in a menu item for the current Series and lets a tap flip its subscription on
 * the server. Setting model or creating the action view redraws the icon from subscribed_to_anime.
 * A tap puts the flipper into its busy state, runs toggleSubscribe in a background coroutine and
 * then redraws the icon and resets the flipper on the main thread. The flag on the model is
 * flipped only after the request returns without an exception.
 */
package com.meltavex.android.ui.anime.info

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.core.view.ActionProvider

import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.databinding.WidgetFavouriteBinding
import com.meltavex.android.model.media.Series
import com.meltavex.android.util.lang.toggleCondition
import com.meltavex.android.util.lang.withUIContext
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.resetWidgetState
import com.meltavex.android.util.view.toggleWidgetState
import com.meltavex.android.widget.ContentViewFlipper

import io.wax911.support.getCompatDrawable

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class SubscribeActionProvider(context: Context) : ActionProvider(context), View.OnClickListener {

    /**
     * Lazy, so both onCreateActionView overloads return the same inflated root and the same views.
     */
    private val widgetBinding by lazy { WidgetFavouriteBinding.inflate(LayoutInflater.from(context)) }
    /**
     * GlobalScope has no dispatcher of its own, so with this empty context the async block runs on
     * Dispatchers.Default.
     */
    private val coroutineContext by lazy { EmptyCoroutineContext }
    var model: Series? = null
        set(value) {
            field = value
            setActionIcon()
        }


    override fun onCreateActionView(): View {
        return createWidget()
    }

    override fun onCreateActionView(forItem: MenuItem): View {
        return createWidget()
    }

    override fun onClick(v: View?) {
        // A tap while model is null does nothing, so the flipper never enters its busy state.
        model?.also { model ->
            widgetBinding?.widgetFlipper?.also { toggleWidgetState(it) }

            GlobalScope.async(coroutineContext) {
                toggleSubscribe(model)

                // Views may only be touched on the main thread, so redrawing happens after
                // switching back to it.
                withContext(Dispatchers.Main) {
                    setActionIcon()
                    widgetBinding?.widgetFlipper?.also {
                        resetWidgetState(it)
                    }
                }
            }.invokeOnCompletion {
                // Failures inside the request are caught in toggleSubscribe, so this branch only
                // sees exceptions thrown outside that try block.
                it?.also { throwable ->
                    throwable.printStackTrace()
                    // The completion handler runs on whatever thread finished the job, so
                    // runBlocking holds that thread until the main-thread reset and toast are
                    // done.
                    runBlocking(Dispatchers.Main) {
                        widgetBinding?.widgetFlipper?.also {
                            resetWidgetState(it)
                        }
                        context?.also {
                            Toast.makeText(
                                context,
                                R.string.text_request_error,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * UI for the subscribe menu item
     *
     * @return Content view to be attached to the actionBar menu
     */
    private fun createWidget(): ContentViewFlipper {
        widgetBinding?.widgetFlipper?.setOnClickListener(this)
        widgetBinding?.widgetIcon?.setOnClickListener(this)

        setActionIcon()
        return widgetBinding.root
    }

    /**
     * Set the subscription icon for the subscribe menu item
     *
     */
    fun setActionIcon() {
        // Only the exact value "Yes" shows the ringing bell; a null model or any other value shows
        // the outline.
        if (model?.subscribed_to_anime == "Yes")
            widgetBinding?.widgetIcon?.setImageDrawable(
                context?.getCompatDrawable(R.drawable.bell_ring)
            )
        else widgetBinding?.widgetIcon?.setImageDrawable(
            context?.getCompatDrawable(R.drawable.bell_outline)
        )
    }

    /**
     * Request for the server to toggle the subscription to an anime
     *
     * @param model [Series] object model
     */
    suspend fun toggleSubscribe(model: Series) {
        // A model with no subscription value is left unchanged and no request is sent.
        if (model.subscribed_to_anime == null) return
        context?.also {
            val service = RetroFactory.getInstance(it)
                .createService(NotificationEndpoint::class.java)

            service?.also { endpoint ->
                try {
                    endpoint.subscribeToAnime(model.anime_id)
                    // Runs only after subscribeToAnime returns without an exception, so a failed
                    // request leaves the flag as it was.
                    model.subscribed_to_anime =
                        toggleCondition(model.subscribed_to_anime)
                } catch (exception: Exception) {
                    withUIContext {
                        context?.toast(R.string.text_request_error)
                    }
                }
            }
        }
    }
}
