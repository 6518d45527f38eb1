/*
 * Shows a paged list of recommendations held by RecommendationListViewModel, building its whole
 * view tree in code: an optional toolbar, a swipe-refresh wrapper, a RecyclerView, a centered
 * progress bar and an error view. onCreateView wires these views and a scroll listener that asks
 * for the next page near the end of the list. onViewCreated observes the view model's data and
 * deleteAction streams, switches which view is visible, and sends fine-grained adapter
 * notifications. The inner ListAdapter reads viewModel.searchResult directly and recomputes its
 * row layout (items, then an optional loading footer) before every notify call, so positions
 * passed in must be computed before the call. Two FrameLayout cells draw a recommendation either
 * as a pair of series or as a single recommended series, and forward taps through delegate
 * interfaces that start other activities.
 */
package com.meltavex.android.ui.recommend

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.callbacks.onShow
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AdapterRecommendBinding
import com.meltavex.android.databinding.RecommnededCellBinding
import com.meltavex.android.model.recommend.Recommendation
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.ui.recommend.details.RecommendationDetailsActivity
import com.meltavex.android.ui.recommend.details.RecommendationDetailsScreenMode
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.setRoundCorner
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.ScaleAnimation
import com.meltavex.android.widget.SlayerImage

import io.wax911.support.getCompatColor
import io.wax911.support.isConnectedToNetwork

import kotlin.math.abs

/**
 * Views live in nullable backing fields that are set in onCreateView and cleared in onDestroyView;
 * the non-null getters below are only usable between those two calls.
 */
class RecommendationListFragment : Fragment() {

    /**
     * Holds the indefinite retry snackbar so a later success or onDestroyView can dismiss it.
     */
    private var snack: Snackbar? = null
    /**
     * Blocking dialog shown while a delete request runs; showLoadingDialog replaces any existing
     * one instead of stacking a second.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Nulled in onDestroyView; the observers use !! on it, which works because they are bound to
     * viewLifecycleOwner and stop with the view.
     */
    var listAdapter: ListAdapter? = null
    var _root: ViewGroup? = null
    var _errorView: ErrorView? = null
    var _recycler: RecyclerView? = null
    var _progress: ProgressBar? = null
    var _swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Assigned in onCreateView; onSaveInstanceState checks isInitialized because state can be
     * saved before any view was built.
     */
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Built through the nested factory, which is given this fragment.
     */
    val viewModel by viewModels<RecommendationListViewModel> {
        RecommendationListViewModel.ViewModelFactory(this)
    }
    /**
     * Each of these getters throws NullPointerException if read before onCreateView or after
     * onDestroyView.
     */
    val errorView: ErrorView get() = _errorView!!
    val progress: ProgressBar get() = _progress!!
    val recycler: RecyclerView get() = _recycler!!
    val root: ViewGroup get() = _root!!
    val swipeRefresh: SwipeRefreshLayout get() = _swipeRefresh!!

    /**
     * Any exception from dismiss is swallowed and the field is cleared anyway, so calling this
     * twice is harmless.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
                // ignored.
            }

            loadingDialog = null
        }
    }

    /**
     * Fixed literal passed to errorView.showEmpty in both empty-list paths below.
     */
    val emptyString: String
        get() = "\u0644\u0627 \u062a\u0648\u062c\u062f \u062a\u0648\u0635\u064a\u0627\u062a"

    /**
     * The throwable is not inspected; the message depends only on connectivity, offline giving the
     * connection error and online the generic request error. It reads root, so it needs a live
     * view.
     */
    private fun getErrorMessage(e: Throwable): String  {
        val resId = if (!requireActivity().isConnectedToNetwork()) {
            R.string.error_connection_error
        } else {
            R.string.text_request_error
        }
        return root.context.getString(resId)
    }

