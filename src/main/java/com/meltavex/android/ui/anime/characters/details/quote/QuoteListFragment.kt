/*
 * Shows a character's quotes as a paged list with a loading footer, and switches between a centred
 * progress bar, an error or empty view and the list. onCreateView builds the views in code, and a
 * scroll listener asks QuoteListViewModel for the next page near the end of the list.
 * onViewCreated watches the view model's Result stream and turns each page into adapter insert or
 * remove calls. The inner ListAdapter rebuilds its row layout from viewModel.searchResult before
 * every notify call, so the row positions always match the list the view model holds.
 */
package com.meltavex.android.ui.anime.characters.details.quote

import android.annotation.SuppressLint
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

import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.model.media.CharacterQuote
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.characters.details.QuoteCell
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.isConnectedToNetwork

import kotlin.math.abs

class QuoteListFragment : Fragment() {

    /**
     * Created in onCreateView and kept after onDestroyView, so onSaveInstanceState can still write
     * its scroll state when no view exists.
     */
    lateinit var layoutManager: LinearLayoutManager
    var listAdapter: ListAdapter? = null
    private var snack: Snackbar? = null
    val viewModel by viewModels<QuoteListViewModel> {
        QuoteListViewModel.ViewModelFactory(this)
    }

    /**
     * Backing fields for the views, set in onCreateView and cleared in onDestroyView; the non-null
     * getters below throw if used while the fragment has no view.
     */
    var _root: ViewGroup? = null
    var _recycler: RecyclerView? = null
    var _progress: ProgressBar? = null
    var _errorView: ErrorView? = null

    val root get() = _root!!
    val recycler get() = _recycler!!
    val progress get() = _progress!!
    val errorView get() = _errorView!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _root = FrameLayout(requireContext())

