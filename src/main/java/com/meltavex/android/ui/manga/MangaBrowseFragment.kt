/*
 * Builds the manga browse grid screen entirely in code and pages results from MangaBrowseViewModel
 * into a RecyclerView. onCreateView picks the frame: the six user-list modes get a FrameLayout
 * with a fixed back toolbar. MY_FAV_MANGA gets a CoordinatorLayout with no app bar, and every
 * other mode gets a CoordinatorLayout whose scrolling app bar holds type-filter chips. onResume
 * starts the first load once per view model, and scrolling near the end requests the next offset.
 * The onViewCreated observers switch between progress, grid, error view and snackbar, then notify
 * ListAdapter. Every notify override first rebuilds the adapter's rows from
 * viewModel.searchResult, so the list must already hold its new contents when a notify is called.
 */
package com.meltavex.android.ui.manga

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.ActionMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.AdapterSeriesBinding
import com.meltavex.android.databinding.MangaChipsFilterBinding
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.comment.RemoveMangaClickListener
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.util.view.setRoundCorner
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import io.wax911.support.getColorFromAttr
import io.wax911.support.isConnectedToNetwork
import uy.kohesive.injekt.injectLazy
import kotlin.math.abs

class MangaBrowseFragment : Fragment() {
    val gson: Gson by injectLazy()

    /**
     * These view references are set in onCreateView and cleared in onDestroyView. The non-null
     * getters below throw if they are read outside that window.
     */
    var _root: ViewGroup? = null
    var _swipeRefresh: SwipeRefreshLayout? = null
    var _recycler: RecyclerView? = null
    var _progress: ProgressBar? = null
    var _errorView: ErrorView? = null
    var appBarLayout: AppBarLayout? = null

    /**
     * Assigned in onCreateView. onSaveInstanceState checks isInitialized because it can run for a
     * fragment whose view was never created.
     */
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Created together with the recycler and nulled in onDestroyView. The observers dereference it
     * with !!, which is only valid while the view exists.
     */
    var listAdapter: ListAdapter? = null

    /**
     * Holds the indefinite retry snackbar, so a later Loading or Success result, or onDestroyView,
     * can dismiss it.
     */
    private var snack: Snackbar? = null
    /**
     * Read by updateActionModeTitle and by the selection handler. Both use safe calls, so they do
     * nothing while it is null.
     */
    private var actionMode: ActionMode? = null
    /**
     * At most one loading dialog is tracked at a time, because showLoadingDialog dismisses the
     * previous one before creating another.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Message passed to errorView.showEmpty when a finished load leaves searchResult empty.
     */
    val emptyString: String get() = "القائمة فارغة"

    /**
     * Scoped to this fragment, so it outlives view recreation. That is why flags such as
     * requestHasBeenSend survive onDestroyView.
     */
    val viewModel: MangaBrowseViewModel by viewModels {
        MangaBrowseViewModel.ViewModelFactory(this@MangaBrowseFragment)
    }

    val root get() = _root!!
    val swipeRefresh get() = _swipeRefresh!!
    val recycler get() = _recycler!!
    val progress get() = _progress!!
    val errorView get() = _errorView!!

    /**
     * Dismisses first, so a repeated Loading event replaces the dialog instead of stacking a
     * second one over it.
     */
    private fun showLoadingDialog() {
        dismissLoadingDialog()
        val loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
        this.loadingDialog = loadingDialog
        loadingDialog.show()
    }

