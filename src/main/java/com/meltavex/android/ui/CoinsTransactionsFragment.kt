/*
 * Shows a paged, pull-to-refresh list of coin transactions fed by CoinsTransactionsViewModel.
 * onCreateView builds the whole view tree in code: a toolbar, a swipe layout holding a
 * RecyclerView, and a centered progress bar and ErrorView. onViewCreated observes viewModel.data
 * and switches between those views for Loading, Success and Error results. Pages are requested by
 * the scroll listener near the list end, by pull-to-refresh and by retry actions through
 * restartPager. ListAdapter reads viewModel.searchResult directly and recomputes its row layout
 * inside every notify call, so the shared list must be changed before the adapter is notified.
 */
package com.meltavex.android.ui

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.ItemSpacingDecorator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.color.MaterialColors
import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.model.Transaction
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.isConnectedToNetwork

import kotlin.math.abs

class CoinsTransactionsFragment : Fragment() {

    /**
     * View references are assigned in onCreateView and dereferenced with !! by the observer and
     * restartPager, so those must only run while the view exists.
     */
    var root: ViewGroup? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var recycler: RecyclerView? = null
    var listAdapter: ListAdapter? = null
    var linearLayoutManager: LinearLayoutManager? = null
    var progress: ProgressBar? = null
    var errorView: ErrorView? = null

    /**
     * Holds the retry snackbar from a failed later page, so a following Loading or Success result
     * can dismiss it.
     */
    private var snack: Snackbar? = null

    /**
     * Created lazily through the factory on first access and scoped to this fragment, so it
     * outlives recreation of the view.
     */
    private val viewModel: CoinsTransactionsViewModel by viewModels {
        CoinsTransactionsViewModel.ViewModelFactory(this)
    }

    /**
     * Picks the message from current connectivity alone: the connection-error string when offline,
     * the request-error string otherwise. Needs root to be set, since the string is read through
     * its context.
     */
    private fun getErrorMessage(e: Throwable): String {
        val m = if (!isConnectedToNetwork(requireActivity())) {
            R.string.error_connection_error
        } else {
            R.string.text_request_error
        }
        return root!!.context.getString(m)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val rootLayout = FrameLayout(requireContext())
        root = rootLayout

        val toolbarLayout = AppBarLayout(requireContext())
        rootLayout.addView(toolbarLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 56))

        val toolbar = MaterialToolbar(requireContext())
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        toolbarLayout.addView(toolbar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

        toolbar.title = "سجل استخدام النجوم"

        val swipeRefreshLayout = SwipeRefreshLayout(requireContext())
        // Setting the end flag before the request also stops the scroll listener from asking for
        // further pages until the flag is cleared again.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.imageSearchEndReached = true
            viewModel.getTransactions(refresh = true)
        }

