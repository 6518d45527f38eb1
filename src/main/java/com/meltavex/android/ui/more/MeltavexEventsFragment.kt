/*
 * Shows a paged list of events in a fragment whose views are built in code: a swipe-to-refresh
 * layout wrapping a RecyclerView, with a centered progress bar and error view stacked in a
 * FrameLayout. The view model owns the loaded events (searchResult), the paging flags and the
 * offsets. The fragment observes its data stream, and on each result it chooses which of list,
 * progress and error is visible and sends matching change notifications to the adapter. The
 * adapter recomputes its row layout from the view model on every notification, so a row index must
 * be read before that recomputation or after an explicit updateRowsInternal. Scrolling near the
 * end requests the next page, while pull-to-refresh, the error view's button and the snackbar
 * action restart or resume loading.
 */
package com.meltavex.android.ui.more

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.databinding.MeltavexEventItemBinding
import com.meltavex.android.model.MeltavexEvent
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.post.feed.PostEntity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.isConnectedToNetwork
import kotlin.math.abs

class MeltavexEventsFragment : Fragment() {
    /**
     * Text given to the error view's empty state whenever the loaded list is empty and no load is
     * running.
     */
    val emptyString: String
        get() = "القائمة فارغة"

    /**
     * Created through its factory with this fragment; it holds the loaded events, paging flags and
     * offsets, so they outlive view recreation.
     */
    private val viewModel: MeltavexEventsViewModel by viewModels { MeltavexEventsViewModel.ViewModelFactory(this) }

    /**
     * Each view sits in a nullable backing field read through a non-null getter; the getters throw
     * between onDestroyView and the next onCreateView.
     */
    var _root: ViewGroup? = null
    val root get() = _root!!

    var _swipeRefresh: SwipeRefreshLayout? = null
    val swipeRefresh get() = _swipeRefresh!!

    var _recycler: RecyclerView? = null
    val recycler get() = _recycler!!

    var _progress: ProgressBar? = null
    val progress get() = _progress!!

    var _errorView: ErrorView? = null
    val errorView get() = _errorView!!

    private var listAdapter: ListAdapter? = null
    /**
     * lateinit because it is only assigned in onCreateView; onSaveInstanceState checks
     * isInitialized before touching it.
     */
    lateinit var layoutManager: LinearLayoutManager

