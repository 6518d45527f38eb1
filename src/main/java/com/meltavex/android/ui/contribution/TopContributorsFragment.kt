/*
 * Shows a paged list of top contributors inside a swipe-to-refresh RecyclerView whose views are
 * built in code. The view model owns the contributor list and the paging flags. The fragment
 * observes its data LiveData, and each Success result's row count, offset and reset flag decide
 * which adapter notification is sent. The adapter keeps no copy of the data: each notify override
 * first runs updateRowsInternal, which recomputes row positions from viewModel.searchResult and
 * imageSearchEndReached, so the view model list must already be updated when a notify is sent.
 * Scrolling near the end requests the next page, and an error shows either the full-screen error
 * view or a retry snackbar, depending on whether rows are already shown.
 */
package com.meltavex.android.ui.contribution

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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.TopContributersItemBinding
import com.meltavex.android.model.media.TopContributorItem
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.isConnectedToNetwork
import java.util.Locale
import kotlin.math.abs
import uy.kohesive.injekt.injectLazy

class TopContributorsFragment : Fragment() {

    private val prefs: PreferenceHelper by injectLazy()
    val gson: Gson by injectLazy()

    /**
     * Resolved on first use by casting the stored preference value to ProfileData, so a value of
     * another type throws ClassCastException at that point; it is compared with a tapped
     * contributor's id to choose which profile screen opens.
     */
    private val ownerUserId by lazy { (prefs.profileUser().get() as ProfileData).user_id }

    val viewModel: TopContributorsViewModel by viewModels(
        factoryProducer = { TopContributorsViewModel.ViewModelFactory(this) }
    )

    private var snack: Snackbar? = null
    /**
     * The backing views are nullable so onDestroyView can drop them; the non-null getters below
     * throw if used before onCreateView or after onDestroyView.
     */
    var _recycler: RecyclerView? = null
    var _progress: ProgressBar? = null
    var _root: FrameLayout? = null
    var _swipeRefresh: SwipeRefreshLayout? = null
    var _errorView: ErrorView? = null
    val recycler: RecyclerView get() = _recycler!!
    val progress: ProgressBar get() = _progress!!
    val root: FrameLayout get() = _root!!
    val swipeRefresh: SwipeRefreshLayout get() = _swipeRefresh!!
    val errorView: ErrorView get() = _errorView!!
    /**
     * Passed to ErrorView.showEmpty when a finished load leaves the list empty.
     */
    val emptyString: String get() = "القائمة فارغة"