        rootLayout.addView(swipeRefreshLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 0f, 56f, 0f, 0f))
        swipeRefresh = swipeRefreshLayout

        val recyclerView = RecyclerView(requireContext())
        recyclerView.updatePadding(
            left = getDpToPx(6),
            top = getDpToPx(8),
            right = getDpToPx(6),
            bottom = getDpToPx(4)
        )
        // Lets items scroll through the padding area instead of being clipped at its edge.
        recyclerView.clipToPadding = false

        recyclerView.isHorizontalScrollBarEnabled = false
        recyclerView.isVerticalScrollBarEnabled = false
        // With no item animator, inserted pages and the removed loading footer change the list
        // without animation.
        recyclerView.itemAnimator = null
        recyclerView.layoutAnimation = null

        swipeRefreshLayout.addView(recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
        recycler = recyclerView

        val linearLayoutManager = object : LinearLayoutManager(requireContext()) {}

        recyclerView.layoutManager = linearLayoutManager
        // An index of -1 appends this decoration after any already added.
        recyclerView.addItemDecoration(ItemSpacingDecorator(getDpToPx(8)), -1)

        val adapter = ListAdapter(requireContext())
        listAdapter = adapter
        recyclerView.adapter = adapter

        recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This holds the last visible adapter position, or 0 when nothing is visible, and
                // the paging check below compares it with the item count.
                val visibleItemCount = if (linearLayoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) 0 else abs(linearLayoutManager.findLastVisibleItemPosition())

                // A last visible position of 0 never triggers paging. Example: 20 transactions
                // plus the footer give itemCount 21, so the check is last + 5 > 19, which first
                // holds when position 15 becomes visible.
                if (visibleItemCount > 0) {
                    // Load the next page once the list is scrolled close to its end
                    if (visibleItemCount + 5 > linearLayoutManager.itemCount - 2) {
                        // Skips the request while one is in flight or when no further page is
                        // expected, so repeated scroll callbacks do not issue duplicate requests.
                        if (!viewModel.searching && !viewModel.imageSearchEndReached) {
                            viewModel.getTransactions(viewModel.nextImagesSearchOffset)
                        }
                    }
                }
            }


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // Hides the soft keyboard as soon as the user starts dragging the list.
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        activity?.currentFocus?.hideKeyboard()
                    }
                }
            }
        })

        val progressBar = ProgressBar(requireContext())
        progressBar.isGone = true
        rootLayout.addView(progressBar, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER))
        progress = progressBar

        val errorLayout = ErrorView(requireContext())
        errorLayout.isGone = true
        // The error view's retry button reloads from the first page through restartPager.
        errorLayout.binding.btnTryAgain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                restartPager()
            }
        })
        rootLayout.addView(errorLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER))
        errorView = errorLayout

        return rootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and the !! view
        // references below are set whenever this runs.
        viewModel.data.observe(viewLifecycleOwner) { result ->
            if (result is Result.Loading) {
                snack?.dismiss()
                progress!!.isVisible = true
                recycler!!.isGone = true
                errorView!!.isGone = true

                listAdapter!!.notifyDataSetChanged()
            } else if (result is Result.Success) {
                snack?.dismiss()
                swipeRefresh!!.isRefreshing = false

                progress!!.isGone = true
                errorView!!.isGone = true

                // The success payload is cast to RefreshAction and split into the number of new
                // items, the insert start and a full-reload flag.
                val (insertedCount, insertStart, reload) = result.data as RefreshAction

                // reload redraws everything; otherwise new items are inserted as a range, and an
                // empty page with the end reached only drops the loading footer.
                if (reload) {
                    recycler!!.isVisible = true

                    listAdapter!!.notifyDataSetChanged()
                } else if (insertedCount != 0) {
                    recycler!!.isVisible = true

                    // transactionsEndRow is read before the notify override recomputes rows, so it
                    // still holds the old item count. Example: with 20 items shown and 10 appended
                    // this calls notifyItemRangeInserted(20, 10), after which rows span 0 to 30
                    // and any footer sits at 30.
                    val start = if (insertStart == 0) 0 else listAdapter!!.transactionsEndRow
                    listAdapter!!.notifyItemRangeInserted(start, insertedCount)
                } else {
                    if (viewModel.imageSearchEndReached) {
                        recycler!!.isVisible = true

                        // The argument is the footer position from the previous row computation;
                        // the override then recomputes rows without the footer before telling
                        // RecyclerView.
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }
                }

                // An empty result keeps the progress bar up while a request is still running, and
                // shows the empty message once none is.
                if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                    recycler!!.isGone = true
                    errorView!!.isGone = true
                    progress!!.isVisible = true
                } else if (!viewModel.searching && viewModel.searchResult.isEmpty()) {
                    recycler!!.isGone = true
                    errorView!!.isVisible = true
                    errorView!!.showEmpty(emptyString)
                }
            } else if (result is Result.Error) {
                // An error on an empty list replaces the screen with ErrorView; an error with
                // items already loaded keeps them, stops paging and offers a retry snackbar.
                swipeRefresh!!.isRefreshing = false

                if (viewModel.searchResult.isEmpty()) {
                    recycler!!.isGone = true
                    progress!!.isGone = true
                    errorView!!.isVisible = true

                    if (!isConnectedToNetwork(requireActivity())) {
                        errorView!!.showNetworkError()
                    } else {
                        errorView!!.showUnknownError()
                    }
                } else {
                    // Marking the end first makes the recompute inside notifyItemRemoved drop the
                    // footer, whose old position is passed as the argument; the check skips this
                    // when no footer was shown.
                    viewModel.imageSearchEndReached = true
                    if (listAdapter!!.loadingDownRow >= 0) {
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }

                    val message = getErrorMessage(result.exception)

                    // The snackbar stays until a later Loading or Success result dismisses it or
                    // retry is pressed. Its text is left-aligned and its action restarts loading
                    // from the first page.
                    snack = Snackbar.make(root!!, message, Snackbar.LENGTH_INDEFINITE).apply {
                        this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
                        setAction(R.string.action_retry) {
                            restartPager()
                        }
                        show()
                    }
                }
            }
        }
    }

    /**
     * Message given to ErrorView when a finished load leaves no transactions.
     */
    val emptyString: String
        get() = "القائمة فارغة"

    /**
     * Clearing the results first makes the notifyDataSetChanged recompute produce zero rows, so no
     * stale rows are bound while the first page is fetched behind the progress bar.
     */
    fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true

        errorView!!.isGone = true
        recycler!!.isGone = true
        progress!!.isVisible = true

        listAdapter?.notifyDataSetChanged()

        viewModel.getTransactions()
    }

    /**
     * Inner so it can read viewModel.searchResult directly. The row fields below are valid only
     * after updateRowsInternal has run.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rowCount = 0

        // -5 marks a row that is not present
        var transactionsStartRow = -5
        var transactionsEndRow = -5
        var loadingDownRow = -5

        init {
            setHasStableIds(true)
        }

        /**
         * Transaction rows use the item's hashCode as their stable id, so equal transactions share
         * one; every other row returns 2.
         */
        override fun getItemId(position: Int): Long {
            if (position >= transactionsStartRow && position < transactionsEndRow) {
                return viewModel.searchResult[position - transactionsStartRow].hashCode().toLong()
            }
            return 2
        }

        override fun getItemCount(): Int = rowCount

        /**
         * Type 0 is a transaction row and 1 is the loading footer; onCreateViewHolder throws for
         * any other value.
         */
        override fun getItemViewType(position: Int): Int {
            if (position >= transactionsStartRow && position < transactionsEndRow) {
                return 0
            }
            return 1 // LoadingFooterCell
        }

        /**
         * Each notify override recomputes rows before calling super, so getItemCount and the row
         * fields already match the shared list when RecyclerView reacts. Arguments are evaluated
         * before the recompute, which lets callers pass old positions.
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

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view: FrameLayout = when (viewType) {
                0 -> {
                    val cell = TransactionCell(context)
                    cell.delegate = object : TransactionCell.TransactionCellDelegate {
                        override fun didPressItem(transaction: Transaction) {

                        }
                    }

                    cell
                }
                1 -> {
                    LoadingFooterCell(context).apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }
                else -> throw IllegalStateException("not supported viewType")
            }

            // Both cell types end up with match-parent width and wrap-content height, replacing
            // the params set on the footer above, and are wrapped in a RecyclerListView.Holder.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Only transaction rows are bound, since the footer needs no data. Indexing with
            // position matches the list because transactionsStartRow is 0 whenever rows exist.
            if (position >= transactionsStartRow && position < transactionsEndRow) {
                (holder.itemView as TransactionCell).setData(viewModel.searchResult[position])
            }
        }

        /**
         * Lays out transactions from 0 to the list size, then one footer row while more pages are
         * expected. Example: 3 results with the end not reached give start 0, end 3, footer 3 and
         * rowCount 4; with the end reached the footer is -5 and rowCount is 3; an empty list gives
         * rowCount 0.
         */
        fun updateRowsInternal() {
            rowCount = 0

            // Transaction row(s)
            val searchResult = viewModel.searchResult

            if (searchResult.isNotEmpty()) {
                transactionsStartRow = rowCount
                transactionsEndRow = (searchResult.size + transactionsStartRow).also { rowCount = it }

                if (!viewModel.imageSearchEndReached) {
                    loadingDownRow = rowCount
                    rowCount++
                } else {
                    loadingDownRow = -5
                }
            } else {
                transactionsStartRow = -5
                transactionsEndRow = -5
                loadingDownRow = -5
            }
        }
    }

    /**
     * A single transaction row. Title and date use right gravity, while the signed amount and the
     * star box holding coins_remaining are placed by offsets alone.
     */
    class TransactionCell(context: Context) : FrameLayout(context) {

        var delegate: TransactionCellDelegate? = null
        var transaction: Transaction? = null

        val title: TextView
        val subtitle: TextView
        val amount: TextView
        val star: ImageView
        val starValues: TextView

        init {
            val root = object : FrameLayout(context) {}
            addView(root, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 12f, 0f, 12f, 0f))

            title = AppCompatTextView(context)
            title.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            title.textSize = 20f
            title.maxLines = 1
            title.setLines(1)
            title.isSingleLine = true
            title.ellipsize = TextUtils.TruncateAt.END
            title.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            root.addView(title, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 24, Gravity.RIGHT, 56f, 16f, 16f, 0f))

            subtitle = AppCompatTextView(context)
            subtitle.textSize = 16f
            subtitle.maxLines = 1
            subtitle.setLines(1)
            subtitle.isSingleLine = true
            subtitle.ellipsize = TextUtils.TruncateAt.END
            subtitle.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            root.addView(subtitle, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT, 56f, 48f, 16f, 16f))

            amount = AppCompatTextView(context)
            amount.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            amount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28f)
            amount.maxLines = 1
            amount.setLines(1)
            amount.isSingleLine = true
            amount.ellipsize = TextUtils.TruncateAt.END
            amount.includeFontPadding = false
            amount.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            root.addView(amount, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 28, 16f, 10f, 0f, 0f))

            val contentLayout = object : LinearLayout(context) {}
            // Keeps the star box at least 50dp wide; the weighted zero-width Space pushes the
            // count to the box's far end.
            contentLayout.minimumWidth = getDpToPx(50)
            root.addView(contentLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 28, 12f, 48f, 0f, 0f))

            star = ImageView(context)
            star.scaleType = ImageView.ScaleType.FIT_CENTER
            star.setImageResource(R.drawable.star)
            contentLayout.addView(star, LayoutHelper.createLinear(16, 16, Gravity.LEFT or Gravity.CENTER_VERTICAL, 9, 0, 4, 0))

            val space = Space(context)
            contentLayout.addView(space, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1f))

            starValues = TextView(context)
            starValues.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            starValues.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            starValues.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            contentLayout.addView(starValues, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0, 0, 9, 0))

            // Clicks before setData has stored a transaction, or with no delegate set, do nothing.
            root.setOnClickListener {
                transaction?.also {
                    delegate?.didPressItem(it)
                }
            }
        }

        fun setData(transaction: Transaction) {
            this.transaction = transaction

            title.text = transaction.operation_name

            // created_at is parsed with AndroidUtilities.messageFormat and shown as yyyy/MM/dd. If
            // parsing fails the exception is swallowed and the subtitle keeps its previous text.
            try {
                val time = AndroidUtilities.messageFormat.parse(transaction.created_at)!!

                subtitle.text = TimeUtil.formatMessageDate(time, "yyyy/MM/dd")
            } catch (ignored: Exception) {
            }

            // Only the exact type "plus" is shown as a gain; any other value gets a minus sign and
            // the second color. Both colors are composited with alpha 209 of 255.
            if (transaction.transaction_type == "plus") {
                amount.text = "+${transaction.coins}"
                amount.setTextColor(MaterialColors.compositeARGBWithAlpha(Color.parseColor("#269E2B"), 209))
            } else {
                amount.text = "-${transaction.coins}"
                amount.setTextColor(MaterialColors.compositeARGBWithAlpha(Color.parseColor("#FFFFFF"), 209))
            }

            // Shows coins_remaining as plain number text beside the star.
            starValues.text = "${transaction.coins_remaining}"
        }

        /**
         * Receives the stored transaction when a row is tapped.
         */
        interface TransactionCellDelegate {
            fun didPressItem(transaction: Transaction)
        }
    }

}
