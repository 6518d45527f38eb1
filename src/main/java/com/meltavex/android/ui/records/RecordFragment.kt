/*
 * Shows a watch-record list in a RecyclerView backed by an activity-scoped RecordViewModel. The
 * inner ListAdapter reads the view model's uiSections directly for counts, view types and binding.
 * restartPager clears the records and asks for the watch list, and the data LiveData then switches
 * between the progress, list and error views. Pressing the eye on a RecordCell calls watchEpisode,
 * and the resulting event carries an old and a new list that DiffCallback compares, so only
 * changed rows are rebound while the scroll position is pinned around the update.
 */
package com.meltavex.android.ui.records

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.databinding.RecordFragmentBinding
import com.meltavex.android.model.WatchingModeView
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.episodes.details.EpisodeDetailsActivity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView
import com.google.firebase.analytics.FirebaseAnalytics
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding

import io.wax911.support.getColorFromAttr
import io.wax911.support.isConnectedToNetwork

import logcat.logcat

/**
 * Its view binding, layout manager and adapter exist only between onViewCreated and onDestroyView,
 * while the view model outlives them.
 */
class RecordFragment : Fragment(R.layout.record_fragment) {

    private val binding by viewBinding { contentView -> RecordFragmentBinding.bind(contentView) }
    /**
     * Scoped to the host activity, so uiSections and requestHasBeenSend survive this fragment's
     * view being destroyed and recreated.
     */
    private val viewModel by activityViewModels<RecordViewModel> {
        RecordViewModel.ViewModelFactory(this@RecordFragment)
    }

    /**
     * Assigned in onViewCreated. onSaveInstanceState checks isInitialized because state can be
     * saved before any view was created.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Nulled in onDestroyView, and most uses go through ?. so they do nothing once the view is
     * gone.
     */
    internal var listAdapter: ListAdapter? = null

    /** recyclerView position  */
    var savedScrollPosition = RecyclerView.NO_POSITION

    /** recyclerView offset  */
    var savedScrollOffset = 0

    /**
     * Walks only the child views that are currently attached, so rows that are off screen are not
     * touched here. For a RecordCell whose mode is WATCHING or WATCHING_LOADING, the mode is set
     * to NONE on the model's data object itself.
     */
    internal fun hideShowWatchViewContainer(animated: Boolean = false) {
        val count: Int = binding.recycler.childCount
        for (index in 0 until count) {
            val view = binding.recycler.getChildAt(index)
            if (view is RecordCell) {
                val holder = view
                val model = holder.model
                val data = model?.data
                // Cells with a model and data, and cells without data, both reach
                // hideWatchViewIfVisible.
                if (data != null) {
                    logcat("hideShowWatchViewContainer") { data.anime_name + "  " + data.watchingModeView.name }
                if (data.watchingModeView == WatchingModeView.WATCHING || data.watchingModeView == WatchingModeView.WATCHING_LOADING)
                    data.watchingModeView = WatchingModeView.NONE
                    hideWatchViewIfVisible(animated, holder)
                } else {
                    hideWatchViewIfVisible(animated, holder)
                }
            }
        }
    }

