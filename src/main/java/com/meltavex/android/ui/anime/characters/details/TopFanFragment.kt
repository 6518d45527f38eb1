/*
 * Shows a paged list of a character's top fans, held in TopFanViewModel, and builds its whole view
 * tree in code: a FrameLayout with a SwipeRefreshLayout around a RecyclerView, plus a centred
 * ProgressBar and ErrorView on top. Scrolling near the end asks the view model for the next page.
 * The fragment observes viewModel.data and reacts to each state. Loading shows a dialog. Success
 * reports the inserted range, or a full reset, to the adapter. Error shows the error view when
 * nothing is loaded, otherwise a snackbar with retry. ListAdapter works out its rows from
 * viewModel.searchResult and imageSearchEndReached inside every notify call, so view model state
 * must be changed before the adapter is notified.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.media.TopCharacterFan
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.isConnectedToNetwork

import uy.kohesive.injekt.injectLazy

import kotlin.math.abs

class TopFanFragment : Fragment() {
    /**
     * Scoped to this fragment, and built by a factory that receives the fragment itself.
     */
    val viewModel: TopFanViewModel by viewModels {
        TopFanViewModel.ViewModelFactory(this)
    }

    private var snack: Snackbar? = null
    private var loadingDialog: LoadingDialog? = null
    private val preference: PreferenceHelper by injectLazy()
    /**
     * Read from preferences on first use, which is the first tap on a fan; its user_id decides
     * which profile screen opens.
     */
    private val profileUser: ProfileData by lazy { preference.profileUser().get() }

    /**
     * Assigned in onCreateView; onSaveInstanceState checks isInitialized because state can be
     * saved before any view was built.
     */
    lateinit var layoutManager: LinearLayoutManager

    var listAdapter: ListAdapter? = null

    /**
     * Each nullable backing field is set in onCreateView and cleared in onDestroyView; the
     * non-null getter beside it throws if used outside that window.
     */
    var _root: ViewGroup? = null
    val root: ViewGroup get() = _root!!

    var _swipeRefresh: SwipeRefreshLayout? = null
    val swipeRefresh: SwipeRefreshLayout get() = _swipeRefresh!!

    var _recycler: RecyclerView? = null
    val recycler: RecyclerView get() = _recycler!!
    var _progress: ProgressBar? = null
    val progress: ProgressBar get() = _progress!!
    var _errorView: ErrorView? = null
    val errorView: ErrorView get() = _errorView!!

    /**
     * The exception is not inspected; the text depends only on whether the activity currently has
     * a network connection.
     */
    private fun errorMessage(e: Throwable) : String {
        val messageResId = if (!requireActivity().isConnectedToNetwork) {
            R.string.error_connection_error
        } else {
            R.string.text_request_error
        }

        return root.context.getString(messageResId)
    }

    /**
     * Clears results and marks the end as reached before notifying, so the notify recomputes rows
     * with an empty list (rowCount 0, no footer). Only then does it request the first page, with
     * no offset argument.
     */
    private fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true

        errorView.visibility = View.GONE
        recycler.visibility = View.GONE
        progress.visibility = View.VISIBLE
        listAdapter?.notifyDataSetChanged()

        viewModel.getCharacterTopFans()
    }

    val emptyString: String get() = "لا يوجد معجبين"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both paints are created on every onCreate, before onCreateView builds the list.
        Theme.createDividerPaint(requireContext())
        Theme.createMoreDividerPaint(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Children are added in this order (refresh/list, then progress, then error view), so the
        // progress and error views draw above the list.
        val layout = FrameLayout(requireContext())

        _root = layout

        val refresh = SwipeRefreshLayout(requireContext(), null)
        refresh.setOnRefreshListener { restartPager() }
        layout.addView(refresh, LayoutHelper.createFrame(-1, -1))
        _swipeRefresh = refresh

        val listView = RecyclerView(requireContext(), null).apply {
            // With clipToPadding off, the 48dp bottom padding leaves space after the last row
            // instead of clipping rows at the padding edge.
            setPadding(0, getDpToPx(5), 0, getDpToPx(48))
            clipToPadding = false

            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false

            // No item animator, so the range inserts and removals below take effect immediately.
            itemAnimator = null
            layoutAnimation = null

            // Kept in the fragment field because the scroll listener and the snackbar retry use it
            // directly.
            this@TopFanFragment.layoutManager = object : LinearLayoutManager(this@TopFanFragment.context) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }
            setLayoutManager(this@TopFanFragment.layoutManager)

            ListAdapter(requireContext()).also {
                listAdapter = it
                adapter = it
            }
        }

        refresh.addView(listView, LayoutHelper.createFrame(-1, -1))

        listView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Load the next page when the last visible row gets close to the end of the list
                val offset = layoutManager.findFirstVisibleItemPosition().let {
                    // A first position of -1 means nothing is visible; offset then stays 0 and no
                    // page is requested.
                    if (it == -1) 0 else abs(layoutManager.findLastVisibleItemPosition())
                }
                if (offset > 0) {
                    val totalItemCount = layoutManager.itemCount
                    // Example: 20 fans plus the footer give 21 rows, so a load starts once the
                    // last visible row is 15 or more (15 + 5 > 19). The searching and end-reached
                    // flags stop duplicate or extra requests.
                    if (offset + 5 > totalItemCount - 2 && !viewModel.searching && !viewModel.imageSearchEndReached) {
                        viewModel.getCharacterTopFans(
                            viewModel.nextImagesSearchOffset
                        )
                    }
                }
            }
        })

        _recycler = listView

        val progress = ProgressBar(requireContext())
        progress.visibility = View.GONE
        layout.addView(progress, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
        _progress = progress

        val errorView = ErrorView(requireContext()).apply {
            visibility = View.GONE
            // Retry from the error view restarts paging from scratch, the same as pulling to
            // refresh.
            binding.btnTryAgain.setOnClickListener { restartPager() }
        }
        layout.addView(errorView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
        _errorView = errorView

        return layout
    }

    /**
     * Drops every view reference and the adapter, so nothing from the destroyed view hierarchy is
     * kept by the fragment.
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
            // Any exception from dismiss is swallowed, so teardown still reaches
            // super.onDestroyView.
            try {
                loadingDialog!!.dismiss()
            } catch (ignored: Exception) {
            }
            loadingDialog = null
        }

        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            // Saved under the same key that onViewCreated reads back to restore the scroll
            // position.
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view lifecycle owner, so callbacks stop once the view is destroyed and
        // the getters would have nothing to return.
        viewModel.data.observe(viewLifecycleOwner) { data ->
            if (data is Result.Loading) {
                // Shows a fresh modal dialog and leaves the list untouched.
                showLoadingDialog()
                return@observe
            } else if (data is Result.Success) {
                snack?.dismiss()
                loadingDialog?.dismiss()
                loadingDialog = null
                swipeRefresh.isRefreshing = false
                progress.visibility = View.GONE
                errorView.visibility = View.GONE
                // The payload gives how many items were added, where they start in the results,
                // and whether the list should be rebuilt.
                val (itemCount, startIndex, shouldResetList) = data.data

                if (shouldResetList) {
                    listAdapter!!.notifyDataSetChanged()
                } else if (itemCount != 0) {
                    recycler.visibility = View.VISIBLE
                    // Read before notifyItemRangeInserted runs updateRowsInternal, so this is the
                    // old end row, where the new items begin. Example: 20 shown plus 20 new, so
                    // the insert starts at row 20 and the end row then becomes 40.
                    val startRow =
                        if (startIndex == 0) 0 else listAdapter!!.stickerCollectionEndRow
                    listAdapter!!.notifyItemRangeInserted(startRow, itemCount)
                } else if (viewModel.imageSearchEndReached) {
                    recycler.visibility = View.VISIBLE
                    // The argument is evaluated before the override recomputes rows, so the old
                    // footer position is removed while loadingDownRow becomes -5.
                    listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                }

                // After notifying, visibility follows view model state: still searching with
                // nothing loaded keeps the spinner, and finished with nothing loaded shows the
                // empty message.
                if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                    recycler.visibility = View.GONE
                    errorView.visibility = View.GONE
                    progress.visibility = View.VISIBLE
                } else if (!viewModel.searching && viewModel.searchResult.isEmpty()) {
                    recycler.visibility = View.GONE
                    errorView.visibility = View.VISIBLE
                    errorView.showEmpty(emptyString)
                }
            } else if (data is Result.Error) {
                swipeRefresh.isRefreshing = false
                loadingDialog?.dismiss()
                loadingDialog = null
                // With nothing loaded, the error takes the full screen, and its kind depends on
                // connectivity.
                if (viewModel.searchResult.isEmpty()) {
                    recycler.visibility = View.GONE
                    progress.visibility = View.GONE
                    errorView.visibility = View.VISIBLE

                    if (!requireActivity().isConnectedToNetwork) {
                        errorView.showNetworkError()
                    } else {
                        errorView.showUnknownError()
                    }
                } else {
                    // With fans already shown, paging stops and the footer is removed, using the
                    // same evaluation order as the success branch.
                    viewModel.imageSearchEndReached = true

                    listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)

                    val snackbar = Snackbar.make(
                        root,
                        errorMessage(e = data.exception),
                        Snackbar.LENGTH_INDEFINITE
                    ).setAction(R.string.action_retry) {
                        // The flag is cleared before updateRowsInternal, so loadingDownRow gets a
                        // real index (the fan count). The footer insert is then reported and
                        // scrolled to before the next page is requested.
                        viewModel.imageSearchEndReached = false
                        listAdapter!!.updateRowsInternal()
                        listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                        layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                        viewModel.getCharacterTopFans(viewModel.nextImagesSearchOffset)
                    }

                    // Aligns the snackbar message text to the left.
                    snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                        .gravity = Gravity.LEFT

                    snackbar.show()

                    snack = snackbar
                }
            }
        }

        // On recreation only the scroll position is restored; the progress and error views stay
        // hidden as created.
        if (savedInstanceState != null) {
            val state = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(state)
        } else {
            // On a fresh view, visibility is chosen from whatever the view model already holds,
            // and then the adapter rows are rebuilt.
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

    /**
     * Replaces any open dialog, so at most one is tracked; a failure to dismiss the old one is
     * ignored.
     */
    private fun showLoadingDialog() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (ignored: Exception) {
            }
            loadingDialog = null
        }

        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f).also {
            it.show()
        }
    }

    /**
     * Holds no data of its own; every row is looked up in viewModel.searchResult by position.
     */
    inner class ListAdapter(
        val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * -5 marks a row that does not exist; it lies outside every valid position, and a -5..-5
         * range is empty.
         */
        var rowCount = 0

        var stickerCollectionStartRow = -5
        var stickerCollectionEndRow = -5
        var loadingDownRow = -5

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Fan rows get type 0 and everything else gets type 1, which in practice is only the
         * loading footer.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                in stickerCollectionStartRow until stickerCollectionEndRow -> 0
                else -> 1
            }
        }

        /**
         * Each notify override recomputes the rows first, so getItemCount already matches the
         * change passed to RecyclerView.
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

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (position) {
                in stickerCollectionStartRow until stickerCollectionEndRow -> {
                    val cell = holder.itemView as TopFanCell
                    cell.tag = position
                    // isLast holds only for the final fan row once the end is reached; setData
                    // receives false there and true for every other row. Subtracting the start row
                    // (0) gives the index into searchResult.
                    val isLast = viewModel.imageSearchEndReached &&
                            (position - listAdapter!!.stickerCollectionStartRow) == viewModel.searchResult.size - 1
                    cell.setData(
                        viewModel.searchResult[position - listAdapter!!.stickerCollectionStartRow],
                        !isLast
                    )
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {

            val view: FrameLayout
            when (viewType) {
                0 -> {
                    view = TopFanCell(context, true).also {
                        it.delegate = (object : TopFanCell.TopFanCellDelegate {
                            override fun didPressItem(model: TopCharacterFan) {
                                // Tapping your own entry opens your profile screen; any other
                                // entry opens that user's profile by userId.
                                if (profileUser.user_id == model.userId) {
                                    startActivity(
                                        ProfileActivity.newIntent(
                                            requireContext()
                                        )
                                    )
                                } else {
                                    startActivity(
                                        PeopleProfileActivity.newIntent(
                                            requireContext(),
                                            model.userId
                                        )
                                    )
                                }
                            }
                        })
                    }
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height from
                    // content.
                    view.layoutParams = RecyclerView.LayoutParams(-1, -2)
                }
                1 -> {
                    view = LoadingFooterCell(context).also {
                        it.layoutParams = RecyclerView.LayoutParams(-1, -2)
                    }
                }
                else -> throw IllegalStateException("unsupported viewtype")
            }
            return RecyclerListView.Holder(view)
        }

        /**
         * Example: 3 fans still paging give rows 0–2 as fans, footer at 3 and rowCount 4; once the
         * end is reached, the footer is -5 and rowCount is 3. An empty result gives rowCount 0,
         * with no footer even while loading.
         */
        fun updateRowsInternal() {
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
                stickerCollectionEndRow = loadingDownRow
                stickerCollectionStartRow = stickerCollectionEndRow
            }
        }
    }
}