    /**
     * Starts paging over: clears the results and sets the end flag so updateRowsInternal adds no
     * footer and the scroll listener cannot page while the list is empty. notifyDataSetChanged
     * recomputes the row count to zero before the fresh first-page request. Called by
     * pull-to-refresh and by the error view's try-again button.
     */
    fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true
        errorView.visibility = View.GONE
        recycler.visibility = View.GONE
        progress.visibility = View.VISIBLE
        listAdapter?.notifyDataSetChanged()
        viewModel.getRecommendations()
    }

    /**
     * Dismisses any earlier dialog, swallowing failures, before showing a new one, so only one
     * loading dialog is referenced at a time.
     */
    private fun showLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
                // ignored.
            }

            loadingDialog = null
        }

        loadingDialog = LoadingDialog(
            requireActivity(),
            false,
            0.6f
        )
        loadingDialog?.show()
    }

    /**
     * Builds the views top to bottom; each FrameLayout child added later is drawn above earlier
     * ones, so the progress bar and error view sit over the list.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        /* STEP I: CREATE ROOT VIEW */
        val context = requireContext()
        val root = FrameLayout(context)
        _root = root

        // Becomes the top margin of the swipe-refresh layout so the list starts below the toolbar;
        // it stays zero when no toolbar is built.
        var actionBarHeight = 0
        // Only modes outside these six, such as the two MORE_DETAILS modes, get their own toolbar.
        if (viewModel.screenMode != RecommendationListsScreenMode.ANIME_LIST_RECOMMENDATION
            && viewModel.screenMode != RecommendationListsScreenMode.MANGA_LIST_RECOMMENDATION
            && viewModel.screenMode != RecommendationListsScreenMode.ANIME_USER_RECOMMENDATION
            && viewModel.screenMode != RecommendationListsScreenMode.MANGA_USER_RECOMMENDATION
            && viewModel.screenMode != RecommendationListsScreenMode.ANIME_MY_RECOMMENDATION
            && viewModel.screenMode != RecommendationListsScreenMode.MANGA_MY_RECOMMENDATION
        ) {
            /* STEP II: TOOLBAR HELPER VIEW */
            val actionBar = AppBarLayout(context)
            // The height 56 here is reused as actionBarHeight so the toolbar and the list's top
            // margin stay aligned.
            root.addView(
                actionBar,
                LayoutHelper.createFrame(
                    LayoutParams.MATCH_PARENT,
                    56
                )
            )
            actionBarHeight = 56

            /* STEP III: TOOLBAR */
            val toolbar = MaterialToolbar(context)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)

            // The anime and manga more-details modes get their own titles; any other mode that
            // reaches here uses the generic label.
            if (viewModel.screenMode
                == RecommendationListsScreenMode.ANIME_MORE_DETAILS_RECOMMENDATION) {
                toolbar.setTitle(R.string.title_activity_recommendations)
            } else if (viewModel.screenMode
                == RecommendationListsScreenMode.MANGA_MORE_DETAILS_RECOMMENDATION) {
                toolbar.setTitle(R.string.manga_recommendations)
            } else {
                toolbar.setTitle(R.string.label_recommendation)
            }
            // The back arrow hands off to the activity's back handling.
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
            actionBar.addView(
                toolbar,
                LayoutHelper.createFrame(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }

        /* STEP IV: SWIPE REFRESHER */
        val swipeRefresh = SwipeRefreshLayout(requireContext())
        // Pulling down throws away the loaded pages and reloads from the first one.
        swipeRefresh.setOnRefreshListener { restartPager() }
        // In the two user-recommendation modes pull-to-refresh is turned off, so the list only
        // reloads via try-again.
        if (viewModel.screenMode
            == RecommendationListsScreenMode.ANIME_USER_RECOMMENDATION
            || viewModel.screenMode
            == RecommendationListsScreenMode.MANGA_USER_RECOMMENDATION
        ) {
            swipeRefresh.isEnabled = false
        }
        root.addView(
            swipeRefresh,
            LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                0f, actionBarHeight.toFloat(), 0f, 0f)
        )
        _swipeRefresh = swipeRefresh

        /* STEP V: RECYCLER VIEW */
        val recycler = RecyclerView(requireContext())
        // Details modes get edge-to-edge padding here and view type 2 cells in the adapter.
        val isDetailsScreen = viewModel.screenMode ==
            RecommendationListsScreenMode.ANIME_MORE_DETAILS_RECOMMENDATION
            || viewModel.screenMode ==
            RecommendationListsScreenMode.MANGA_MORE_DETAILS_RECOMMENDATION

        // For example, list modes get 4dp at the sides and 5dp at the top, while details modes get
        // 0dp sides and 12dp top; both get 48dp at the bottom. With clipToPadding off, items
        // scroll through this padding.
        recycler.setPadding(
            if (!isDetailsScreen) 4.dpToPx else 0,
            (if (!isDetailsScreen) 5 else 12).dpToPx,
            if (!isDetailsScreen) 4.dpToPx else 0,
            48.dpToPx
        )
        recycler.clipToPadding = false

        recycler.isHorizontalScrollBarEnabled = false
        recycler.isVerticalScrollBarEnabled = false
        // Default item animations are off; bound cells run their own scale animation in
        // animateViewHolder.
        recycler.itemAnimator = null
        recycler.layoutAnimation = null

        // Predictive animations are disabled so the layout manager does not do a pre-layout pass
        // for the many single-item notifications sent below.
        layoutManager = object : LinearLayoutManager(context) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        recycler.layoutManager = layoutManager

        // The adapter is inner, so it reads viewModel.searchResult directly instead of holding its
        // own copy.
        listAdapter = ListAdapter(requireContext())
        recycler.adapter = listAdapter
        swipeRefresh.addView(
            recycler, LayoutHelper.createFrame(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // Fires on every scroll step and triggers the next page once the last visible row gets
        // close to the end.
        recycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Despite its name this is the index of the last visible row, or 0 when nothing is
                // laid out.
                var visibleItemCount: Int = if (layoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) {
                    0
                } else {
                    abs(layoutManager.findLastVisibleItemPosition())
                }
                // An index of 0 means at most the first row is visible, which is not treated as a
                // reason to page.
                if (visibleItemCount > 0) {
                    val totalItemCount: Int = layoutManager.itemCount
                    visibleItemCount += 5
                    // Firing needs last + 5 > total - 2, that is last >= total - 6; with 20 rows,
                    // reaching index 14 triggers it. The searching and end flags stop duplicate or
                    // useless requests during the many scroll events.
                    if (visibleItemCount > totalItemCount - 2
                        && !viewModel.searching
                        && !viewModel.imageSearchEndReached
                    ) {
                        // Requests the page starting at the view model's next offset.
                        viewModel.getRecommendations(viewModel.nextImagesSearchOffset)
                    }
                }
            }
        })
        _recycler = recycler

        /* STEP VI: PROGRESS VIEW */
        val progress = ProgressBar(requireContext())
        // Hidden at first; the Loading result shows it.
        progress.visibility = View.GONE
        root.addView(
            progress, LayoutHelper.createFrame(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        _progress = progress

        /* STEP VII: ERROR VIEW */
        val errorView = ErrorView(requireContext())
        errorView.visibility = View.GONE
        // Retry from the full-screen error starts paging over, just like pull-to-refresh.
        errorView.binding.btnTryAgain.setOnClickListener {
            restartPager()
        }
        root.addView(
            errorView, LayoutHelper.createFrame(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        _errorView = errorView

        return root
    }

    /**
     * Drops every view reference and the adapter so the fragment keeps no view tree after the view
     * is gone, then tears down the snackbar and loading dialog, swallowing dismiss failures.
     */
    override fun onDestroyView() {
        _root = null
        _swipeRefresh = null
        _recycler = null
        _progress = null
        _errorView = null
        listAdapter = null
        snack?.dismiss()
        snack = null

        if (loadingDialog != null) {
            try {
                loadingDialog?.dismiss()
            } catch (e: Exception) {
                // ignored.
            }

            loadingDialog = null
        }
        super.onDestroyView()
    }

    /**
     * The first load runs only once; the flag lives on the view model, so a recreated view or a
     * later resume with the same view model does not request again.
     */
    override fun onResume() {
        super.onResume()

        if (!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true
            viewModel.getRecommendations()
        }
    }

    /**
     * The layout manager's scroll state is stored under ARG_LAYOUT_MANAGER and restored at the end
     * of onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            outState.putParcelable(ARG_LAYOUT_MANAGER, layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Observers update the views created in onCreateView, so they are registered here and scoped
     * to the view's lifecycle.
     */
    @SuppressLint("NotifyDataSetChanged", "RestrictedApi")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.data.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Loading -> {
                    // Loading shows only the centered spinner.
                    errorView.visibility = View.GONE
                    recycler.visibility = View.GONE
                    progress.visibility = View.VISIBLE
                }
                is Result.Success -> {
                    snack?.dismiss()
                    swipeRefresh.isRefreshing = false
                    progress.visibility = View.GONE
                    errorView.visibility = View.GONE
                    // The payload unpacks to the number of new items, the offset they start at,
                    // and whether the list was reset.
                    val (count, imagesSearchStart, imagesSearchClear) = it.data

                    when {
                        // A reset rebinds everything; notifyDataSetChanged recomputes the rows
                        // first.
                        imagesSearchClear -> {
                            recycler.visibility = View.VISIBLE
                            listAdapter!!.notifyDataSetChanged()
                        }
                        count != 0 -> {
                            recycler.visibility = View.VISIBLE
                            // startRow is read before the notify call recomputes rows, so
                            // commentsEndRow still points past the old items. For example, with 20
                            // old items a page of 10 inserts rows 20 to 29.
                            val startRow = if (imagesSearchStart == 0) 0 else listAdapter!!.commentsEndRow
                            // -5 is the adapter's marker for no loading footer.
                            val hadFooter = listAdapter!!.loadingDownRow != -5
                            listAdapter!!.notifyItemRangeInserted(startRow, count)
                            // After the insert the rows are recomputed. If a footer now exists
                            // where none did, it is announced; if the old footer is gone, its old
                            // row has moved down to the new commentsEndRow (20 + 10 = 30 in the
                            // example above) and is removed there.
                            if (!hadFooter && listAdapter!!.loadingDownRow != -5) {
                                listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                            } else if (hadFooter && listAdapter!!.loadingDownRow == -5) {
                                listAdapter!!.notifyItemRemoved(listAdapter!!.commentsEndRow)
                            }
                        }
                        // No new items and the end is reached, so only the footer goes. Its index
                        // is read as the argument before notifyItemRemoved recomputes rows and
                        // clears it to -5.
                        viewModel.imageSearchEndReached -> {
                            recycler.visibility = View.VISIBLE
                            listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        }
                    }

                    when {
                        // Runs after the notifications: an empty list shows the spinner while a
                        // request is still in flight and the empty message once it is done.
                        viewModel.searching
                            && viewModel.searchResult.isEmpty() -> {
                            recycler.visibility = View.GONE
                            errorView.visibility = View.GONE
                            progress.visibility = View.VISIBLE
                        }
                        !viewModel.searching
                            && viewModel.searchResult.isEmpty() -> {
                            recycler.visibility = View.GONE
                            errorView.visibility = View.VISIBLE
                            errorView.showEmpty(emptyString)
                        }
                    }
                }
                is Result.Error -> {
                    // An error on the first page replaces the list with a full-screen error; with
                    // items already shown they stay, and a retry snackbar appears instead.
                    swipeRefresh.isRefreshing = false
                    if (viewModel.searchResult.isEmpty()) {
                        recycler.visibility = View.GONE
                        progress.visibility = View.GONE
                        errorView.visibility = View.VISIBLE
                        if (!requireActivity().isConnectedToNetwork()) {
                            errorView.showNetworkError()
                        } else {
                            errorView.showUnknownError()
                        }
                    } else {
                        // Paging stops, then the footer row goes; its old index is read before
                        // notifyItemRemoved recomputes rows without it.
                        viewModel.imageSearchEndReached = true
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        val message = getErrorMessage(it.exception)
                        val snackbar = Snackbar.make(
                            root,
                            message,
                            Snackbar.LENGTH_INDEFINITE
                        )

                        // Left-aligns the snackbar's message text.
                        val tvErrorTitle: TextView = snackbar.view
                            .findViewById(com.meltavex.android.R.id.snackbar_text)
                        tvErrorTitle.gravity = Gravity.LEFT

                        // Retry clears the end flag and recomputes rows so loadingDownRow is the
                        // new footer index before it is read as an argument. It then announces and
                        // scrolls to that footer and requests the next page.
                        snackbar.setAction(R.string.action_retry) {
                            viewModel.imageSearchEndReached = false
                            listAdapter!!.updateRowsInternal()
                            listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                            layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                            viewModel.getRecommendations(viewModel.nextImagesSearchOffset)
                        }
                        snackbar.show()
                        // Kept so a later success or onDestroyView can dismiss the indefinite
                        // snackbar.
                        snack = snackbar
                    }
                }
            }
        }

        // Handles the outcome of a delete started from a cell's confirmation dialog.
        viewModel.deleteAction.observe(viewLifecycleOwner, EventObserver { deleteAction ->
            when (deleteAction) {
                Result.Loading -> {
                    showLoadingDialog()
                }
                is Result.Error -> {
                    dismissLoadingDialog()
                    activity?.toast(R.string.text_request_error)
                }
                is Result.Success -> {
                    dismissLoadingDialog()
                    // If the delete emptied the list, the empty message is shown and the adapter
                    // drops to zero rows.
                    if (viewModel.searchResult.isEmpty()) {
                        recycler.visibility = View.GONE
                        errorView.visibility = View.VISIBLE
                        errorView.showEmpty(emptyString)
                        listAdapter?.notifyDataSetChanged()
                    } else if (deleteAction.data != -1) {
                        val position: Int = deleteAction.data
                        val row = listAdapter!!.commentsStartRow + position
                        listAdapter?.notifyItemRemoved(row)
                    }
                }
            }
        })

        // Puts back the scroll position saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            val listState =
                savedInstanceState.getParcelable<Parcelable?>(ARG_LAYOUT_MANAGER)
            layoutManager.onRestoreInstanceState(listState)
        }
    }

    /**
     * Row layout: items fill [commentsStartRow, commentsEndRow), followed by a loading footer at
     * loadingDownRow unless paging has ended; -5 marks a range or footer that is absent. These
     * fields are only correct after updateRowsInternal, which every notify override calls first.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Total rows: the items plus at most one footer.
         */
        var rowCount = 0
        var commentsStartRow = -5
        var commentsEndRow = -5
        var loadingDownRow = -5
        private var scaleAnimation = ScaleAnimation()
        /**
         * Highest-so-far bound position; animateViewHolder uses it to animate only rows revealed
         * while scrolling down.
         */
        private var lastPosition = 0

        init {
            // Stable ids let RecyclerView match rows across the many single-item notifications.
            setHasStableIds(true)
        }

        /**
         * Only a position past the last bound one is animated, so new rows scale in while
         * scrolling down but not when scrolling back up. lastPosition is updated even when nothing
         * is animated.
         */
        private fun animateViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position > lastPosition) {
                val itemView: View = holder.itemView
                val animatorSet: Array<Animator> = scaleAnimation.getAnimators(itemView)
                for (animator: Animator in animatorSet) {
                    animator.duration = scaleAnimation.duration
                    animator.interpolator = scaleAnimation.interpolator
                    animator.start()
                }
            }
            lastPosition = position
        }

        override fun getItemCount(): Int = rowCount

        /**
         * Item rows use the recommendation id; the footer uses the fixed id 1. Indexing
         * searchResult by position works because commentsStartRow is 0.
         */
        override fun getItemId(position: Int): Long {
            return if (position >= commentsStartRow && position < commentsEndRow) {
                val comment: Recommendation = viewModel.searchResult[position]
                comment.id
            } else {
                1
            }
        }

        /**
         * Type 0 is the loading footer; item rows are type 2 (RecommendedCell) in the two
         * more-details modes and type 1 (RecommendationCell) otherwise.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position >= commentsStartRow && position < commentsEndRow) {
                return if (viewModel.screenMode
                    == RecommendationListsScreenMode.ANIME_MORE_DETAILS_RECOMMENDATION
                    || viewModel.screenMode
                    == RecommendationListsScreenMode.MANGA_MORE_DETAILS_RECOMMENDATION
                ) {
                    2
                } else {
                    1
                }
            } else {
                0
            }
        }

        /**
         * Every notify override recomputes the row layout first, so getItemCount and the row
         * fields match searchResult before RecyclerView acts on the change. Arguments built from
         * those fields are evaluated before the call, so they still hold the old layout.
         */
        @SuppressLint("NotifyDataSetChanged")
        override fun notifyDataSetChanged() {
            updateRowsInternal()
            super.notifyDataSetChanged()
        }

        override fun notifyItemChanged(position: Int) {
            updateRowsInternal()
            super.notifyItemChanged(position)
        }

        override fun notifyItemInserted(position: Int) {
            updateRowsInternal()
            super.notifyItemInserted(position)
        }

        override fun notifyItemMoved(fromPosition: Int, toPosition: Int) {
            updateRowsInternal()
            super.notifyItemMoved(fromPosition, toPosition)
        }

        override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun notifyItemRemoved(position: Int) {
            updateRowsInternal()
            super.notifyItemRemoved(position)
        }

        /**
         * Footer rows need no binding; item rows animate and then show the recommendation at that
         * index.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position >= commentsStartRow && position < commentsEndRow) {
                when (holder.itemViewType) {
                    1 -> {
                        val cell: RecommendationCell = holder.itemView as RecommendationCell
                        animateViewHolder(holder, position)
                        cell.setData(viewModel.searchResult[position])
                    }
                    2 -> {
                        val cell: RecommendedCell = holder.itemView as RecommendedCell
                        animateViewHolder(holder, position)
                        cell.setData(viewModel.searchResult[position])
                    }
                }
            }
        }

        /**
         * Every cell gets full-width, wrap-content layout params before being wrapped in a holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: FrameLayout = when (viewType) {
                0 -> {
                    LoadingFooterCell(context)
                }
                1 -> {
                    val cell = RecommendationCell(context, viewModel.screenMode)
                    cell.delegate = object : RecommendationCell.RecommendationCellDelegate {
                        override fun didPressAnime(recommendationModel: Recommendation) {
                            // The tapped left-hand series opens as anime or manga depending on the
                            // recommendation's type.
                            val intentSeries = if (recommendationModel.isForAnime) {
                                SeriesActivity.animeIntent(context, recommendationModel.seriesId, recommendationModel.seriesName)
                            } else {
                                SeriesActivity.mangaIntent(context, recommendationModel.seriesId, recommendationModel.seriesName)
                            }
                            startActivity(intentSeries)
                        }

                        // Opens the series being recommended rather than the one it was
                        // recommended for.
                        override fun didPressRecommendAnime(recommendationModel: Recommendation) {
                            val intentSeries =
                                if (recommendationModel.isForAnime) {
                                    SeriesActivity.animeIntent(context, recommendationModel.recommendedSeriesId, recommendationModel.recommendedSeriesName)
                                } else {
                                    SeriesActivity.mangaIntent(context, recommendationModel.recommendedSeriesId, recommendationModel.recommendedSeriesName)
                                }
                            startActivity(intentSeries)
                        }

                        // The author opens the user's own profile when their id matches the
                        // logged-in profile's id, and a public profile otherwise. Nothing happens
                        // if the fragment is no longer attached to an activity.
                        override fun didPressAuthor(recommendationModel: Recommendation) {
                            val uId: Long = viewModel.profileUser.user_id
                            val authorId: Long = recommendationModel.userId
                            val isMe = uId == authorId
                            val activity: FragmentActivity = activity ?: return
                            if (isMe) {
                                val intent = ProfileActivity.newIntent(activity)
                                startActivity(intent)
                            } else {
                                val intent = PeopleProfileActivity.newIntent(activity, authorId)
                                startActivity(intent)
                            }
                        }

                        // The details screen mode depends on both the recommendation's type and
                        // whether this list is a more-details screen, which gives four possible
                        // modes.
                        override fun didPressMore(recommendationModel: Recommendation) {
                            if (recommendationModel.isForAnime) {
                                val intentRecommendationDetails = if (viewModel.screenMode
                                    == RecommendationListsScreenMode.ANIME_MORE_DETAILS_RECOMMENDATION) {
                                    RecommendationDetailsActivity.newIntent(
                                        context,
                                        RecommendationDetailsScreenMode.FROM_MORE_ANIME_DETAILS,
                                        recommendationModel
                                    )
                                } else {
                                    RecommendationDetailsActivity.newIntent(
                                        context, RecommendationDetailsScreenMode.FROM_ANIME_LIST_RECOMMENDATION,
                                        recommendationModel
                                    )
                                }
                                startActivity(intentRecommendationDetails)
                            } else {
                                val intentRecommendationDetails = if (viewModel.screenMode
                                    == RecommendationListsScreenMode.MANGA_MORE_DETAILS_RECOMMENDATION) {
                                    RecommendationDetailsActivity.newIntent(context, RecommendationDetailsScreenMode.FROM_MORE_MANGA_DETAILS, recommendationModel)
                                } else {
                                    RecommendationDetailsActivity.newIntent(context, RecommendationDetailsScreenMode.FROM_MANGA_LIST_RECOMMENDATION, recommendationModel)
                                }
                                startActivity(intentRecommendationDetails)
                            }
                        }

                        // Deletion only starts after the user confirms; the result comes back
                        // through the deleteAction observer in onViewCreated.
                        override fun didPressDelete(recommendationModel: Recommendation) {
                            MaterialDialog(context).apply {
                                message(R.string.confirn_delete_recommendation)
                                positiveButton(R.string.delete_recommendation) { viewModel.deleteRecommendation(recommendationModel) }
                                negativeButton(R.string.Cancel)
                                onShow {
                                    // The delete button text turns red once the dialog is showing.
                                    it.getActionButton(WhichButton.POSITIVE).setTextColor(this@ListAdapter.context.getCompatColor(R.color.medium_red))
                                }
                            }.show()
                        }
                    }
                    cell
                }
                2 -> {
                    val cell = RecommendedCell(context)
                    cell.delegate = object : RecommendedCell.RecommendedCellDelegate {
                        // A tap on the card opens details in the more-details mode that matches
                        // the anime or manga type.
                        override fun didPressItem(recommendationModel: Recommendation) {
                            val mode = if (recommendationModel.isForAnime) {
                                RecommendationDetailsScreenMode.FROM_MORE_ANIME_DETAILS
                            } else {
                                RecommendationDetailsScreenMode.FROM_MORE_MANGA_DETAILS
                            }
                            val intentRecommendationDetails =
                                RecommendationDetailsActivity.newIntent(context, mode, recommendationModel)
                            startActivity(intentRecommendationDetails)
                        }

                        override fun didPressRecommendAnime(recommendationModel: Recommendation) {
                            val intentSeries =
                                if (recommendationModel.isForAnime) {
                                    SeriesActivity.animeIntent(context, recommendationModel.recommendedSeriesId, recommendationModel.recommendedSeriesName)
                                } else {
                                    SeriesActivity.mangaIntent(context, recommendationModel.recommendedSeriesId, recommendationModel.recommendedSeriesName)
                                }
                            startActivity(intentSeries)
                        }

                        override fun didPressAuthor(recommendationModel: Recommendation) {
                            val uId: Long = viewModel.profileUser.user_id
                            val authorId: Long = recommendationModel.userId
                            val isMe = uId == authorId
                            val activity: FragmentActivity = activity ?: return
                            if (isMe) {
                                val intent = ProfileActivity.newIntent(activity)
                                startActivity(intent)
                            } else {
                                val intent = PeopleProfileActivity.newIntent(activity, authorId)
                                startActivity(intent)
                            }
                        }
                    }
                    cell
                }
                else -> {
                    // Only types 0, 1 and 2 come from getItemViewType.
                    throw IllegalStateException("unsupported viewType")
                }
            }

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, natural height.
            view.layoutParams = RecyclerView.LayoutParams(-1, -2)
            return RecyclerListView.Holder(view)
        }

        /**
         * For example, 12 items with more pages gives items 0 to 11, the footer at 12 and 13 rows.
         * The same 12 with the end reached gives 12 rows and no footer. An empty list always gives
         * 0 rows and all markers at -5, even when more pages could follow.
         */
        fun updateRowsInternal() {

            rowCount = 0

            val recommendationResult = viewModel.searchResult

            if (recommendationResult.isNotEmpty()) {

                commentsStartRow = rowCount
                rowCount += recommendationResult.size
                commentsEndRow = rowCount
                if (!viewModel.imageSearchEndReached) {
                    loadingDownRow = rowCount
                    rowCount++
                } else {
                    loadingDownRow = -5
                }
            } else {
                loadingDownRow = -5
                commentsEndRow = loadingDownRow
                commentsStartRow = commentsEndRow
            }
        }
    }

    /**
     * Single-card cell used in the more-details modes: recommended cover, title, author, comment
     * and an optional recommendation count.
     */
    class RecommendedCell(context: Context) : FrameLayout(context) {

        val binding = RecommnededCellBinding.inflate(LayoutInflater.from(context), this, true)

        /**
         * Set by the adapter right after construction; taps do nothing while it is null.
         */
        var delegate: RecommendedCellDelegate? = null
        var model: Recommendation? = null

        init {
            // Taps before setData are ignored because model is still null.
            binding.cover.setOnClickListener {
                if (model != null) {
                        delegate?.didPressRecommendAnime(model!!)
                }
            }
            binding.author.setOnClickListener {
                if (model != null) {
                        delegate?.didPressAuthor(model!!)
                }
            }
            binding.root.setOnClickListener {
                if (model != null) {
                        delegate?.didPressItem(model!!)
                }
            }
        }

        /**
         * Clearing the cover first stops a recycled cell from briefly showing the previous row's
         * image while the new one loads.
         */
        fun setData(data: Recommendation) {
            model = data
            val recommendedAnimeCover = model?.recommendedSeriesCoverUrl
                binding.cover.setRoundCorner()
                GlideApp.with(this).clear(binding.cover)
                GlideApp.with(this).load(recommendedAnimeCover)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .placeholder(android.R.color.transparent)
                    .into(binding.cover)

            val recommendedAnimeName = model?.recommendedSeriesName
            val authorName = model?.userFullName
            val comment = model?.comments
            binding.title.text = recommendedAnimeName
            binding.author.text = authorName
            binding.description.text = comment
            // The count line shows only when idSumCount exists; it is formatted in short form and
            // put into the from-n-recommendations string.
            val idSumCount = model?.idSumCount
            if (idSumCount != null) {
                val countFormatted = FormatUtil.formatShortNumber(idSumCount.toInt())
                val countString = context.getString(R.string.from_n_recommendation, countFormatted)
                binding.count.text = countString
            }
            binding.count.visibility = if (idSumCount == null) GONE else VISIBLE
        }

        interface RecommendedCellDelegate {
            fun didPressItem(recommendationModel: Recommendation)

            fun didPressRecommendAnime(recommendationModel: Recommendation)

            fun didPressAuthor(recommendationModel: Recommendation)
        }
    }

    /**
     * Two-series cell whose screenMode, fixed at construction, decides which controls are shown
     * and wired. The adapter builds each cell with the list's current mode.
     */
    class RecommendationCell(context: Context, val screenMode: RecommendationListsScreenMode) : FrameLayout(context) {
        val binding = AdapterRecommendBinding.inflate(LayoutInflater.from(context), this, true)

        var delegate: RecommendationCellDelegate? = null
        var model: Recommendation? = null

        init {
            binding.seriesImage.setOnClickListener {
                if (model != null) {
                        delegate?.didPressAnime(model!!)
                }
            }
            binding.seriesImageRecommended.setOnClickListener {
                if (model != null) {
                        delegate?.didPressRecommendAnime(model!!)
                }
            }
            binding.recommendationAuthor.setOnClickListener {
                if (model != null) {
                        delegate?.didPressAuthor(model!!)
                }
            }

            // User modes hide the author and read-more and let the comment wrap onto several
            // lines. My modes do the same and also show a delete button. All other modes only wire
            // read-more, so delete stays hidden there.
            when (screenMode) {
                RecommendationListsScreenMode.ANIME_USER_RECOMMENDATION,
                RecommendationListsScreenMode.MANGA_USER_RECOMMENDATION -> {
                    binding.recommendationAuthor.visibility = GONE
                    binding.recommendationReadMore.visibility = GONE
                    binding.recommendationComment.isSingleLine = false
                }
                RecommendationListsScreenMode.ANIME_MY_RECOMMENDATION,
                RecommendationListsScreenMode.MANGA_MY_RECOMMENDATION -> {
                    binding.recommendationAuthor.visibility = GONE
                    binding.recommendationReadMore.visibility = GONE
                    binding.recommendationComment.isSingleLine = false
                    binding.delete.visibility = VISIBLE
                    binding.delete.setOnClickListener {
                        if (model != null) {
                                delegate?.didPressDelete(model!!)
                        }
                    }
                }
                else -> {
                    binding.recommendationReadMore.setOnClickListener {
                        if (model != null) {
                                delegate?.didPressMore(model!!)
                        }
                    }
                }
            }
        }

        /**
         * Clears any pending or finished load on this view before starting the new one, so a
         * recycled cell cannot show the previous row's image.
         */
        private fun loadImage(url: String?, imageView: SlayerImage) {
            GlideApp.with(this).clear(imageView)
            GlideApp.with(this).load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(android.R.color.transparent)
                .into(imageView)
        }

        /**
         * Fills both series covers and titles, the comment and the author; the approved badge is
         * updated only in the user and my modes.
         */
        fun setData(recommendationModel: Recommendation) {
            model = recommendationModel

            val animeCover: String? = model!!.seriesCoverUrl
            binding.seriesImage.setRoundCorner()
            loadImage(animeCover, binding.seriesImage)
            binding.seriesTitle.text = model!!.seriesName

            val animeCoverRecommended: String? = model!!.recommendedSeriesCoverUrl
            binding.seriesImageRecommended.setRoundCorner()
            loadImage(animeCoverRecommended, binding.seriesImageRecommended)
            binding.recommendSeriesTitle.text = model!!.recommendedSeriesName

            binding.recommendationComment.text = model!!.comments

            binding.recommendationAuthor.text = model!!.userFullName

            // The approved badge is shown only for recommendations marked approved, and only in
            // the four user and my modes.
            when(screenMode) {
                RecommendationListsScreenMode.ANIME_USER_RECOMMENDATION,
                RecommendationListsScreenMode.ANIME_MY_RECOMMENDATION,
                RecommendationListsScreenMode.MANGA_USER_RECOMMENDATION,
                RecommendationListsScreenMode.MANGA_MY_RECOMMENDATION -> {
                    binding.approved.visibility= if (model!!.approved) VISIBLE else GONE
                }
                else -> {
                    // no-op
                }
            }
        }

        interface RecommendationCellDelegate {
            fun didPressDelete(recommendationModel: Recommendation)
            fun didPressAnime(recommendationModel: Recommendation)
            fun didPressRecommendAnime(recommendationModel: Recommendation)
            fun didPressAuthor(recommendationModel: Recommendation)
            fun didPressMore(recommendationModel: Recommendation)
        }
    }

    /**
     * Key under which the list's scroll state is saved and restored.
     */
    companion object {
        /**
         * Used to update the recycler view to
         * a previous state after rotation.
         */
        private const val ARG_LAYOUT_MANAGER = "layout-manager-state"
    }
}