    /**
     * Does nothing unless the watch view is visible, so calling it on a cell that is already
     * hidden starts no animation.
     */
    private fun hideWatchViewIfVisible(animated: Boolean, holder: RecordCell) {
        if (holder.showWatchViewContainer.visibility == View.VISIBLE) {
            holder.showWatchViewContainer.visibility = View.GONE
            // With animation, the container slides from one parent width to the left (-1 to 0)
            // while the watch view slides to the right (0 to 1), both over 300 ms with
            // acceleration.
            if (animated) {
                holder.container.startAnimation(TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f).apply {
                    duration = 300
                    interpolator = AccelerateInterpolator()
                })
                holder.showWatchViewContainer.startAnimation(TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f).apply {
                    duration = 300
                    interpolator = AccelerateInterpolator()
                })
            }
        }
    }

    /**
     * Resets to a loading state. Records are cleared and the adapter is notified first so no stale
     * rows remain, then progress stays visible until the data LiveData reports Success or Error
     * for the getWatchList request.
     */
    private fun restartPager() {
        viewModel.clearRecords()
        binding.errorView.visibility = View.GONE
        binding.recycler.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE
        listAdapter?.notifyDataSetChanged()
        viewModel.getWatchList()
    }

    /**
     * Picks one of three states. Searching with no sections shows progress, no sections otherwise
     * shows the empty message in errorView, and any sections show the list. The searching check
     * comes first, so an empty list during a search shows progress and not the empty message.
     */
    internal fun updateSearchInterface() {
        when {
            viewModel.searching && viewModel.uiSections.isEmpty() -> {
                binding.progress.visibility = View.VISIBLE
                binding.recycler.visibility = View.GONE
                binding.errorView.visibility = View.GONE
            }
            viewModel.uiSections.isEmpty() -> {
                binding.progress.visibility = View.GONE
                binding.recycler.visibility = View.GONE
                binding.errorView.visibility = View.VISIBLE
                binding.errorView.showEmpty("\u0644\u0627 \u062a\u0648\u062c\u062f \u0628\u064a\u0627\u0646\u0627\u062a")
            }
            else -> {
                binding.progress.visibility = View.GONE
                binding.errorView.visibility = View.GONE
                binding.recycler.visibility = View.VISIBLE
            }
        }
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * The adapter is an inner class holding this fragment, and its RecyclerView goes away with the
     * view, so the reference is dropped here.
     */
    override fun onDestroyView() {
        listAdapter = null
        super.onDestroyView()
    }

    /**
     * A screen-view event is logged on every resume. The first load runs only once per view model,
     * because requestHasBeenSend is set before restartPager, so resuming again or recreating the
     * view does not refetch. Swipe-to-refresh and the retry button call restartPager directly.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "RecordFragment")
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, "RecordFragment")
        FirebaseAnalytics.getInstance(requireContext())
                .logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)

        if (!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true

            restartPager()
            updateSearchInterface()
        }
    }

    /**
     * Only the layout manager's scroll state is saved, under STATE_MANAGER. The list content comes
     * from the activity-scoped view model.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            outState.putParcelable(STATE_MANAGER, layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recycler.apply {
            // A 56 dp bottom padding with clipToPadding off lets the last rows scroll up past that
            // strip without being cut at it.
            setPadding(0, 0, 0, 56.dpToPx)
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // The RecyclerView and the fragment share the same layout manager and adapter
            // instances, so saveScrollPosition and the observers act on the ones the list uses.
            layoutManager =
                LinearLayoutManager(requireContext()).also { this@RecordFragment.layoutManager = it }
            adapter = ListAdapter(requireContext()).also { listAdapter = (it) }
        }

        // Refresh hides every watch view without animation before reloading.
        binding.swipeRefresh.setOnRefreshListener {
            hideShowWatchViewContainer(false)
            restartPager()
        }

        binding.errorView.binding.btnTryAgain.setOnClickListener {
            restartPager()
        }

        // On Success the list is shown and every row refreshed, then the view swaps to the empty
        // message if uiSections is empty. On Error the network message is shown when the activity
        // has no connection, otherwise the unknown-error message. Other results change nothing.
        viewModel.data.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.progress.visibility = View.GONE
                    binding.errorView.visibility = View.GONE
                    binding.recycler.visibility = View.VISIBLE
                    listAdapter?.notifyDataSetChanged()
                    if (viewModel.uiSections.isEmpty()) {
                        binding.recycler.visibility = View.GONE
                        binding.errorView.visibility = View.VISIBLE
                        binding.errorView.showEmpty("\u0644\u0627 \u062a\u0648\u062c\u062f \u0628\u064a\u0627\u0646\u0627\u062a")
                    }
                }
                is Result.Error -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.recycler.visibility = View.GONE
                    binding.progress.visibility = View.GONE
                    binding.errorView.visibility = View.VISIBLE
                    if (!requireActivity().isConnectedToNetwork()) {
                        binding.errorView.showNetworkError()
                    } else {
                        binding.errorView.showUnknownError()
                    }
                }
                else -> {}
            }
        }

        // On Error the watch views are hidden without animation. On Success they are hidden with
        // animation and the list moves from oldList to newList.
        viewModel.watchEpisodeAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is Result.Error -> {
                    hideShowWatchViewContainer()
                }
                is Result.Success -> {
                    hideShowWatchViewContainer(true)
                    // An empty new list skips the diff: records are cleared and
                    // updateSearchInterface shows the empty state.
                    if (it.data.newList.isEmpty()) {
                        viewModel.clearRecords()
                        listAdapter?.notifyDataSetChanged()
                        updateSearchInterface()
                    } else {
                        // The scroll position is captured before the diff, so rows inserted or
                        // removed above the top visible row are handled relative to that row.
                        val callback = DiffCallback(it.data.oldList, it.data.newList)
                        saveScrollPosition()
                        // The diff is dispatched before updateList and runs against the adapter,
                        // whose count still comes from the view model. On any exception the list
                        // is replaced and fully refreshed instead, so the view model holds newList
                        // either way.
                        try {
                            DiffUtil.calculateDiff(callback)
                                .dispatchUpdatesTo(AdapterListUpdateCallback(listAdapter!!))
                            viewModel.updateList(it.data.newList)
                        } catch (e: Exception) {
                            viewModel.updateList(it.data.newList)
                            listAdapter!!.notifyDataSetChanged()
                        }
                        // NO_POSITION (-1) means saveScrollPosition found no attached row, so
                        // nothing is restored. The top padding is subtracted from the offset, and
                        // with this fragment's padding it is 0.
                        if (savedScrollPosition >= 0) {
                            layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset - binding.recycler.paddingTop)
                        }
                        AndroidUtilities.updateVisibleRows(binding.recycler)
                    }
                }
                else -> {}
            }
        })

        // Restored after the adapter and layout manager are attached, so the saved state applies
        // to the list set up above.
        savedInstanceState?.run {
            val savedState = getParcelable<Parcelable>(STATE_MANAGER)
            layoutManager.onRestoreInstanceState(savedState)
        }
    }

    /**
     * Finds, among attached children with a valid adapter position, the one with the smallest top,
     * and records its position and top. Example: children at positions 5 and 4 with tops 40 and
     * -20 give position 4 and offset -20. With no children, or none with a position, the saved
     * values stay unchanged.
     */
    fun saveScrollPosition() {
        if (binding.recycler.childCount > 0) {
            var view: View? = null
            var position = -1
            var firstViewTop = Int.MAX_VALUE
            for (index in 0 until binding.recycler.childCount) {
                val position2 = binding.recycler.getChildAdapterPosition(binding.recycler.getChildAt(index))
                val v = binding.recycler.getChildAt(index)
                if (position2 != RecyclerView.NO_POSITION && v.top < firstViewTop) {
                    firstViewTop = v.top
                    position = position2
                    view = v
                }
            }
            if (view != null) {
                savedScrollPosition = position
                savedScrollOffset = view.top
                val paddingTop: Int = savedScrollOffset
                // When the top row is position 0 and sits lower than 88 dp, the saved offset is
                // capped at 88 dp. The immediate scroll below still uses the real top.
                if (savedScrollPosition == 0 && paddingTop > AndroidUtilities.dp(88)) {
                    savedScrollOffset = AndroidUtilities.dp(88)
                }
                // Pins the layout manager to the found row at its current top before the diff is
                // dispatched.
                layoutManager.scrollToPositionWithOffset(position, view.top - binding.recycler.paddingTop)
            }
        }
    }

    /**
     * Holds no data of its own, and every call reads viewModel.uiSections. The view model list
     * must therefore change together with the notify calls made on this adapter.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return viewModel.uiSections.size
        }

        /**
         * AnimeItem maps to 1 and HeaderItem to 2. Any other section maps to 3, which
         * onCreateViewHolder rejects with error(), so uiSections shown here may contain only those
         * two kinds.
         */
        override fun getItemViewType(position: Int): Int {
            return when (viewModel.uiSections[position]) {
                is RecordSectionUi.AnimeItem -> 1
                is RecordSectionUi.HeaderItem -> 2
                else -> 3
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (val section = viewModel.uiSections[position]) {
                is RecordSectionUi.AnimeItem -> (holder.itemView as RecordCell).setData(section)
                is RecordSectionUi.HeaderItem -> (holder.itemView as HeaderCell).setData(section)
                else -> {}
            }
        }

        /**
         * Record cells get a delegate. A cover press opens SeriesActivity, an item press opens
         * EpisodeDetailsActivity, and an eye press asks the view model to watch the episode, whose
         * result comes back through watchEpisodeAction.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view  = when (viewType) {
                1 -> RecordCell(context).apply {
                    delegate = (object : RecordCell.RecordCellDelegate {
                        override fun didPressCover(model: RecordSectionUi.AnimeItem) {
                            val item = model.data
                            val intent: Intent = SeriesActivity.animeIntent(this@ListAdapter.context, item.anime_id, item.anime_name)
                            startActivity(intent)
                        }

                        override fun didPressEye(model: RecordSectionUi.AnimeItem) {
                            viewModel.watchEpisode(model.data)
                        }

                        override fun didPressItem(model: RecordSectionUi.AnimeItem) {
                            val item = model.data
                            val intent = EpisodeDetailsActivity.newIntent(this@ListAdapter.context,
                                    item.anime_id, item.episode_id, item.episode_name, item.allow_comment
                            )
                            startActivity(intent)
                        }
                    })
                }
                2 -> HeaderCell(context).apply {
                    setPadding(12.dpToPx, 14.dpToPx, 12.dpToPx, 7.dpToPx)
                }
                else -> error("viewType not supported")
            }
            // Every cell fills the list width and wraps its height.
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        /**
         * DiffUtil passes the new item returned by DiffCallback.getChangePayload as the payload.
         * Only the first payload is used: an AnimeItem updates just the watching view, while a
         * payload that is not a section, or is another kind of section, binds nothing. With no
         * payloads the full bind runs.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (payloads.isNotEmpty()) {
                val model = payloads[0] as? RecordSectionUi ?: return
                when (payloads[0]) {
                    is RecordSectionUi.AnimeItem -> {
                        val container = holder.itemView as RecordCell
                        container.setWatchingView(model as RecordSectionUi.AnimeItem)
                    }
                }
            } else {
                onBindViewHolder(holder, position)
            }
        }

    }

    /**
     * A frame holding one centered title, styled with Roboto Medium at 18 sp and the theme's
     * primary text color.
     */
    private class HeaderCell(context: Context) : FrameLayout(context) {

        val title = TextView(context).also {
            it.letterSpacing = 0.0125f
            it.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            it.textSize = 18f
            it.gravity = Gravity.CENTER
            it.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        }

        init {
            addView(title, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }

        fun setData(model: RecordSectionUi.HeaderItem) {
            title.text = model.title
        }
    }

    /**
     * Matches rows by id. A matched pair counts as unchanged only if both rows are the same kind
     * of section and their mode is equal: watchingModeView for anime, readingModeView for manga,
     * and id for headers.
     */
    class DiffCallback(
            val oldList: List<RecordSectionUi>,
            val newList: List<RecordSectionUi>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // Example: an AnimeItem with the same id going from NONE to WATCHING is the same item
            // with changed contents. DiffUtil then issues a change carrying a payload, not a
            // remove and insert.
            val isSameData = when {
                (oldItem is RecordSectionUi.AnimeItem &&
                        newItem is RecordSectionUi.AnimeItem &&
                        oldItem.data.watchingModeView == newItem.data.watchingModeView
                        ) ||
                        (oldItem is RecordSectionUi.HeaderItem &&
                                newItem is RecordSectionUi.HeaderItem &&
                        oldItem.id == newItem.id) ||
                        (oldItem is RecordSectionUi.MangaItem &&
                                newItem is RecordSectionUi.MangaItem &&
                                oldItem.data.readingModeView == newItem.data.readingModeView) -> true
                else -> false
            }
            return (areItemsTheSame(oldItemPosition, newItemPosition) && isSameData)
        }

        /**
         * Returns the whole new item, so the payload bind can update the watching view without a
         * full rebind.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            logcat("getChangePayload") { "getChangePayload  oldItemPosition=$oldItemPosition  newItemPosition=$newItemPosition" }
            return newList[newItemPosition]
        }
    }

    companion object {
        /**
         * Bundle key for the layout manager state saved in onSaveInstanceState and read in
         * onViewCreated.
         */
        const val STATE_MANAGER = "layout-manager-state"
    }
}
