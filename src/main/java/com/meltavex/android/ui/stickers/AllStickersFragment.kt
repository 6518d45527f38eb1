/*
 * Shows a paged list of sticker collections that a user can download, remove or open, backed by
 * AllStickersViewModel. The view model fills searchResult and posts Result values through data,
 * and the observer here turns each one into a visibility change for the progress bar, error view,
 * recycler or snackbar. The observer also sends a matching adapter notification. ListAdapter reads
 * searchResult and the view model's end-reached flag to lay out the collection rows plus an
 * optional loading footer, and every notify call recomputes that layout first. Global
 * NotificationCenter events mark collections as downloaded or not, and are registered in
 * onViewCreated and removed in onDestroyView.
 */
package com.meltavex.android.ui.stickers

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.model.StickersCollectionItem
import com.meltavex.android.model.post.StickerData
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.isConnectedToNetwork

import uy.kohesive.injekt.injectLazy

import kotlin.math.abs

/**
 * Fragment for showing a list of all stickers
 *
 * Implements [NotificationCenterDelegate]
 */
class AllStickersFragment :
    Fragment(),
    NotificationCenter.NotificationCenterDelegate {

    /**
     * Used only to pull a backend error message out of a failed download or open request.
     */
    val gson: Gson by injectLazy()

    /**
     * The factory receives this fragment, and the view model outlives view recreation, so
     * searchResult and paging state survive rotation.
     */
    private val viewModel by viewModels<AllStickersViewModel> { AllStickersViewModel.ViewModelFactory(this) }

    /**
     * Nullable backing references to the views built in onCreateView; onDestroyView clears them so
     * the fragment does not hold a dead view tree.
     */
    var _root: FrameLayout? = null
    var _swipeRefresh: SwipeRefreshLayout? = null
    var _recycler: RecyclerView? = null

    /**
     *  [_progress] is shown while sticker collections are being fetched and none are loaded yet
     */
    var _progress: ProgressBar? = null
    /**
     * Covers the screen centre when the first load fails or returns nothing, and its button
     * restarts loading from scratch.
     */
    var _errorView: ErrorView? = null

    /**
     * Non-null accessors over the backing fields; they throw if read before onCreateView or after
     * onDestroyView.
     */
    val root: FrameLayout
        get() = _root!!
    val swipeRefresh: SwipeRefreshLayout
        get() = _swipeRefresh!!
    val recycler: RecyclerView
        get() = _recycler!!
    val progress: ProgressBar
        get() = _progress!!
    val errorView: ErrorView
        get() = _errorView!!

    /**
     * Created in onViewCreated and nulled in onDestroyView; the observers use !! on it, so they
     * rely on firing only while the view exists.
     */
    var listAdapter: ListAdapter? = null

    /**
     * Kept so a lingering retry snackbar can be dismissed on a later success or when the view is
     * destroyed.
     */
    private var snack: Snackbar? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * Assigned in onViewCreated, which is why onSaveInstanceState checks isInitialized before
     * using it.
     */
    lateinit var layoutManager: LinearLayoutManager
    /* Classes overrides */

    /**
     * Delegate method from [NotificationCenterDelegate].
     * Refer to doc of [NotificationCenter].
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Both cases share one flow: flip the downloaded flag on the matching collection, then
        // redraw that row only if it is currently on screen.
        when (id) {
            NotificationCenter.deleteStickerCollection -> {
                // The first argument must be a Long collection id; any other type or null makes
                // the handler return without changes.
                val collectionId = (args[0] as? Long) ?: return
                // indexOfFirst gives -1 when nothing matches, the same value as NO_POSITION, so
                // unknown ids are ignored.
                val index = viewModel.searchResult.indexOfFirst { it.collection_id == collectionId }
                if (index != RecyclerView.NO_POSITION) {
                    // The model is changed in place, so rows that are off screen pick up the new
                    // flag the next time they are bound.
                    viewModel.searchResult[index].downloaded = false
                    // The list index becomes an adapter position by adding
                    // stickerCollectionStartRow, which is 0 whenever searchResult is non-empty.
                    val holder = recycler.findViewHolderForPosition(index + listAdapter!!.stickerCollectionStartRow)
                        .takeIf { it is RecyclerListView.Holder } as? RecyclerListView.Holder
                    // Rebinding the existing holder directly updates the cell without a notify
                    // call, so updateRowsInternal and item animations are not triggered.
                    if (holder != null)
                        listAdapter?.onBindViewHolder(holder, index + listAdapter!!.stickerCollectionStartRow)
                }
            }
            // Mirror of the delete case, setting downloaded to true instead of false.
            NotificationCenter.downloadStickerCollection -> {
                val collectionId = (args[0] as? Long) ?: return
                val index = viewModel.searchResult.indexOfFirst { it.collection_id == collectionId }
                if (index != RecyclerView.NO_POSITION) {
                    viewModel.searchResult[index].downloaded = true
                    val holder = recycler.findViewHolderForPosition(index + listAdapter!!.stickerCollectionStartRow)
                        .takeIf { it is RecyclerListView.Holder } as? RecyclerListView.Holder
                    if (holder != null)
                        listAdapter?.onBindViewHolder(holder, index + listAdapter!!.stickerCollectionStartRow)
                }
            }
        }
    }

    /* Lifecycle functions starts */
    /**
     * Creates view hierarchy for [AllStickersFragment]
     * Refer to doc of [Fragment].
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Builds the hierarchy in code: a FrameLayout holding the swipe-to-refresh list, with a
        // centred progress bar and error view layered above it.
        _root = FrameLayout(requireContext())
        _swipeRefresh = SwipeRefreshLayout(requireContext())
        root.addView(swipeRefresh, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
        _recycler = RecyclerView(requireContext())
        recycler.apply {
            // Top padding of 5dp and bottom padding of 48dp; with clipToPadding off, rows scroll
            // through the padded area instead of being cut at it.
            setPadding(0, 5.dpToPx, 0, 48.dpToPx)
            clipToPadding = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // No item animator, so inserts, removals and rebinds show at once.
            itemAnimator = null
            layoutAnimation = null
        }
        swipeRefresh.addView(recycler, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
        // Both overlays start hidden; onViewCreated and the data observer decide which of them to
        // show.
        _progress = ProgressBar(requireContext()).apply {
            visibility = View.GONE
        }
        root.addView(progress, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        _errorView = ErrorView(requireContext()).apply {
            visibility = View.GONE
        }
        root.addView(errorView,LayoutHelper.createFrame(WRAP_CONTENT,WRAP_CONTENT,Gravity.CENTER))
        return root
    }

    /**
     * Called lifecycle when view of [AllStickersFragment] is destroyed
     * Refer to doc of [Fragment].
     */
    override fun onDestroyView() {
        // Unregistering here matches the registration in onViewCreated, so no notification reaches
        // the handler after the view references below are cleared.
        NotificationCenter.getGlobalInstance()
            .removeObserver(this, NotificationCenter.deleteStickerCollection)
        NotificationCenter.getGlobalInstance()
            .removeObserver(this, NotificationCenter.downloadStickerCollection)

        // After this point the non-null accessors throw, so nothing may touch the views until
        // onCreateView runs again.
        _root = null
        _swipeRefresh = null
        _recycler = null
        _progress = null
        _errorView = null
        listAdapter = null


        // The snackbar and loading dialog are tied to the old view and activity, so they are
        // closed along with it.
        snack?.dismiss()
        snack = null
        dismissLoadingDialog()
        super.onDestroyView()
    }

    /** Refer to doc of [Fragment].*/
    override fun onSaveInstanceState(outState: Bundle) {
        // The system can save state before onViewCreated has run, and then there is no layout
        // manager to read.
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        // Only the scroll position is saved; the list data itself lives in the view model.
        super.onSaveInstanceState(outState)
    }

    /**
     * Called when view is created completely
     *
     * A lifecycle of fragment:
     * - [onCreate]
     * - [onViewCreated]
     * - [onStart]
     * - [onResume]
     * - [onPause]
     * - [onStop]
     * - [onDestroyView]
     * - [onDestroy]
     *
     * Refer to doc of [Fragment].
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters here: the layout manager and adapter must be attached before the observers
        // below can deliver results that notify the adapter.
        super.onViewCreated(view, savedInstanceState)
        // Theme.createDividerPaint is run with this context before the list is built.
        Theme.createDividerPaint(requireContext())
        NotificationCenter.getGlobalInstance()
            .addObserver(this, NotificationCenter.deleteStickerCollection)
        NotificationCenter.getGlobalInstance()
            .addObserver(this, NotificationCenter.downloadStickerCollection)

        // Predictive animations are switched off, in line with the disabled item animator.
        layoutManager = object : LinearLayoutManager(context) {
            override fun supportsPredictiveItemAnimations() = false
        }
        recycler.layoutManager = layoutManager



        listAdapter = ListAdapter(requireContext())
        recycler.adapter = listAdapter

        // Drives paging: once the list nears its end, the next page is requested from the view
        // model's current offset.
        recycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                // load the next page when the list is scrolled near its end
                val firstVisibleItem =
                    if (layoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) 0 else abs(
                        layoutManager.findLastVisibleItemPosition()
                    )
                // The check is skipped while no row is visible. For example, with 20 items and the
                // last visible position at 14, 14 + 5 = 19 exceeds 20 - 2 = 18, so the next page
                // loads.
                if (firstVisibleItem > 0) {
                    val visibleItemCount = layoutManager.itemCount
                    val lastVisibleItem = firstVisibleItem + 5
                    if (lastVisibleItem > visibleItemCount - 2) {
                        // A request already in flight, or a list with no more pages, stops
                        // duplicate or useless fetches.
                        if (viewModel.searching || viewModel.imageSearchEndReached) {
                            return
                        }
                        viewModel.getStickerCollections(viewModel.nextImagesSearchOffset)
                    }
                }
            }
        })

        // Full restart from an empty list: setting the end-reached flag keeps the loading footer
        // out of the layout while the progress bar shows.
        errorView.binding.btnTryAgain.setOnClickListener {
            viewModel.searchResult.clear()
            viewModel.imageSearchEndReached = true
            errorView.visibility = View.GONE
            recycler.visibility = View.GONE
            progress.visibility = View.VISIBLE
            // notifyDataSetChanged first rebuilds the row layout, which becomes empty because
            // searchResult was just cleared.
            listAdapter?.notifyDataSetChanged()
            viewModel.getStickerCollections()
        }

        // The end-reached flag is set before the refresh request, so no footer row is laid out
        // while the swipe spinner is showing.
        swipeRefresh.setOnRefreshListener {
            viewModel.imageSearchEndReached = true
            viewModel.getStickerCollections(refresh = true)
        }

        // observes result of search and populate recycler view
        viewModel.data.observe(viewLifecycleOwner) { result ->
            if (result is Result.Loading) {
                // A modal loading dialog is shown for every Loading result, including page and
                // refresh loads.
                showLoadingDialog()
            } else if (result is Result.Success) {
                dismissLoadingDialog()
                snack?.dismiss()
                swipeRefresh.isRefreshing = false
                progress.visibility = View.GONE
                errorView.visibility = View.GONE
                // The success payload gives the number of new items, the offset they were loaded
                // at, and whether the whole list must be redrawn.
                val (count, offset, updateAll) = result.data
                if (updateAll) {
                    // A full redraw is used when updateAll is set, for example after a refresh
                    // replaces the list.
                    listAdapter!!.notifyDataSetChanged()
                } else {
                    if (count != 0) {
                        recycler.visibility = View.VISIBLE
                        // For a first page the rows go in at 0; otherwise they go at the old end
                        // row. For example, with 10 rows already shown and 5 more loaded at offset
                        // 10, they are inserted at 10, and the override then moves the end row to
                        // 15.
                        val startRow = if (offset == 0) 0
                        else listAdapter!!.stickerCollectionEndRow
                        // Because the adapter recomputes its rows inside this call, rowCount
                        // already includes the new items when RecyclerView asks for it.
                        listAdapter!!.notifyItemRangeInserted(startRow, count)
                    } else {
                        if (viewModel.imageSearchEndReached) {
                            recycler.visibility = View.VISIBLE
                            // An empty page that reaches the end removes the footer. The argument
                            // is read before the override recomputes rows, so it is the footer's
                            // old position.
                            listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        }
                    }
                }
                // After the list has been updated, the overlays are chosen again: progress while a
                // first load is running with nothing shown, and the empty message when no load is
                // running and the list is empty.
                if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                    recycler.visibility = View.GONE
                    errorView.visibility = View.GONE
                    progress.visibility = View.VISIBLE
                } else if (!viewModel.searching && viewModel.searchResult.isEmpty()) {
                    recycler.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                    errorView.showEmpty(emptyString)
                }
            } else if (result is Result.Error) {
                // On failure the dialog and refresh spinner always stop, and what follows depends
                // on whether any collections are already shown.
                dismissLoadingDialog()
                swipeRefresh.isRefreshing = false
                // With nothing to show, the whole-screen error view appears, and the network state
                // picks which error it displays.
                if (viewModel.searchResult.isEmpty()) {
                    recycler.visibility = View.GONE
                    progress.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                    // The !! asserts that the connectivity helper returned a value.
                    if (!isConnectedToNetwork(requireActivity())!!) {
                        errorView.showNetworkError()
                    } else {
                        errorView.showUnknownError()
                    }
                } else {
                    // With rows already shown, paging stops and the footer row is removed, so the
                    // list stays usable and an indefinite snackbar offers a retry.
                    viewModel.imageSearchEndReached = true
                    listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)

                    val text = root.context.getString(
                        if (isConnectedToNetwork(requireActivity())!!)
                            R.string.text_request_error
                        else
                            R.string.error_connection_error
                    )
                    val snackbar =
                        Snackbar.make(
                            root,
                            text,
                            Snackbar.LENGTH_INDEFINITE
                        )
                    // Left-aligns the message text inside the snackbar.
                    snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
                    // Retry restores paging: it clears the end flag, recomputes rows so the footer
                    // has a position, shows and scrolls to it, then fetches from the saved offset.
                    snackbar.setAction(R.string.action_retry) {
                        viewModel.imageSearchEndReached = false
                        // Called explicitly so that loadingDownRow holds the new footer position
                        // before it is used as the insert argument on the next line.
                        listAdapter!!.updateRowsInternal()
                        listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                        layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                        viewModel.getStickerCollections(viewModel.nextImagesSearchOffset)
                    }
                    snackbar.show()
                    // Stored so a later success or view destruction can dismiss it.
                    snack = snackbar
                }
            }
        }

        // observes result of downloading or removing a sticker collection
        viewModel.downloadStickerCollection.observe(viewLifecycleOwner, EventObserver { result ->
            if (result == Result.Loading) {
                // Handles download or remove results, delivered once each through EventObserver so
                // they are not replayed on resubscription.
                showLoadingDialog()
            } else if (result is Result.Success){
                dismissLoadingDialog()
                // The success value is the collection's index in searchResult, changed into an
                // adapter position just as in the notification handler.
                val index = result.data
                val holder = recycler.findViewHolderForPosition(index + listAdapter!!.stickerCollectionStartRow)
                    .takeIf { it is RecyclerListView.Holder } as? RecyclerListView.Holder
                if (holder != null)
                    listAdapter?.onBindViewHolder(holder, index + listAdapter!!.stickerCollectionStartRow)
            }else if (result is Result.Error){
                dismissLoadingDialog()
                // Errors appear as a toast, using the backend message when one can be extracted
                // with gson.
                activity?.toast(result.exception.getBackendErrorMessageIfAvailable(gson))
            }
        })

        // observes result of showing bottom sheet of stickers of a collection
        viewModel.openStickerCollection.observe(viewLifecycleOwner, EventObserver { result ->
            if (result == Result.Loading) {
                showLoadingDialog()
            } else if (result is Result.Success){
                dismissLoadingDialog()
                StickerCollectionViewerBottomSheet(
                    requireContext(),
                    result.data.title,
                    result.data.stickers,
                    true
                ).show()
            }else if (result is Result.Error){
                dismissLoadingDialog()
                activity?.toast(result.exception.getBackendErrorMessageIfAvailable(gson))
            }
        })

        // Restoring state of recycler view scroll position
        if (savedInstanceState != null) {
            // With saved state only the scroll position is restored; the view model keeps the
            // data, and the overlays are left as onCreateView set them.
            val parcelable =
                savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(parcelable)
        } else {
            // On a fresh view the overlays are set from the view model's current state, then the
            // adapter builds its rows from whatever searchResult already holds.
            if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                progress.visibility = View.VISIBLE
                recycler.visibility = View.GONE
                errorView.visibility = View.GONE
            } else if (viewModel.searchResult.isEmpty()) {
                progress.visibility = View.GONE
                recycler.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                errorView.showEmpty(emptyString)
            } else if (viewModel.searchResult.isNotEmpty()) {
                progress.visibility = View.GONE
                errorView.visibility = View.GONE
                recycler.visibility = View.VISIBLE
            }
            listAdapter?.notifyDataSetChanged()
        }
    }

    /* Lifecycle functions ends */

    /* Private functions starts */
    val emptyString: String
        get() = "لا توجد ملصقات"

    /** Replaces any shown loading dialog with a new one */
    private fun showLoadingDialog() {
        // Closing any dialog first means at most one loading dialog is referenced at a time.
        dismissLoadingDialog()
        // The false and 0.6f arguments are passed to LoadingDialog as they stand.
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f)
        loadingDialog!!.show()
    }

    /**
     * Safe to call repeatedly; it does nothing when no dialog is held.
     */
    private fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (ignored: Exception) {
                // the dialog may already be detached
            }
            // The reference is cleared even when dismiss threw.
            loadingDialog = null
        }
    }

    /* Private functions ends */

    /* Inner class starts */
    inner class ListAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Layout hierarchy of [ListAdapter]
         * - Stickers Collections * [STICKERS]
         * - Loading view [LOADING]
         */
        var rowCount = 0

        /**
         * The value -5 marks an absent section. As a range start and end it makes "-5 until -5"
         * empty, so with no collections every position counts as a LOADING row.
         */
        var stickerCollectionStartRow = -5

        var stickerCollectionEndRow = -5

        var loadingDownRow = -5

        /**
         * Stable ids come from collection_id, so each collection in searchResult is expected to
         * have a distinct id.
         */
        init {
            setHasStableIds(true)
        }

        // used for caching views
        private val imageViewPool = RecyclerView.RecycledViewPool()

        /**
         * Refer to doc of [Adapter].
         */
        override fun getItemCount() = rowCount

        /**
         * Refer to doc of [Adapter].
         */
        override fun getItemId(position: Int): Long {
            // Every non-collection row, which is at most the single footer, gets the fixed id 2.
            return when (position) {

                in stickerCollectionStartRow until stickerCollectionEndRow -> {
                    viewModel.searchResult[position - stickerCollectionStartRow].collection_id
                }
                else -> {
                    2L
                }
            }
        }

        /**
         * Checks view type of the adapter
         * Refer to doc of [Adapter].
         */
        override fun getItemViewType(position: Int): Int {
            when (position) {
                in stickerCollectionStartRow until stickerCollectionEndRow -> {
                    return STICKERS
                }
                else -> {
                    return LOADING
                }
            }
        }

        /** Updates internal [rowCount] */
        fun updateRowsInternal() {
            // Rebuilds the layout from scratch. With 12 collections and more pages left, rows 0 to
            // 11 are collections and row 12 is the footer, so rowCount is 13; once the end is
            // reached rowCount is 12 and loadingDownRow is -5.
            rowCount = 0
            if (viewModel.searchResult.isNotEmpty()) {
                stickerCollectionStartRow = rowCount
                rowCount += viewModel.searchResult.size
                stickerCollectionEndRow = rowCount
                if (!viewModel.imageSearchEndReached) {
                    loadingDownRow = rowCount
                    rowCount++
                } else {
                    loadingDownRow = -5
                }
            } else {
                loadingDownRow = -5
                stickerCollectionStartRow = -5
                stickerCollectionEndRow = -5
            }
        }

        /** Refer to doc of [ListAdapter]*/
        override fun notifyDataSetChanged() {
            // Every notify override recomputes rows before telling RecyclerView, so getItemCount
            // matches searchResult when RecyclerView reacts.
            updateRowsInternal()
            super.notifyDataSetChanged()
        }

        /** Refer to doc of [ListAdapter]*/
        override fun notifyItemChanged(position: Int) {
            updateRowsInternal()
            super.notifyItemChanged(position)
        }

        /** Refer to doc of [ListAdapter]*/
        override fun notifyItemInserted(position: Int) {
            updateRowsInternal()
            super.notifyItemInserted(position)
        }

        /** Refer to doc of [ListAdapter]*/
        override fun notifyItemMoved(fromPosition: Int, toPosition: Int) {
            updateRowsInternal()
            super.notifyItemMoved(fromPosition, toPosition)
        }

        /** Refer to doc of [ListAdapter]*/
        override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeChanged(positionStart, itemCount)
        }

        /** Refer to doc of [ListAdapter]*/
        override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeInserted(positionStart, itemCount)
        }

        /** Refer to doc of [ListAdapter]*/
        override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeRemoved(positionStart, itemCount)
        }

        /** Refer to doc of [ListAdapter]*/
        override fun notifyItemRemoved(position: Int) {
            updateRowsInternal()
            super.notifyItemRemoved(position)
        }

        /** Refer to doc of [ListAdapter].
         *
         * Binding data to views on index [position]
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only collection rows need data; the footer cell is shown as created.
            when (position) {
                in stickerCollectionStartRow until stickerCollectionEndRow -> {
                    (holder.itemView as StickerCollectionCell).also {
                        // The tag stores the adapter position on the cell.
                        it.tag = position
                        // The second argument is true for every collection except the last one in
                        // searchResult.
                        it.setData(
                            viewModel.searchResult[position - this@AllStickersFragment.listAdapter!!.stickerCollectionStartRow], /* binding data to row */
                            position - this@AllStickersFragment.listAdapter!!.stickerCollectionStartRow != (viewModel.searchResult.size - 1)
                        )
                    }
                }
            }
        }

        /** Refer to doc of [ListAdapter].
         *
         * Creating ViewHolder for recycler
         *
         * @param viewType
         *  - [STICKERS]
         *  - [LOADING]
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Cells are plain FrameLayouts wrapped in RecyclerListView.Holder; any view type other
            // than the two constants throws.
            val view: FrameLayout = when (viewType) {
                STICKERS -> {
                    StickerCollectionCell(
                        context,
                        imageViewPool
                    ).also {
                        it.delegate = object : StickerCollectionCell.StickerCollectionCellDelegate{
                            // Both download and remove go through one view model call, which
                            // decides the action from the model.
                            override fun didPressDownloadOrRemove(model: StickersCollectionItem) {
                                viewModel.downloadStickerCollection(model)
                            }

                            // Tapping any sticker opens the whole collection rather than that
                            // single sticker.
                            override fun didPressSticker(model: StickerData, collection: StickersCollectionItem) {
                                viewModel.openStickersCollection(collection)
                            }
                        }
                        it.layoutParams =
                            RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    }
                }
                LOADING -> {
                    LoadingFooterCell(context).also {
                        it.layoutParams =
                            RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    }
                }
                else -> throw IllegalStateException("unsupported viewtype")
            }
            // One holder type serves both view types.
            return RecyclerListView.Holder(view)
        }
    }
    /* Inner class ends */
}

/**
 * File-private view types for collection rows and the loading footer.
 */
private const val STICKERS = 0
private const val LOADING = 1