    /**
     * Created in onViewCreated, which is why onSaveInstanceState checks isInitialized before
     * reading it.
     */
    lateinit var layoutManager: LinearLayoutManager
    var listAdapter: ListAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root FrameLayout holds the SwipeRefreshLayout, with the recycler inside it, plus a
        // centered progress bar and error view layered on top; both of those start hidden.
        _root = FrameLayout(requireContext()).apply {
            _swipeRefresh = SwipeRefreshLayout(requireContext(), null).also { view ->
                addView(view, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ))
                _recycler = RecyclerView(requireContext(), null).apply {
                    // With clipToPadding off, the 48dp bottom padding adds scroll room below the
                    // last row instead of cutting rows off at the padding edge.
                    setPadding(0, 5.dpToPx, 0, 48.dpToPx)
                    clipToPadding = false
                    setHorizontalScrollBarEnabled(false)
                    setVerticalScrollBarEnabled(false)
                    // With no item animator, inserts and removals apply at once without animation.
                    itemAnimator = null
                    layoutAnimation = null
                }.also { view.addView(it, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )) }
            }
            _progress = ProgressBar(requireContext()).apply {
                visibility = View.GONE
            }.also { addView(it, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )) }
            _errorView = ErrorView(requireContext()).apply {
                visibility = View.GONE
            }.also { addView(it, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )) }
        }
        return root
    }

    override fun onDestroyView() {
        // Detaches the layout manager, clears the view references and dismisses the snackbar,
        // which is attached to root, so nothing here outlives the destroyed view.
        _recycler?.layoutManager = null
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

    override fun onResume() {
        super.onResume()
        // The flag is kept in the view model, which is scoped to the fragment rather than its
        // view, so the first page is requested once per view model and not on every resume.
        if (!viewModel.requestHasBeenSend) {
            viewModel.requestHasBeenSend = true
            viewModel.getTopContributors()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new manager is built for each view; the state restored at the end of onViewCreated is
        // applied to this instance.
        layoutManager = object : LinearLayoutManager(context) {

            override fun supportsPredictiveItemAnimations() = false
        }

        recycler.layoutManager = layoutManager
        listAdapter = ListAdapter(requireContext())
        recycler.adapter = listAdapter

        recycler.setOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Holds the last visible adapter position, or 0 when nothing is visible, and
                    // is not a count. For example, with the last visible position 14 and 20 items,
                    // 14 + 5 = 19 is more than 18, so the next page loads; at position 12, 17 is
                    // not more than 18, so nothing happens.
                    val visibleItemCount =
                        if (layoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION)
                            0 else abs(layoutManager.findLastVisibleItemPosition())

                    if (visibleItemCount <= 0)
                        return

                    val totalItemCount = layoutManager.itemCount

                    // Load the next page once the last visible row gets close to the end
                    if (visibleItemCount + 5 > totalItemCount - 2) {
                        // While a load is in flight or after the last page, scroll events send no
                        // further requests.
                        if (!viewModel.searching && !viewModel.imageSearchEndReached) {
                            viewModel.getTopContributors(
                                offset = viewModel.nextImagesSearchOffset
                            )
                        }
                    }
                }
            }
        )

        // Retrying from the full-screen error clears the list, and notifyDataSetChanged then
        // recomputes the layout to zero rows before the first page is requested again with default
        // arguments.
        errorView.binding.btnTryAgain.setOnClickListener {
            errorView.visibility = View.GONE
            recycler.visibility = View.GONE
            progress.visibility = View.VISIBLE

            viewModel.searchResult.clear()
            viewModel.imageSearchEndReached = true

            listAdapter?.notifyDataSetChanged()
            viewModel.getTopContributors()
        }

        // Setting the end flag first means the next updateRowsInternal lays out no footer row
        // during the refresh load.
        swipeRefresh.setOnRefreshListener {
            viewModel.imageSearchEndReached = true
            viewModel.getTopContributors(refresh = true)
        }

        viewModel.data.observe(viewLifecycleOwner) { result ->
            if (result is Result.Loading) {
                progress.visibility = View.VISIBLE
                recycler.visibility = View.GONE
                errorView.visibility = View.GONE
            } else if (result is Result.Success) {
                snack?.dismiss()

                swipeRefresh.isRefreshing = false
                progress.visibility = View.GONE
                errorView.visibility = View.GONE

                // If reset is set, everything is rebound. Otherwise the new rows are inserted at
                // position 0 for the first page, or after the existing rows. oldCount is read
                // before notifyItemRangeInserted recomputes the rows, so it is still the previous
                // end. For example, with 20 rows shown and a page of 20 arriving, 20 rows are
                // inserted at 20, and the recomputation then moves the end to 40.
                val (rowCount, offset, reset) = result.data
                var oldCount = 0
                if (reset) {
                    listAdapter!!.notifyDataSetChanged()
                } else {
                    if (rowCount != 0) {
                        recycler.visibility = View.VISIBLE
                        if (offset == 0) {
                            oldCount = 0
                        } else {
                            oldCount = listAdapter!!.stickerCollectionEndRow
                        }
                        listAdapter!!.notifyItemRangeInserted(
                            oldCount,
                            rowCount
                        )
                    } else if (viewModel.imageSearchEndReached) {
                        // An empty page once the end is reached removes the footer. The argument
                        // is read before the override recomputes the rows, so it is still the old
                        // footer position.
                        recycler.visibility = View.VISIBLE
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }
                }

                // After the notifications, an empty list shows the spinner while a search is still
                // running, or the empty message otherwise.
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
                swipeRefresh.isRefreshing = false
                // With no rows shown, the error replaces the list. With rows already shown, the
                // footer is removed and a snackbar offers a retry, so the loaded rows stay
                // visible.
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
                    viewModel.imageSearchEndReached = true

                    listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    val text = when {
                        !requireActivity().isConnectedToNetwork() -> {
                            root.context.getString(R.string.error_connection_error)
                        }
                        else -> root.context.getString(R.string.text_request_error)
                    }

                    // The snackbar is kept in a field so the next Success or onDestroyView can
                    // dismiss it, since LENGTH_INDEFINITE never hides it by itself.
                    snack = Snackbar.make(root, text, Snackbar.LENGTH_INDEFINITE).apply {
                        this.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                            .gravity = Gravity.LEFT
                        setAction(R.string.action_retry) {
                            // Retry clears the end flag and recomputes the rows so loadingDownRow
                            // points at the slot after the last contributor. It then inserts and
                            // scrolls to the footer there and requests the same next offset.
                            viewModel.imageSearchEndReached = false

                            listAdapter!!.updateRowsInternal()
                            listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                            layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                            viewModel.getTopContributors(offset = viewModel.nextImagesSearchOffset)
                        }
                        show()
                    }
                }
            }
        }

        // The saved scroll position is restored only after the layout manager and adapter have
        // been attached above.
        savedInstanceState?.let { bundle ->
            val state = bundle.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(state)
        }
    }

    /**
     * A contributor row: a tap calls the callback only once setData has set a model, and recycled
     * cells are rebound through setData.
     */
    class TopContributorCell constructor(
        context: Context,
        onItemClick: ((TopContributorItem) -> Unit)
    ) : FrameLayout(context) {

        var model: TopContributorItem? = null
        val binding = TopContributersItemBinding
            .inflate(LayoutInflater.from(context), this, true)

        init {
            background = getDrawableFromAttr(
                context,
                R.attr.selectableItemBackground
            )

            setOnClickListener {
                model?.let(onItemClick)
            }

            // The points field is hidden for every row.
            binding.points.visibility = View.GONE
        }

        fun setData(model: TopContributorItem) {
            this.model = model

            // Ranks below 10 get a leading zero: 7 becomes "#07", while 12 stays "#12".
            binding.rank.text = "#${if (model.rank < 10) "0" else ""}${model.rank}"
            binding.userName.text = model.user_full_name
            // With Locale.US grouping, 12345 always shows as "12,345", whatever the device locale
            // is.
            binding.totalEdits.text = String.format(Locale.US, "%,d", model.contributions)
            // Clearing the previous request first keeps a recycled cell from showing the earlier
            // user's image while the new one loads.
            GlideApp.with(this)
                .clear(binding.userImage)
            GlideApp.with(this)
                .load(model.user_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(android.R.color.transparent)
                .centerCrop()
                .circleCrop()
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(binding.userImage)
        }
    }

    /**
     * Declared inner so it can read viewModel and ownerUserId and call the fragment's
     * startActivity directly.
     */
    inner class ListAdapter constructor(
        val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var rowCount = 0
        /**
         * -5 marks a row as absent: with start and end both -5, the range -5..-6 is empty, so no
         * position counts as a contributor row.
         */
        var stickerCollectionStartRow = -5
        var stickerCollectionEndRow = -5
        var loadingDownRow = -5

        init {
            // Stable ids come from getItemId: contributor rows use user_id, and any other row,
            // such as the footer, returns 2.
            setHasStableIds(true)
        }

        override fun getItemCount() = rowCount

        /**
         * The position is shifted by the start row to index into the view model list; for example,
         * with the start at 0, position 3 reads searchResult[3].
         */
        override fun getItemId(position: Int): Long {
            if (position in stickerCollectionStartRow..(stickerCollectionEndRow - 1))
                return viewModel.searchResult[position - stickerCollectionStartRow].user_id

            return 2L
        }

        /**
         * View type 0 is a contributor row; any position outside the contributor range, meaning
         * the footer, is type 1.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                position in stickerCollectionStartRow..(stickerCollectionEndRow - 1) -> {
                    0
                }
                else -> 1
            }
        }

        /**
         * Each notify override recomputes the rows before forwarding, so getItemCount matches the
         * view model list at the moment RecyclerView applies the change.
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
            if (position in stickerCollectionStartRow..(stickerCollectionEndRow - 1)) {
                // Only contributor rows are bound here; the footer cell needs no data.
                val cell = holder.itemView as TopContributorCell
                cell.tag = position
                cell.setData(
                    viewModel
                        .searchResult[position - listAdapter!!.stickerCollectionStartRow]
                )
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = when (viewType) {
                0 -> {
                    // Tapping your own entry opens your own profile screen, while any other
                    // contributor opens the people profile for that user's id.
                    TopContributorCell(context) { contributor ->
                        if (ownerUserId == contributor.user_id) {
                            startActivity(ProfileActivity.newIntent(context))
                        } else {
                            val intent =
                                PeopleProfileActivity.newIntent(
                                    context,
                                    contributor.user_id
                                )
                            startActivity(intent)
                        }
                    }
                }
                1 -> {
                    LoadingFooterCell(context)
                }
                else -> error("unsupported viewtype")
            }
            // Each row gets full width and wrap-content height, whichever view type it is.
            view.layoutParams =
                RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            return RecyclerListView.Holder(view)

        }

        /**
         * Rebuilds the row layout from the view model. For example, 20 results with more pages
         * give start 0, end 20, footer 20 and 21 rows. The same 20 with the end reached give
         * footer -5 and 20 rows, and an empty list sets all markers to -5 and the row count to 0.
         */
        fun updateRowsInternal() {

            rowCount = 0

            val searchResult = viewModel.searchResult

            if (searchResult.isNotEmpty()) {
                stickerCollectionStartRow = rowCount
                rowCount += searchResult.size
                stickerCollectionEndRow = rowCount
                if (!viewModel.imageSearchEndReached) {
                    loadingDownRow = rowCount++
                } else {
                    loadingDownRow = -5
                }
            } else {
                loadingDownRow = -5
                stickerCollectionStartRow = -5
                stickerCollectionEndRow = -5
            }
        }

    }

}
