// Stand-in for the CookieBar2 library org.aviran.cookiebar2 (no registry serves it): a banner
// with the given custom layout, laid over the top of the activity below its action bar, that
// closes by itself after a few seconds, on a sideways swipe, or on dismiss.
package org.aviran.cookiebar2

import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import kotlin.math.abs

class CookieBar private constructor() {

    fun interface CustomViewInitializer {
        fun initView(view: View)
    }

    /**
     * Unlike the library's builder, this stub has no title, message, icon or duration setters; it
     * only shows the custom layout.
     */
    class Builder internal constructor(private val activity: Activity) {
        @LayoutRes private var layout = 0
        private var initializer: CustomViewInitializer? = null
        private var autoDismiss = false
        private var swipeToDismiss = false
        private var belowActionBar = false

        fun setCustomView(@LayoutRes layout: Int) = apply { this.layout = layout }

        fun setCustomViewInitializer(initializer: CustomViewInitializer) = apply { this.initializer = initializer }

        fun setEnableAutoDismiss() = apply { autoDismiss = true }

        fun setSwipeToDismiss() = apply { swipeToDismiss = true }

        fun setTopPositionBelowActionBar() = apply { belowActionBar = true }

        /** The banner shows at the top, the one position callers use. */
        fun setCookiePosition() = this

        fun show() {
            val decor = activity.window?.decorView as? ViewGroup ?: return
            val cookie = LayoutInflater.from(activity).inflate(layout, decor, false)
            initializer?.initView(cookie)
            val holder = FrameLayout(activity).apply { tag = TAG; addView(cookie) }
            var top = activity.window.decorView.rootWindowInsets?.systemWindowInsetTop ?: 0
            if (belowActionBar) {
                val value = TypedValue()
                if (activity.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
                    top += TypedValue.complexToDimensionPixelSize(value.data, activity.resources.displayMetrics)
                }
            }
            // The banner appears at once with no slide-in animation, unlike the library.
            decor.addView(holder, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = top })
            if (swipeToDismiss) swipeAway(holder, decor)
            if (autoDismiss) holder.postDelayed({ decor.removeView(holder) }, DURATION)
        }

        private fun swipeAway(holder: View, decor: ViewGroup) {
            var startX = 0f
            holder.setOnTouchListener { v, event ->
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> startX = event.rawX
                    MotionEvent.ACTION_MOVE -> v.translationX = event.rawX - startX
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                        if (abs(v.translationX) > v.width / 3f) decor.removeView(v) else v.translationX = 0f
                }
                true
            }
        }
    }

    companion object {
        private const val TAG = "cookiebar2"
        /**
         * The delay is fixed here; the library lets setDuration choose it.
         */
        private const val DURATION = 3000L

        @JvmStatic
        fun build(activity: Activity) = Builder(activity)

        /** Removes the banners shown on [activity]. */
        @JvmStatic
        fun dismiss(activity: Activity) {
            val decor = activity.window?.decorView as? ViewGroup ?: return
            // The banners are removed at once, with none of the library's slide-out animation.
            while (true) decor.removeView(decor.findViewWithTag(TAG) ?: return)
        }
    }
}
