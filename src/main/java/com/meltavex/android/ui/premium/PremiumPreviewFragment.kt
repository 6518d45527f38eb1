/*
 * Shows a premium subscription screen with a feature list, the coin price and one button that
 * either subscribes or, for premium users, switches auto renewal. Clicks call
 * PremiumPreviewViewModel, and four LiveData streams bring results back. state fills in the price
 * and the list, and stateUser sets the button text and the expiry date. subscribeAction and
 * cancelAutoSubscribeAction drive the button spinner and, on success, call getUserProfile so that
 * stateUser redraws the button. The subscribe click takes its branch from the profile stored in
 * preferences, not from the latest stateUser result.
 */
package com.meltavex.android.ui.premium

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.PremiumPreviewFragmentBinding
import com.meltavex.android.model.user.isPremium
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.openInBrowser
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.getTintDrawable
import java.text.SimpleDateFormat
import java.util.Locale
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class PremiumPreviewFragment : Fragment(R.layout.premium_preview_fragment) {

    /**
     * The binding is tied to the view lifecycle by the delegate, so it must only be read between
     * onViewCreated and onDestroyView.
     */
    private val binding: PremiumPreviewFragmentBinding by viewBinding(PremiumPreviewFragmentBinding::bind)

    private val viewModel: PremiumPreviewViewModel by viewModels {
        PremiumPreviewViewModel.ViewModelFactory(this)
    }

    /**
     * Injected lazily; it supplies the stored profile that the subscribe click reads at click
     * time.
     */
    private val prefs: PreferenceHelper by injectLazy()

    /**
     * Nullable because it lives only as long as the view; the state observer reaches it through ?.
     * for that reason.
     */
    private var listAdapter: ListAdapter? = null

    override fun onDestroyView() {
        // Dropped so that an adapter built for the old view is not kept, since onViewCreated
        // builds a new one each time.
        listAdapter = null
        super.onDestroyView()
    }

    // Shows the theme's small indeterminate progress drawable as the button icon while loading
    private fun setProgressLoading(button: MaterialButton, loading: Boolean) {
        if (loading) {
            var icon: Drawable? = button.icon
            // An icon that is already animatable is reused, so repeated Loading events restart the
            // same spinner instead of resolving the theme again.
            if (icon !is Animatable) {
                val context = button.context
                val value = TypedValue()
                // With resolveRefs false, value.data holds the style resource id, and
                // obtainStyledAttributes then reads that style's indeterminateDrawable.
                context.theme.resolveAttribute(android.R.attr.progressBarStyleSmall, value, false)
                val array = context.obtainStyledAttributes(
                    value.data,
                    intArrayOf(android.R.attr.indeterminateDrawable)
                )
                icon = array.getDrawable(0)
                // A TypedArray has to be recycled once the drawable is read.
                array.recycle()
                button.icon = icon
            }
            (icon as? Animatable)?.start()
        } else {
            // Clearing the icon also removes the spinner; the error observers clear
            // binding.subscribe.icon directly instead of calling this.
            button.icon = null
        }
    }

    /**
     * Suppressed because the state observer refreshes the whole list with notifyDataSetChanged.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.back.setOnClickListener {
            // Finishes the host activity rather than popping this fragment.
            activity?.finish()
        }

        binding.apply {
            // Both views open the same help page in a browser.
            val views = listOf(
                info,
                aboutSubscription
            )
            for (view in views)
                view.setOnClickListener {
                    activity?.openInBrowser("https://premium-help.example/faqs")
                }
        }
        binding.recycler.apply {
            // Nested scrolling, overscroll, item and layout animations, and predictive animations
            // are all turned off, so the rows appear without any animation.
            setNestedScrollingEnabled(false)
            setOverScrollMode(View.OVER_SCROLL_NEVER);
            itemAnimator = null
            layoutAnimation = null;
            layoutManager = object : LinearLayoutManager(this@PremiumPreviewFragment.context) {
                override fun supportsPredictiveItemAnimations(): Boolean = false
            }
            // requireContext cannot fail here because the view already exists.
            listAdapter = ListAdapter(requireContext())
            adapter = listAdapter
        }
        binding.subscribe.setOnClickListener {
            // The profile is read fresh on each click, so the branch follows whatever was last
            // stored.
            val profileUser = prefs.profileUser().get()
            // A premium user confirms first; auto_renewal equal to 1 cancels renewal, and any
            // other value calls subscribe.
            if (profileUser.isPremium())
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage("هل انت متأكد ؟")
                    .setPositiveButton("نعم") { _, _ ->
                        if (profileUser.auto_renewal==1)
                            viewModel.cancelAutoSubscribe()
                        else viewModel.subscribe()
                    }
                    .setNegativeButton(R.string.Cancel, null)
                    .show()
            else
                viewModel.data?.let {
                    // Nothing happens until viewModel.data is loaded. With 40 coins and
                    // coins_required 50 a toast is shown and no dialog; with exactly 50 the
                    // confirmation dialog opens.
                    if (profileUser.coins < it.coins_required)
                        activity?.toast("ليس  لديك نجوم كافية", Toast.LENGTH_LONG)
                    else
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage("هل انت متأكد ؟")
                            .setPositiveButton("نعم") { _, _ ->
                                viewModel.subscribe()
                            }
                            .setNegativeButton(R.string.Cancel, null)
                            .show()
                }

        }
        // Each event is handled once through EventObserver, and Loading is ignored.
        viewModel.stateUser.observe(
            viewLifecycleOwner,
            EventObserver { event ->
                when (event) {
                    is Result.Loading -> {

                    }
                    is Result.Error -> {
                        // The spinner icon is removed, but progress2 stays visible and the button
                        // stays in its current state.
                        binding.subscribe.icon = null
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage("يوجد خطأ ما ، حاول فيما بعد")
                            .setNegativeButton(R.string.Cancel, null)
                            .show()
                    }
                    is Result.Success -> {
                        binding.subscribe.icon = null
                        // The button is revealed only once a profile has loaded.
                        binding.progress2.isVisible = false
                        binding.subscribe.isVisible = true
                        val user = event.data
                        if (user.isPremium()) {
                            binding.expireAt.isVisible = true
                            try {
                                // subscription_expires is parsed with
                                // AndroidUtilities.messageFormat and printed as yyyy-MM-dd. A null
                                // or unparseable value throws, is logged, and leaves expireAt
                                // visible with its earlier text.
                                val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                                    AndroidUtilities.messageFormat.parse(user.subscription_expires!!)!!
                                )
                                binding.expireAt.text = "تاريخ الانتهاء : $date"
                            } catch (e: Exception) {
                                logcat(LogPriority.ERROR) {
                                    e.asLog()
                                }
                            }
                            // The button label follows the current auto renewal flag, so the next
                            // click takes the matching branch.
                            if (user.auto_renewal==1)
                                binding.subscribe.text = "الغاء الاشتراك التلقائي"
                            else binding.subscribe.text = "تفعيل الاشتراك التلقائي"
                        } else {
                            binding.subscribe.text = "أشترك الان"
                            // Setting the crown icon also replaces any spinner still on the
                            // button.
                            binding.subscribe.setIconResource(R.drawable.crown)
                            binding.expireAt.isVisible = false
                        }
                    }
                    else -> Unit
                }
            }
        )
        // This stream is observed as plain LiveData, not through EventObserver, so after the view
        // is recreated the last result is delivered again and fills in the price and list.
        viewModel.state.observe(
            viewLifecycleOwner
        ) { result->
            when (result) {
                is Result.Success -> {
                    val data = result.data
                    binding.progress.isVisible = false
                    binding.star.isVisible = true
                    binding.starCount.isVisible = true
                    binding.monthly.isVisible = true
                    binding.recycler.isVisible = true
                    // For example, coins_required 50 is shown as "x 50".
                    binding.starCount.text = "x ${data.coins_required}"
                    // The adapter reads viewModel.results directly, so one full refresh shows the
                    // loaded features.
                    listAdapter?.notifyDataSetChanged()

                }
                is Result.Loading -> {

                }
                is Result.Error -> {

                }
                else -> {}
            }
        }
        viewModel.subscribeAction.observe(viewLifecycleOwner,
            EventObserver {
                when (it) {
                    is Result.Loading -> {
                        // The spinner stays until an error clears it or the refreshed profile
                        // resets the icon.
                        setProgressLoading(binding.subscribe, true)
                    }
                    is Result.Success -> {
                        // Reloading the profile lets stateUser update the label, expiry and icon;
                        // a dialog is shown only when the result carries a non-null message.
                        viewModel.getUserProfile()
                        it.data?.let { it1 ->
                            MaterialAlertDialogBuilder(requireContext())
                                .setMessage(it1)
                                .setNegativeButton(R.string.Cancel, null)
                                .show()

                        }

                    }
                    is Result.Error -> {
                        binding.subscribe.icon = null
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage("يوجد خطأ ما ، حاول فيما بعد")
                            .setNegativeButton(R.string.Cancel, null)
                            .show()
                    }
                }
            })
        viewModel.cancelAutoSubscribeAction.observe(viewLifecycleOwner,
            EventObserver {
                when (it) {
                    is Result.Loading -> {
                        // Same flow as subscribing: spinner while loading, then a profile reload
                        // on success.
                        setProgressLoading(binding.subscribe, true)
                    }
                    is Result.Success -> {
                        // The reloaded profile flips the label, because auto_renewal is expected
                        // to change.
                        viewModel.getUserProfile()
                        it.data?.let { it1 ->
                            MaterialAlertDialogBuilder(requireContext())
                                .setMessage(it1)
                                .setNegativeButton(R.string.Cancel, null)
                                .show()

                        }

                    }
                    is Result.Error -> {
                        binding.subscribe.icon = null
                        MaterialAlertDialogBuilder(requireContext())
                            .setMessage("يوجد خطأ ما ، حاول فيما بعد")
                            .setNegativeButton(R.string.Cancel, null)
                            .show()
                    }
                }
            })

    }


    /**
     * A fixed-height row with white right-aligned text and a tinted check icon placed to the right
     * of the text.
     */
    private class FeatureCell(context: Context) : FrameLayout(context) {
        val textView = AppCompatTextView(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(14.0f)
            gravity = Gravity.RIGHT
        }
        val imageView = ImageView(context).apply {
            setImageDrawable(
                context.getTintDrawable(R.drawable.ic_chip_checked,
                    Color.parseColor("#F1970B"))
            )
        }

        init {
            val frameLayout = FrameLayout(context)
            // The inner frame fills the width and wraps its height; the outer height is then
            // forced by onMeasure.
            addView(frameLayout, LayoutHelper.createFrame(-1, -2))
            frameLayout.addView(
                textView,
                LayoutHelper.createFrame(-2, -2, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 12f, 0f, 82f, 0f)
            )

            frameLayout.addView(
                imageView, LayoutHelper.createFrame(24, 24, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0f, 0f, 50f, 0f)
            )
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The height is forced to exactly 33 dp whatever the parent asks, while the width spec
            // is passed through unchanged.
            val height = 33.dpToPx
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }

        fun setData(feature:String) {
            textView.text = feature
        }
    }


    /**
     * An inner class, so it can read viewModel.results. It has a single view type, so every holder
     * wraps a FeatureCell and the cast in onBindViewHolder holds.
     */
    inner class ListAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            // Zero until the view model has results, so the list is empty before the first
            // successful load.
            return viewModel.results.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as FeatureCell
            cell.setData(viewModel.results[position])
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val cell = FeatureCell(context)
            cell.layoutParams =
                RecyclerView.LayoutParams(-1, -2)
            return RecyclerListView.Holder(cell)
        }
    }
}