        _recycler = RecyclerView(requireContext(), null).apply {

            // The 48dp bottom padding with clipToPadding off leaves room under the last row while
            // rows still scroll through the padded area.
            setPadding(12.dpToPx, 5.dpToPx, 12.dpToPx, 48.dpToPx)
            clipToPadding = false

            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            layoutAnimation = null
            itemAnimator = null
            // Predictive item animations are turned off, matching the removed item animator, so
            // inserts and removes redraw at once.
            this@QuoteListFragment.layoutManager =
                object : LinearLayoutManager(this@QuoteListFragment.context) {
                    override fun supportsPredictiveItemAnimations() = false
                }
            layoutManager = this@QuoteListFragment.layoutManager
            adapter = ListAdapter(requireContext()).apply {
                listAdapter = this
            }
            root.addView(this, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
            setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView, dx: Int, dy: Int
                ) {

                    // The value checked below is the last visible position, or 0 when no first
                    // position is known. It is not the first visible position. With 20 rows and
                    // position 14 last visible, 14 + 5 = 19 > 18 and the next page loads; at
                    // position 12, 17 > 18 fails.
                    val firstItem =
                        this@QuoteListFragment.layoutManager.findFirstVisibleItemPosition()
                    val firstVisibleItem =
                        if (firstItem == RecyclerView.NO_POSITION) 0 else abs(
                            this@QuoteListFragment.layoutManager.findLastVisibleItemPosition()
                        )
                    if (firstVisibleItem > 0) {
                        val totalItemCount = this@QuoteListFragment.layoutManager.itemCount
                        if (firstVisibleItem + 5 > totalItemCount - 2) {

                            // A page is only requested when no request is running and the end has
                            // not been reached, so repeated scroll events do not start duplicate
                            // loads.
                            if (!viewModel.searching &&
                                !viewModel.imageSearchEndReached
                            ) {

                                viewModel.getCharacterQuotes(
                                    viewModel.nextImagesSearchOffset
                                )
                            }
                        }
                    }
                }
            })
        }

        _progress = ProgressBar(requireContext()).apply {
            visibility = View.GONE
            root.addView(this, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        }

        _errorView = ErrorView(requireContext()).apply {
            visibility = View.GONE
            // Retry from the full-screen error view starts paging again from the beginning.
            binding.btnTryAgain.apply {
                setOnClickListener {
                    restartPager()
                }
            }
            root.addView(this, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        }

        return root
    }

    /**
     * Clears the loaded quotes and sets the end flag so no footer row is laid out for the empty
     * list. It shows the progress bar and requests the first page with the view model's default
     * arguments.
     */
    private fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true
        errorView.visibility = View.GONE
        recycler.visibility = View.GONE
        progress.visibility = View.VISIBLE
        listAdapter?.notifyDataSetChanged()
        viewModel.getCharacterQuotes()
    }

    /**
     * The message depends only on the network state: a connection error when offline, otherwise a
     * general request error.
     */
    private fun getErrorMessage(e: Throwable): String {
        val m = if (!requireActivity().isConnectedToNetwork()) {

            R.string.error_connection_error
        } else {

            R.string.text_request_error
        }
        return root.context.getString(m)
    }

    override fun onDestroyView() {
        // Saves the scroll state and detaches the manager from the recycler, then puts the state
        // back into the same manager. A later onSaveInstanceState can then read the position after
        // the views are dropped.
        val layoutState = layoutManager.onSaveInstanceState()
        _recycler?.layoutManager = null
        layoutManager.onRestoreInstanceState(layoutState)
        _root = null
        _recycler = null
        _progress = null
        _errorView = null
        listAdapter = null
        snack?.dismiss()
        snack = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The guard is needed because the state can be saved before onCreateView has ever run.
        if (::layoutManager.isInitialized) {
            outState.putParcelable(
                "layout-manager-state",
                layoutManager.onSaveInstanceState()
            )
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.apply {

            data.observe(viewLifecycleOwner) {
                when (it) {
                    is Result.Error -> {

                        // With no quotes loaded, the error replaces the whole screen; otherwise
                        // the loaded quotes stay and a snackbar reports the failure.
                        if (viewModel.searchResult.isEmpty()) {
                            recycler.visibility = View.GONE
                            progress.visibility = View.GONE
                            errorView.visibility = View.VISIBLE

                            if (requireActivity().isConnectedToNetwork()) {
                                errorView.showUnknownError()
                            } else {
                                errorView.showNetworkError()
                            }

                        } else {

                            // Marking the end removes the footer from the row layout. The argument
                            // to notifyItemRemoved is read before the override recomputes rows, so
                            // it is still the old footer position.
                            viewModel.imageSearchEndReached = true
                            listAdapter!!.notifyItemRemoved(
                                listAdapter!!.loadingDownRow
                            )
                            val message = getErrorMessage(it.exception)

                            snack = Snackbar.make(
                                root, message, Snackbar.LENGTH_INDEFINITE
                            ).also { snack ->
                                snack.view.findViewById<TextView>(
                                    com.google.android.material.R.id.snackbar_text
                                ).gravity = Gravity.LEFT
                                // Retry clears the end flag and rebuilds the rows so
                                // loadingDownRow points at a new footer after the last quote. It
                                // inserts and scrolls to that footer, then asks for the next page.
                                snack.setAction(R.string.action_retry) {

                                    viewModel.imageSearchEndReached = false

                                    listAdapter!!.updateRowsInternal()
                                    listAdapter!!.notifyItemInserted(
                                        listAdapter!!.loadingDownRow
                                    )
                                    layoutManager.scrollToPosition(
                                        listAdapter!!.loadingDownRow
                                    )

                                    viewModel.getCharacterQuotes(
                                        viewModel.nextImagesSearchOffset
                                    )
                                }
                                snack.show()
                            }
                        }
                    }
                    is Result.Loading -> {}
                    is Result.Success -> {

                        snack?.dismiss()
                        progress.visibility = View.GONE
                        errorView.visibility = View.GONE

                        // The first value is the number of quotes added by this page. A second
                        // value of 0 means the page was the first one, so rows go in at position
                        // 0.
                        val (added, value) = it.data
                        if (added != 0) {

                            recycler.visibility = View.VISIBLE
                            // stickerCollectionEndRow is read before the insert recomputes rows,
                            // so it is the old end. With 20 quotes shown and 10 added, the insert
                            // covers rows 20 to 29.
                            val offset =
                                if (value == 0) 0 else listAdapter!!.stickerCollectionEndRow

                            listAdapter!!.notifyItemRangeInserted(offset, added)
                        } else {

                            // An empty page that ends the list only needs the footer row taken
                            // away.
                            if (viewModel.imageSearchEndReached) {
                                recycler.visibility = View.VISIBLE
                                listAdapter!!.notifyItemRemoved(
                                    listAdapter!!.loadingDownRow
                                )
                            }
                        }

                        // After handling the page, an empty list shows the spinner while a request
                        // is still running, or the empty message once it has finished.
                        if (searching && searchResult.isEmpty()) {
                            recycler.visibility = View.GONE
                            errorView.visibility = View.GONE
                            progress.visibility = View.VISIBLE
                        } else if (!searching && searchResult.isEmpty()) {
                            recycler.visibility = View.GONE
                            errorView.visibility = View.VISIBLE
                            errorView.showEmpty(emptyString = getEmptyString())
                        }
                    }
                }
            }
        }

        // After recreation only the scroll position is restored; the quotes themselves come from
        // the view model, which outlives the view.
        if (savedInstanceState != null) {
            val state: Parcelable? = savedInstanceState.getParcelable("layout-manager-state")
            layoutManager.onRestoreInstanceState(state)
        } else {

            // With no saved state, the initial visibility follows whatever the view model already
            // holds, and then the rows are rebuilt from it.
            if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                progress.visibility = View.VISIBLE
                recycler.visibility = View.GONE
                errorView.visibility = View.GONE
            } else if (viewModel.searchResult.isEmpty()) {
                progress.visibility = View.GONE
                recycler.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                errorView.showEmpty(emptyString = getEmptyString())
            } else if (viewModel.searchResult.isNotEmpty()) {
                progress.visibility = View.GONE
                errorView.visibility = View.GONE
                recycler.visibility = View.VISIBLE
            }
            listAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Rows run from stickerCollectionStartRow up to but not including stickerCollectionEndRow, one
     * per quote, followed by one loading footer row while more pages may exist. -5 marks a range
     * or footer that is absent.
     */
    inner class ListAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var rowCount = 0
        var stickerCollectionStartRow = -5
        var stickerCollectionEndRow = -5
        var loadingDownRow = -5

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * View type 0 is a quote cell; every other position, in practice the footer, is type 1.
         */
        override fun getItemViewType(i: Int): Int {
            if (i >= stickerCollectionStartRow &&
                i < stickerCollectionEndRow
            ) {
                return 0
            }
            return 1
        }

        /**
         * Each notify override recomputes the row layout first, so getItemCount and the row bounds
         * agree with the change RecyclerView is told about.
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
            // Footer rows have nothing to bind.
            if (position < stickerCollectionStartRow ||
                position >= stickerCollectionEndRow
            ) return
            val view = holder.itemView as QuoteCell
            view.tag = position
            // The quote index is the row minus the start row; with quotes starting at 0 the row
            // number is used directly.
            view.setData(viewModel.searchResult[
                    position - this@QuoteListFragment.listAdapter!!.stickerCollectionStartRow
            ])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            @SuppressLint("ViewConstructor")
            val view = when (viewType) {
                0 -> {

                    QuoteCell(context, true).apply {
                        delegate = (object: QuoteCell.QuoteCellDelegate {
                            // Tapping a quote opens the series screen for the anime the quote
                            // comes from.
                            override fun didPressItem(quote: CharacterQuote) {
                                val seriesIntent = SeriesActivity.animeIntent(
                                    this@ListAdapter.context,
                                    quote.anime_id,
                                    quote.anime_name
                                )
                                startActivity(seriesIntent)
                            }
                        })
                    }
                }
                1 -> {

                    LoadingFooterCell(context)
                }
                else -> {

                    // Only the two types from getItemViewType are expected; any other type fails
                    // at once.
                    error("unsupported viewtype")
                }
            }

            view.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        /**
         * Recomputes the row layout from scratch. For example, 7 quotes with more pages to come
         * give quote rows 0 to 6, the footer at row 7 and 8 rows in total. Once the end is reached
         * there are 7 rows and no footer, and an empty list gives 0 rows with every marker at -5.
         */
        fun updateRowsInternal() {

            rowCount = 0
            val searchImages = viewModel.searchResult
            if (!searchImages.isNullOrEmpty()) {

                stickerCollectionStartRow = rowCount
                rowCount += searchImages.size
                stickerCollectionEndRow = rowCount
                if (!viewModel.imageSearchEndReached) {

                    loadingDownRow = rowCount
                    rowCount++
                } else {
                    loadingDownRow = -5
                }
            } else {
                loadingDownRow = -5
                stickerCollectionEndRow = -5
                stickerCollectionStartRow = -5
            }
        }
    }

    /**
     * Returns the fixed text that the empty state shows in errorView.
     */
    fun getEmptyString(): String {
        return "القائمة فارغة"
    }
}