    private var snack: Snackbar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _root = FrameLayout(requireContext()).apply frame@{
            _swipeRefresh = SwipeRefreshLayout(requireContext(), null).apply {
                // Pull-to-refresh goes through retrySearch, which asks the view model to load
                // again with refresh set.
                setOnRefreshListener(this@MeltavexEventsFragment::retrySearch)

                addView(RecyclerView(requireContext(), null).apply {
                    // With clipToPadding off, rows scroll through the padding instead of being cut
                    // at it, so the last row can rise above the 48dp bottom gap.
                    setPadding(0, 8.dpToPx, 0, 48.dpToPx)
                    clipToPadding = false

                    isHorizontalScrollBarEnabled = false
                    isVerticalScrollBarEnabled = false
                    // No item animator, layout animation or predictive animations, so the frequent
                    // row insertions and removals below apply at once.
                    itemAnimator = null
                    layoutAnimation = null

                    val layoutManager = object : LinearLayoutManager(this@MeltavexEventsFragment.context) {
                        override fun supportsPredictiveItemAnimations(): Boolean = false
                    }
                    this.layoutManager = layoutManager
                    // The same instance is kept on the fragment so state saving, state restore and
                    // the snackbar retry can reach it.
                    this@MeltavexEventsFragment.layoutManager = layoutManager
                    adapter = ListAdapter(requireContext()).also { listAdapter = it }
                    setOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            // pos is the last visible row, or 0 when no row is laid out yet, which
                            // skips the paging check below.
                            val pos =
                                if (layoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) 0
                                else abs(layoutManager.findLastVisibleItemPosition())

                            if (pos > 0) {
                                val itemCount = layoutManager.itemCount

                                // Load the next page when close to the end of the list
                                if (pos + 5 > itemCount - 2) {
                                    // These flags keep repeated scroll callbacks from starting a
                                    // second request while one is running or after the last page.
                                    if (!viewModel.searching && !viewModel.imageSearchEndReached) {
                                        viewModel.getEvents(viewModel.nextImagesSearchOffset)
                                    }
                                }
                            }
                        }
                    })
                    _recycler = this
                }, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))
            }
            this@frame.addView(swipeRefresh, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))

            _progress = ProgressBar(requireContext()).apply {
                visibility = View.GONE
                this@frame.addView(this, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            }

            _errorView = ErrorView(requireContext()).apply {
                visibility = View.GONE
                binding.btnTryAgain.setOnClickListener {
                    restartPager()
                }
                this@frame.addView(this, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            }
        }
        return root
    }

    /**
     * Drops every view reference and the adapter so the fragment holds no views after its view is
     * gone, and dismisses an indefinite snackbar that would stay tied to the old root.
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
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // A fragment can save state without ever having created its view, and then the lateinit
        // layout manager is unset.
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.data.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                }
                is Result.Success -> {
                    snack?.dismiss()
                    swipeRefresh.isRefreshing = false
                    progress.visibility = View.GONE
                    errorView.visibility = View.GONE
                    // result.data destructures into the count of newly added events, the offset
                    // they start at and whether all rows must be rebound.
                    val (insertedCount, startRow, shouldRefreshAll) = result.data

                    when {
                        shouldRefreshAll -> {
                            listAdapter!!.notifyDataSetChanged()
                        }
                        insertedCount != 0 -> {
                            recycler.visibility = View.VISIBLE
                            var insertRow = 0
                            if (startRow != 0) {
                                // insertRow is read before notifyItemRangeInserted recomputes
                                // rows, so it is the old end of the event rows, where a new page
                                // appends: with 10 events shown and 5 added, rows 10 to 14 are
                                // inserted and the footer moves to 15. A startRow of 0 inserts
                                // from row 0.
                                insertRow = listAdapter!!.stickerCollectionEndRow
                            }
                            listAdapter!!.notifyItemRangeInserted(insertRow, insertedCount)
                        }
                        viewModel.imageSearchEndReached -> {
                            recycler.visibility = View.VISIBLE
                            // The argument is evaluated before the override recomputes rows, so it
                            // still names the footer row that goes away now that the end is
                            // reached; afterwards loadingDownRow is -5.
                            listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        }
                    }

                    // Covers a success that arrives while a load is still running with nothing to
                    // show, and a finished load that produced no events.
                    if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                        recycler.visibility = View.GONE
                        errorView.visibility = View.GONE
                        progress.visibility = View.VISIBLE
                    } else if (viewModel.searchResult.isEmpty() && !viewModel.searching) {
                        recycler.visibility = View.GONE
                        errorView.visibility = View.VISIBLE
                        errorView.showEmpty(emptyString)
                    }
                }
                is Result.Error -> {
                    swipeRefresh.isRefreshing = false
                    // With nothing loaded, the error replaces the list; otherwise the loaded rows
                    // stay and only the footer gives way to a snackbar.
                    if (viewModel.searchResult.isEmpty()) {
                        recycler.visibility = View.GONE
                        progress.visibility = View.GONE
                        errorView.visibility = View.VISIBLE
                        if (!requireActivity().isConnectedToNetwork()) errorView.showNetworkError()
                        else errorView.showUnknownError()
                    } else {
                        // Setting the end flag before notifyItemRemoved makes the recomputed rows
                        // drop the footer and stops scroll-triggered loads until retry.
                        viewModel.imageSearchEndReached = true

                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        Snackbar.make(root, getErrorMessage(result.exception), Snackbar.LENGTH_INDEFINITE).run {
                            this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
                            setAction(R.string.action_retry) {
                                // Retry clears the end flag and recomputes rows explicitly, so
                                // loadingDownRow names the new footer position before it is
                                // inserted and scrolled to and the next page is requested.
                                viewModel.imageSearchEndReached = false
                                listAdapter!!.updateRowsInternal()
                                listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                                layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                                viewModel.getEvents(viewModel.nextImagesSearchOffset)
                            }
                            show()
                            // Kept so the next success or onDestroyView can dismiss it.
                            snack = this
                        }
                    }
                }
            }
        }

        // On recreation only the scroll position is restored; otherwise the visible view is picked
        // from the view model's current state and all rows are rebuilt.
        if (savedInstanceState != null) {
            layoutManager.onRestoreInstanceState(savedInstanceState.getParcelable("layout-manager-state"))
        } else {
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

    private fun getErrorMessage(e: Throwable): String {
        // The message depends only on connectivity when the error is handled; the exception itself
        // is not inspected.
        val m = if (!requireActivity().isConnectedToNetwork()) R.string.error_connection_error
        else R.string.text_request_error
        return root.context.getString(m)
    }

    private fun restartPager() {
        // Clears the loaded events and marks the end reached so the rebuilt adapter has no rows,
        // shows the progress bar, then requests events with default arguments.
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true
        errorView.visibility = View.GONE
        recycler.visibility = View.GONE
        progress.visibility = View.VISIBLE
        listAdapter?.notifyDataSetChanged()
        viewModel.getEvents()
    }

    private fun retrySearch() {
        // The end flag is set before refreshing so the footer row and scroll-triggered loads stay
        // off until the response arrives.
        viewModel.imageSearchEndReached = true
        viewModel.getEvents(refresh = true)
    }

    /**
     * Rows are the events of searchResult followed, while more pages remain, by one loading
     * footer; the boundaries live in these fields, and -5 marks an absent section.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rowCount = 0
        var stickerCollectionStartRow = -5
        var stickerCollectionEndRow = -5
        var loadingDownRow = -5

        /**
         * Type 0 is an event row and 1 is the loading footer; an absent event section (-5 to -5)
         * matches no row.
         */
        override fun getItemViewType(i: Int): Int {
            if (i >= stickerCollectionStartRow && i < stickerCollectionEndRow) {
                return 0
            }
            return 1
        }

        override fun getItemCount(): Int = rowCount

        /**
         * Each notify override recomputes the row fields first, so getItemCount and the boundaries
         * match the view model before RecyclerView hears of the change; an index argument is
         * evaluated by the caller before that recomputation.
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

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // Only event rows are bound, since the footer cell has no data; the list index is the
            // row minus the event section's start row.
            if (i >= stickerCollectionStartRow && i < stickerCollectionEndRow) {
                val group: Event = holder.itemView as Event
                group.tag = i
                group.setData(viewModel.searchResult[i - listAdapter!!.stickerCollectionStartRow])
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Event rows get a delegate that opens the post details screen for the tapped event's
            // post; any view type other than 0 or 1 throws.
            val view: FrameLayout = when (viewType) {
                0 -> Event(context).apply {
                    delegate = object : Event.EventDelegate {
                        override fun openPostDetails(postId: Long) {
                            startActivity(PostDetailsActivity.intentFullLoad(this@ListAdapter.context, postId, null))
                        }
                    }
                }
                1 -> LoadingFooterCell(context)
                else -> throw IllegalStateException("unsupported viewtype".toString())
            }
            view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        // Event rows first, then a loading footer while more pages remain
        fun updateRowsInternal() {
            // For example, 10 events with more to load give event rows 0 to 9, the footer at 10
            // and rowCount 11; once the end is reached, the footer index is -5 and rowCount is 10.
            // An empty list sets every boundary to -5 and rowCount to 0.
            rowCount = 0
            if (viewModel.searchResult.isNotEmpty()) {
                stickerCollectionStartRow = rowCount
                rowCount += viewModel.searchResult.size
                stickerCollectionEndRow = rowCount
                if (!viewModel.imageSearchEndReached) loadingDownRow = rowCount++
                else loadingDownRow = -5
            } else {
                stickerCollectionEndRow = -5
                stickerCollectionStartRow = stickerCollectionEndRow
                loadingDownRow = stickerCollectionStartRow
            }
        }
    }

    /**
     * A clickable event card that forwards taps to its delegate only when the bound event has a
     * post id.
     */
    class Event(context: Context): FrameLayout(context) {
        val binding = MeltavexEventItemBinding.inflate(LayoutInflater.from(context), this, true)
        /**
         * The last bound event, read by the click listeners so a recycled card opens the post of
         * its current event.
         */
        var model: MeltavexEvent? = null

        interface EventDelegate {
            fun openPostDetails(postId: Long)
        }

        var delegate: EventDelegate? = null

        init {
            setOnClickListener {
                model?.let { item ->
                    if (item.post_id != null)
                        delegate?.openPostDetails(item.post_id)
                }
            }
            binding.postLink.setOnClickListener {
                model?.let { item ->
                    if (item.post_id != null)
                        delegate?.openPostDetails(item.post_id)
                }
            }
            // Lets the hashtag spans set in setData respond to taps inside the description.
            binding.description.movementMethod = LinkMovementMethod.getInstance()
        }

        fun setData(event: MeltavexEvent) {
            with(binding) {
                model = event
                title.text = event.name
                val builder = SpannableStringBuilder(event.description)

                // Each hashtag match becomes an entity with an empty id, the matched text, type
                // "hashtags", its start offset and its length.
                val entities = ArrayList<PostEntity>()
                AndroidUtilities.hashtagPattern.matcher(builder).apply {
                    while (find()) {
                        entities += PostEntity(
                            "",
                            group(0)!!,
                            "hashtags",
                            start(),
                            group(0)!!.length
                        )
                    }
                }

                // Working from the last match back keeps the earlier stored offsets valid even if
                // a replacement changed length; each span joins type, id and name with dots, so a
                // match N gives "hashtags..N".
                for (result in entities.asReversed()) {
                    val spannableString = SpannableString(result.name)
                    spannableString.setSpan(URLSpanUserMention("${result.type}.${result.id}.${result.name}"), 0, spannableString.length, SPAN_EXCLUSIVE_EXCLUSIVE)

                    builder.replace(result.start, result.start + result.length, spannableString)
                }

                description.text = builder

                // The label and value show only for a non-empty date; a null or unparsable date
                // throws inside the try and is ignored, leaving the value text as it was.
                startDateLabel.isVisible = !event.start_date.isNullOrEmpty()
                startDateValue.isVisible = !event.start_date.isNullOrEmpty()
                try {
                    val s = AndroidUtilities.messageFormat.parse(event.start_date!!)
                    startDateValue.text = AndroidUtilities.eventFormat.format(s!!)
                } catch (_: Exception) {
                }
                endDateLabel.isVisible = !event.end_date.isNullOrEmpty()
                endDateValue.isVisible = !event.end_date.isNullOrEmpty()
                try {
                    val s = AndroidUtilities.messageFormat.parse(event.end_date!!)
                    endDateValue.text = AndroidUtilities.eventFormat.format(s!!)
                } catch (_: Exception) {
                }

                // The reward label, value and point icon are hidden together when there is no
                // prize.
                rewardLabel.isVisible = !event.prize.isNullOrEmpty()
                rewardValue.isVisible = !event.prize.isNullOrEmpty()
                pointImage.isVisible = !event.prize.isNullOrEmpty()
                rewardValue.text = event.prize

                // Three known status values get a fixed localized label and color; any other value
                // is shown as received, in the description's text colors.
                when (event.status) {
                    "active" -> {
                        stateValue.text = "نشط"
                        stateValue.setTextColor(context.getCompatColor(R.color.yt_material_green_500))
                    }
                    "paused" -> {
                        stateValue.text = "متوقف"
                        stateValue.setTextColor(context.getCompatColor(R.color.content_rating_mild))
                    }
                    "cancelled" -> {
                        stateValue.text = "ملغاة"
                        stateValue.setTextColor(context.getColorFromAttr(R.attr.blockColor))
                    }
                    else -> {
                        stateValue.text = event.status
                        stateValue.setTextColor(description.textColors)
                    }
                }
                // The link shows only when a tap can open a post.
                postLink.isVisible = event.post_id != null
            }
        }
    }
}