    /**
     * The finally block clears the field even if dismiss throws, and the outer catch swallows the
     * exception. This makes the method callable in any state, including from onDestroyView.
     */
    private fun dismissLoadingDialog() {
        try {
            loadingDialog?.let {
                try {
                    it.dismiss()
                } finally {
                    loadingDialog = null
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * The message is chosen only from connectivity at the time of the call: the connection-error
     * string when offline, the generic request-error string otherwise. The passed throwable does
     * not affect the result.
     */
    private fun getErrorMessage(error: Throwable?): String {
        return if (!requireActivity().isConnectedToNetwork()) {
            root.context.getString(R.string.error_connection_error)
        } else {
            root.context.getString(R.string.text_request_error)
        }
    }

    /**
     * Order matters. Clearing searchResult and setting imageSearchEndReached before
     * notifyDataSetChanged makes the recomputed rowCount 0 with no footer row. It also stops the
     * scroll listener from requesting another page until the view model clears the flag. The load
     * then starts with getMangas' default arguments.
     */
    private fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true
        errorView.isVisible = false
        recycler.isVisible = false
        progress.isVisible = true
        listAdapter?.notifyDataSetChanged()
        viewModel.getMangas()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val ctx = requireContext()

        // True for the six personal-list modes. This flag selects the root type, the toolbar, the
        // child layout params and the long-press behaviour of MangaCell.
        val isUserHasSpecificList = listOf(
            MangaBrowseScreenMode.USER_FAV_MANGA,
            MangaBrowseScreenMode.USER_COMPLETED_MANGA,
            MangaBrowseScreenMode.USER_READING_MANGA,
            MangaBrowseScreenMode.USER_PLAN_TO_READ_MANGA,
            MangaBrowseScreenMode.USER_ON_HOLD_MANGA,
            MangaBrowseScreenMode.USER_DROPPED_MANGA,
        ).contains(viewModel.mode)

        val root: ViewGroup =
            if (isUserHasSpecificList) FrameLayout(ctx)
            else CoordinatorLayout(ctx, null)

        this._root = root
        // The grid keeps 4dp top padding unless the scrolling app bar is added, because
        // ScrollingViewBehavior already places the content below that bar.
        var topPadding = 4.dpToPx

        if (isUserHasSpecificList) {
            val appBar = AppBarLayout(ctx, null)
            root.addView(appBar, LayoutHelper.createFrame(MATCH_PARENT, 56))

            val toolbar = MaterialToolbar(ctx, null).apply {
                setNavigationIcon(R.drawable.ic_arrow_back_24dp)

                // Calls onBackPressed and then finish on the host activity.
                setNavigationOnClickListener {
                    requireActivity().apply {
                        onBackPressed()
                        finish()
                    }
                }
            }
            appBar.addView(toolbar, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
            // Only the six list modes can reach this branch, so the else case never changes the
            // title.
            when (viewModel.mode) {
                MangaBrowseScreenMode.USER_FAV_MANGA -> {
                    toolbar.title = "المفضلة"
                }
                MangaBrowseScreenMode.USER_COMPLETED_MANGA -> {
                    toolbar.title = "تم قراءتها"
                }
                MangaBrowseScreenMode.USER_READING_MANGA -> {
                    toolbar.title = "أقرأُها حاليا"
                }
                MangaBrowseScreenMode.USER_PLAN_TO_READ_MANGA -> {
                    toolbar.title = "ارغب بقراءتها"
                }
                MangaBrowseScreenMode.USER_ON_HOLD_MANGA -> {
                    toolbar.title = "اكملها لاحقا"
                }
                MangaBrowseScreenMode.USER_DROPPED_MANGA -> {
                    toolbar.title = "لا ارغب بقراءتها"
                }
                else -> {}
            }
        } else {
            // MY_FAV_MANGA skips the app bar entirely, leaving only the swipe layout, progress and
            // error view in the CoordinatorLayout. topPadding stays 4dp in that case.
            if (viewModel.mode != MangaBrowseScreenMode.MY_FAV_MANGA) {
                // The app bar and its toolbar share one background drawable
                val windowBackground = ColorDrawable(getColorFromAttr(ctx, android.R.attr.windowBackground))
                val appBar = AppBarLayout(ctx, null).apply {
                    background = windowBackground
                    targetElevation = 0f
                }
                root.addView(appBar, LayoutHelper.createCoordinator(MATCH_PARENT, 46))
                appBarLayout = appBar

                val toolbar = MaterialToolbar(ctx, null).apply {
                    background = windowBackground
                    setContentInsetsRelative(0, 0)
                }
                appBar.addView(
                    toolbar,
                    AppBarLayout.LayoutParams(
                        MATCH_PARENT,
                        MATCH_PARENT,
                    ).apply {
                        // SCROLL plus ENTER_ALWAYS: the toolbar slides away as the grid scrolls up
                        // and returns as soon as the user scrolls back down, without reaching the
                        // top first.
                        scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    },
                )

                val filterView = LayoutInflater.from(ctx).inflate(R.layout.manga_chips_filter, null)
                toolbar.addView(filterView, Toolbar.LayoutParams(MATCH_PARENT, WRAP_CONTENT))

                MangaChipsFilterBinding.bind(filterView).apply {
                    // When no chip is checked, checkedId is NO_ID. The list is then reset and
                    // reloaded with an empty type.
                    typesGroup.setOnCheckedChangeListener { _, checkedId ->
                        if (checkedId == View.NO_ID) {
                            viewModel.searchResult.clear()
                            viewModel.imageSearchEndReached = true
                            errorView.isVisible = false
                            recycler.isVisible = false
                            progress.isVisible = true
                            listAdapter?.notifyDataSetChanged()

                            viewModel.getMangas(mangaType = "")
                        } else {
                            // Only these six chip ids reset the list. The second when maps each of
                            // them to the type string sent to getMangas. Any other id neither
                            // resets nor loads.
                            when (checkedId) {
                                R.id.chip_manga, R.id.chip_oneshoot,
                                R.id.chip_lightnovel, R.id.chip_novel,
                                R.id.chip_manhwa, R.id.chip_manhua,
                                -> {
                                    viewModel.searchResult.clear()
                                    viewModel.imageSearchEndReached = true
                                    errorView.isVisible = false
                                    recycler.isVisible = false
                                    progress.isVisible = true
                                    listAdapter?.notifyDataSetChanged()
                                }
                            }
                            when (checkedId) {
                                R.id.chip_manga -> {
                                    viewModel.getMangas(mangaType = "Manga")
                                }
                                R.id.chip_oneshoot -> {
                                    viewModel.getMangas(mangaType = "One-shot")
                                }
                                R.id.chip_lightnovel -> {
                                    viewModel.getMangas(mangaType = "Light Novel")
                                }
                                R.id.chip_novel -> {
                                    viewModel.getMangas(mangaType = "Novel")
                                }
                                R.id.chip_manhwa -> {
                                    viewModel.getMangas(mangaType = "Manhwa")
                                }
                                R.id.chip_manhua -> {
                                    viewModel.getMangas(mangaType = "Manhua")
                                }
                            }
                        }
                    }
                }

                topPadding = 0
            }
        }

        _swipeRefresh = SwipeRefreshLayout(ctx, null).apply {
            // Setting imageSearchEndReached hides the footer and blocks scroll paging while
            // refreshing. The reload keeps the current query and passes refresh = true.
            setOnRefreshListener {
                viewModel.imageSearchEndReached = true
                viewModel.getMangas(searchText = viewModel.query, refresh = true)
            }

            // A FrameLayout does not place children below the app bar, so the top margin of 56
            // matches the app bar's height of 56. The CoordinatorLayout branch uses
            // ScrollingViewBehavior instead, which places the content below the scrolling app bar.
            if (isUserHasSpecificList) {
                root.addView(this,
                    LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT, 0f, 56f, 0f, 0f),
                )
            } else {
                root.addView(this,
                    LayoutHelper.createCoordinator(MATCH_PARENT, MATCH_PARENT).apply {
                        behavior = AppBarLayout.ScrollingViewBehavior()
                    },
                )
            }
        }

        _recycler = RecyclerView(ctx, null).apply {
            setPadding(4.dpToPx, topPadding, 4.dpToPx, 4.dpToPx)
            clipToPadding = false
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // With no item animator and predictive animations off, range inserts and removals
            // appear at once and never run change animations.
            itemAnimator = null
            layoutAnimation = null
            gridLayoutManager = object : GridLayoutManager(
                ctx,
                ctx.resources.getInteger(R.integer.grid_list_x3),
                RecyclerView.VERTICAL,
                false
            ) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }

            layoutManager = gridLayoutManager
            // The loading footer (view type 1) takes the full span count and so always sits on its
            // own row. For example, with 3 spans, 7 manga and a footer, the rows hold 3, 3 and 1
            // cells, and the footer gets its own row.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(pos: Int): Int {
                    return if (listAdapter?.getItemViewType(pos) == 1)
                        gridLayoutManager.spanCount else 1
                }
            }

            adapter =
                ListAdapter(ctx).also { listAdapter = it }

            setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // State 1 is SCROLL_STATE_DRAGGING. The keyboard is hidden as soon as the user
                    // starts dragging the grid.
                    if (newState == 1) {
                        activity?.currentFocus?.hideKeyboard()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Despite its name, this holds the last visible adapter position, or 0 when
                    // nothing is laid out.
                    val visibleItemCount: Int =
                        abs(
                            if (gridLayoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) 0
                            else gridLayoutManager.findLastVisibleItemPosition()
                        )
                    if (visibleItemCount > 0) {
                        val totalItemCount: Int = gridLayoutManager.itemCount
                        // With 30 manga plus the footer, itemCount is 31. A last visible position
                        // of 24 gives 29 > 29, which is false. At position 25 it gives 30 > 29,
                        // which is true and triggers the next page. The searching flag and the end
                        // flag keep repeated scroll callbacks from firing duplicate requests.
                        if ((visibleItemCount + 5) > totalItemCount - 2 &&
                            !viewModel.searching && !viewModel.imageSearchEndReached
                        ) {
                            viewModel.getMangas(
                                viewModel.nextImagesSearchOffset,
                                viewModel.query,
                            )
                        }
                    }
                }
            })
        }.also {
            // The grid is the swipe layout's only child, so pull-to-refresh follows the grid's
            // scroll position.
            swipeRefresh.addView(it, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
        }

        // Progress and error views are added after the swipe layout, so they draw centered on top
        // of the grid.
        _progress = ProgressBar(ctx).apply {
            isVisible = false
            if (isUserHasSpecificList) {
                root.addView(this, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            } else {
                root.addView(this, LayoutHelper.createCoordinator(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            }
        }

        _errorView = ErrorView(ctx).apply {
            isVisible = false
            // Retry from the full-screen error does the same reset and reload as the first load.
            binding.btnTryAgain.setOnClickListener {
                restartPager()
            }
            if (isUserHasSpecificList) {
                root.addView(this, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            } else {
                root.addView(this, LayoutHelper.createCoordinator(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            }
        }

        return root
    }

    /**
     * The fragment and its view model outlive the view. Dropping these references here stops the
     * fragment from holding a destroyed hierarchy, and the snackbar and dialog are dismissed with
     * it.
     */
    override fun onDestroyView() {
        _root = null
        _swipeRefresh = null
        _recycler = null
        _progress = null
        _errorView = null
        appBarLayout = null
        listAdapter = null

        snack?.dismiss()
        snack = null
        dismissLoadingDialog()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The flag lives on the view model. The first load therefore runs once per view model, not
        // on every resume or view recreation.
        if (!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true
            restartPager()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::gridLayoutManager.isInitialized) {
            // The key must match the one read back in onViewCreated, which restores the scroll
            // position.
            outState.putParcelable("layout-manager-state",
                gridLayoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.data.observe(viewLifecycleOwner) {
            // A full load hides the grid and the app bar and shows centered progress. The rebind
            // recomputes rows from whatever searchResult holds at that moment.
            if (it is Result.Loading) {
                snack?.dismiss()
                progress.isVisible = true
                recycler.isVisible = false
                errorView.isVisible = false
                appBarLayout?.isVisible = false
                listAdapter!!.notifyDataSetChanged()
            } else if (it is Result.Success) {
                snack?.dismiss()
                swipeRefresh.isRefreshing = false
                progress.isVisible = false
                errorView.isVisible = false
                appBarLayout?.isVisible = true

                // The success payload destructures positionally into size, offset and reset.
                val (size, offset, reset) = it.data
                if (reset) {
                    listAdapter!!.notifyDataSetChanged()
                } else if (size != 0) {
                    recycler.isVisible = true
                    // The insert position is read before the override recomputes rows, so
                    // notificationsEndRow is still the old end. For example, with 20 items loaded
                    // and 10 appended, 10 rows are inserted at 20, and the footer then moves to
                    // 30. When offset is 0, insertion starts at row 0.
                    listAdapter!!.notifyItemRangeInserted(
                        if (offset == 0) 0 else
                            listAdapter!!.notificationsEndRow, size
                    )
                } else if (viewModel.imageSearchEndReached) {
                    recycler.isVisible = true
                    // An empty page with the end reached removes the footer. loadingDownRow is
                    // evaluated before the override recomputes it to -5, so this is the footer's
                    // old position.
                    listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                }
                // These checks run after the list update. An empty result keeps the progress
                // showing while searching is still true, and shows the empty message otherwise.
                if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                    recycler.isVisible = false
                    errorView.isVisible = false
                    progress.isVisible = true
                } else if (!viewModel.searching && viewModel.searchResult.isEmpty()) {
                    recycler.isVisible = false
                    errorView.isVisible = true
                    errorView.showEmpty(emptyString)
                }
            } else if (it is Result.Error) {
                swipeRefresh.isRefreshing = false
                // With nothing loaded, the whole screen becomes the error view. Otherwise the
                // loaded rows stay, the footer is dropped and an indefinite snackbar offers retry.
                if (viewModel.searchResult.isEmpty()) {
                    recycler.isVisible = false
                    progress.isVisible = false
                    errorView.isVisible = true
                    if (!requireActivity().isConnectedToNetwork()) {
                        errorView.showNetworkError()
                    } else {
                        errorView.showUnknownError()
                    }
                    appBarLayout?.isVisible = false
                } else {
                    viewModel.imageSearchEndReached = true
                    listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    val error: String = getErrorMessage(it.exception)
                    val snackbar =
                        Snackbar.make(root, error,
                            Snackbar.LENGTH_INDEFINITE)
                    val snackbarTextView =
                        snackbar.view.findViewById<TextView>(com.meltavex.android.R.id.snackbar_text)
                    snackbarTextView.gravity = Gravity.LEFT
                    // updateRowsInternal is called explicitly so that loadingDownRow already
                    // points at the new footer row before notifyItemInserted reads it. Without
                    // this call the argument would be the sentinel -5. The grid then scrolls to
                    // the footer and the next page is requested.
                    snackbar.setAction(R.string.action_retry) {
                        viewModel.imageSearchEndReached = false
                        listAdapter!!.updateRowsInternal()
                        listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                        gridLayoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                        viewModel.getMangas(viewModel.nextImagesSearchOffset,
                            viewModel.query)
                    }
                    snackbar.show()
                    snack = snackbar
                }
            }
        }

        // EventObserver delivers each delete result once, so a configuration change does not
        // replay the dialog or the toast.
        viewModel.deleteAction.observe(viewLifecycleOwner, EventObserver {
            if (it == Result.Loading) {
                showLoadingDialog()
            } else if (it is Result.Error) {
                dismissLoadingDialog()
                activity?.toast(R.string.text_request_error)
            } else if (it is Result.Success) {
                dismissLoadingDialog()
                if (viewModel.searchResult.isEmpty()) {
                    updateSearchInterface()
                } else {
                    // The payload is an index into searchResult, and it is shifted by
                    // notificationsStartRow to get an adapter position. Because the override
                    // recomputes rowCount from searchResult, the item must already be gone from
                    // that list, or the row counts will not match.
                    val animePosition = it.data as Int
                    val position =
                        (listAdapter!!.notificationsStartRow + animePosition)
                    listAdapter!!.notifyItemRemoved(position)
                }
            }
        })

        // gridLayoutManager was assigned in onCreateView, which runs before this method, so it is
        // initialized here.
        if (savedInstanceState != null) {
            val state =
                savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            gridLayoutManager.onRestoreInstanceState(state)
        }
    }

    /**
     * Chooses exactly one of progress, empty error view or grid from the searching flag and list
     * emptiness. It then rebinds all rows.
     */
    private fun updateSearchInterface() {
        if (viewModel.searching && viewModel.searchResult.isEmpty()) {
            progress.isVisible = true
            recycler.isVisible = false
            errorView.isVisible = false
        } else if (viewModel.searchResult.isEmpty()) {
            progress.isVisible = false
            recycler.isVisible = false
            errorView.isVisible = true
            errorView.showEmpty(emptyString)
        } else if (viewModel.searchResult.isNotEmpty()) {
            progress.isVisible = false
            errorView.isVisible = false
            recycler.isVisible = true
        }
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * The manga cell for the [MangaBrowseFragment.ListAdapter].
     * @see MangaBrowseFragment.MangaCell.MangaCellDelegate
     */
    class MangaCell(context: Context, mode: MangaBrowseScreenMode) :
        FrameLayout(context) {

        /**
         * Null until setData runs. The click handlers ignore presses while it is null.
         */
        private var manga: MangaPagingItem? =
            null
        var delegate: MangaCellDelegate? = null
        /**
         * The flag belongs to the cell, not to the manga. setData reapplies the matching
         * background every time the cell is rebound.
         */
        var isChecked = false
        val binding = AdapterSeriesBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        init {
            binding.root.setOnClickListener {
                val anime = manga
                if (anime != null) delegate?.didPressItem(this, anime)
            }

            // In the six personal-list modes no long-press listener is set, so the removal dialog
            // cannot open there.
            if (mode !in listOf<MangaBrowseScreenMode>(
                    MangaBrowseScreenMode.USER_FAV_MANGA,
                    MangaBrowseScreenMode.USER_COMPLETED_MANGA,
                    MangaBrowseScreenMode.USER_READING_MANGA,
                    MangaBrowseScreenMode.USER_PLAN_TO_READ_MANGA,
                    MangaBrowseScreenMode.USER_ON_HOLD_MANGA,
                    MangaBrowseScreenMode.USER_DROPPED_MANGA,
                )) {
                binding.root.setOnLongClickListener {
                    val anime = manga
                    // Returning false while unbound leaves the long press unconsumed.
                    if (anime == null) false
                    else {
                        delegate?.didLongPressItem(this, anime)
                        true
                    }
                }
            }
        }

        fun setData(manga: MangaPagingItem) {
            this.manga = manga

            if (isChecked) setBackgroundResource(R.drawable.selection_frame)
            else setBackgroundColor(0)

            binding.seriesTitle.text = manga.manga_name
            binding.seriesType.text = manga.get_manga_status_tran()

            // A rating is shown only when manga_rating is non-null. Not-yet-published titles then
            // hide it again, whatever the rating.
            binding.star.isVisible = manga.manga_rating != null
            binding.seriesRating.isVisible = manga.manga_rating != null
            binding.seriesRating.text = manga.mangaRating()
            if (manga.isNotYetPublished()) {
                binding.star.isVisible = false
                binding.seriesRating.isVisible = false
            }

            binding.seriesYear.text = manga.manga_release_year
            binding.seriesYear.isVisible = !manga.manga_release_year.isNullOrEmpty()

            binding.seriesImage.setRoundCorner()
            // Glide cancels any request still pending for this cell before the new load starts.
            // This keeps a recycled cell from showing the previous manga's cover when an older
            // load finishes. DiskCacheStrategy.DATA caches the downloaded source, and a failed
            // load leaves the image transparent.
            GlideApp.with(this).clear(binding.seriesImage)
            GlideApp.with(this)
                .load(manga.manga_cover_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(android.R.color.transparent)
                .into(binding.seriesImage)
        }

        /**
         * Unlike setData, this changes the background immediately, without waiting for a rebind.
         */
        fun setChecked(position: Int, checked: Boolean) {
            isChecked = checked
            if (checked) {
                setBackgroundResource(R.drawable.selection_frame)
            } else setBackgroundColor(0)
        }

        /** Receives presses and long presses on a [MangaCell]. */
        interface MangaCellDelegate {
            fun didPressItem(cell: MangaCell, manga: MangaPagingItem)
            fun didLongPressItem(cell: MangaCell, manga: MangaPagingItem)
        }
    }

    /**
     * Declared inner so it can read the fragment's viewModel, recycler and actionMode directly.
     */
    inner class ListAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * -5 is the "no such row" value. A range such as -5 until -5 is empty, so no position is
         * ever treated as a manga row while these hold it.
         */
        var rowCount = 0
        /**
         * While true, taps toggle selection instead of opening the series screen.
         */
        var shouldSelect: Boolean = false
        var notificationsStartRow = -5
        var notificationsEndRow = -5
        var loadingDownRow = -5

        init {
            // Items use manga_id as their stable id, and the footer uses the fixed id Long.MIN_VALUE.
            setHasStableIds(true)
        }

        /**
         * Each notify override recomputes rows before telling RecyclerView. getItemCount then
         * matches searchResult by the time the view queries it.
         */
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
         * Example: 12 items with more pages remaining give start 0, end 12, footer 12 and rowCount
         * 13. With the end reached, the same 12 items give rowCount 12 and footer -5. An empty
         * list sets all three to -5 with rowCount 0, so no footer is shown even if more pages
         * exist.
         */
        fun updateRowsInternal() {
            rowCount = 0

            val notifications = viewModel.searchResult

            if (notifications.isNotEmpty()) {
                notificationsStartRow = rowCount
                rowCount += notifications.size
                notificationsEndRow = rowCount
                if (!viewModel.imageSearchEndReached) loadingDownRow = rowCount++
                else loadingDownRow = -5
            } else {
                notificationsEndRow = -5
                loadingDownRow = -5
                notificationsStartRow = -5
            }
        }

        override fun getItemId(i: Int): Long {
            // Manga rows use manga_id as their stable id. The footer, and any position outside the
            // manga range, uses Long.MIN_VALUE.
            return if (i in notificationsStartRow until notificationsEndRow)
                viewModel.searchResult[i - notificationsStartRow].manga_id.toLong()
            else Long.MIN_VALUE
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val view: FrameLayout =
                when (viewType) {
                    0 -> {
                        MangaCell(context, viewModel.mode).apply {
                            delegate = object : MangaCell.MangaCellDelegate {
                                override fun didPressItem(cell: MangaCell, manga: MangaPagingItem) {
                                    // In selection mode a tap toggles membership in
                                    // viewModel.selectedItems and refreshes the count title.
                                    // Removing the last item finishes the action mode and leaves
                                    // selection mode.
                                    if (shouldSelect) {
                                        if (viewModel.selectedItems.contains(manga)) {
                                            viewModel.selectedItems.remove(manga)
                                            cell.setChecked(RecyclerView.NO_POSITION, false)
                                            updateActionModeTitle()
                                            if (viewModel.selectedItems.isEmpty()) {
                                                actionMode?.finish()
                                                shouldSelect = false
                                            }
                                        } else {
                                            viewModel.selectedItems.add(manga)
                                            cell.setChecked(RecyclerView.NO_POSITION, true)
                                            updateActionModeTitle()
                                        }
                                    } else {
                                        // Outside selection mode a tap opens the series screen
                                        // with this manga's id and name.
                                        val intent = SeriesActivity.mangaIntent(
                                            context,
                                            manga.manga_id,
                                            manga.manga_name
                                        )
                                        startActivity(intent)
                                    }
                                }

                                override fun didLongPressItem(cell: MangaCell, manga: MangaPagingItem) {
                                    // The positive button hands the fragment and the manga to
                                    // RemoveMangaClickListener. Results come back through
                                    // viewModel.deleteAction.
                                    MaterialAlertDialogBuilder(requireActivity())
                                        .setMessage("هل انت متأكد من حذف المانجا؟")
                                        .setNegativeButton(R.string.Cancel, null)
                                        .setPositiveButton(R.string.remove, RemoveMangaClickListener(this@MangaBrowseFragment, manga))
                                        .show()
                                }
                            }
                        }
                    }
                    1 -> {
                        // The footer needs full-width params of its own because it is created
                        // without a parent here.
                        LoadingFooterCell(context).apply {
                            layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                        }
                    }
                    else -> throw IllegalStateException("not supported viewType")
                }
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            i: Int,
        ) {
            // Only manga rows are bound. Indexing searchResult with the adapter position directly
            // works because notificationsStartRow is 0 whenever rows exist. The footer needs no
            // data.
            if (i in notificationsStartRow until notificationsEndRow) {
                val cell = holder.itemView as MangaCell
                cell.tag = i
                cell.setData(
                    viewModel.searchResult[i]
                )
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Type 0 is a manga cell. Every other position, which in practice is only the footer
            // row, is type 1.
            if (position in notificationsStartRow until notificationsEndRow) return 0
            return 1
        }

        fun updateActionModeTitle() {
            // The action mode title is just the number of selected items.
            actionMode?.title = viewModel.selectedItems.size.toString()
        }

        fun deselectAll() {
            // Only cells currently attached to the recycler are unchecked, and
            // viewModel.selectedItems is left unchanged.
            val count = recycler.childCount
            for (i in 0 until count) {
                val child = recycler.getChildAt(i)
                if (child is MangaCell) {
                    child.setChecked(RecyclerView.NO_POSITION, false)
                }
            }
        }

        override fun getItemCount(): Int {
            // Returns the value cached by the last updateRowsInternal, not a live size of
            // searchResult.
            return rowCount
        }
    }

}
