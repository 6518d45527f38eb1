/*
 * Shows a paged list of users who reacted, driven by ReactionListViewModel, whose mutable
 * searchResult list the adapter reads directly instead of keeping its own copy. The first page is
 * requested from onResume at most once per view model. Later pages are requested while scrolling
 * near the end. The view model's data LiveData then switches between spinner, error view and list,
 * and issues insert or remove notifications. Before each notify call the inner ListAdapter
 * rebuilds its row map (user rows, then an optional loading footer), so searchResult and
 * imageSearchEndReached must be updated before notifying. Follow and unfollow results are sent
 * back to the on-screen cell through the row index kept in its tag.
 */
package com.meltavex.android.ui.post.reactions

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.ReactionListFragmentBinding
import com.meltavex.android.model.post.ReactionUser
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.ui.profile.self.ProfileActivity
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.getBackendErrorMessageIfAvailable
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork
import uy.kohesive.injekt.injectLazy
import kotlin.math.abs

class ReactionListFragment : Fragment(R.layout.reaction_list_fragment) {
    private val binding by viewBinding(ReactionListFragmentBinding::bind)

    private val viewModel by viewModels<ReactionListViewModel> {
        ReactionListViewModel.ViewModelFactory(this)
    }

    private val prefs by injectLazy<PreferenceHelper>()

    /**
     * Read from preferences on first access only; it is compared with a tapped user's id to choose
     * between the own-profile screen and another person's profile.
     */
    private val profile: ProfileData by lazy {
        prefs.profileUser().get()
    }

    private val gson by injectLazy<Gson>()

    /**
     * Cleared in onDestroyView; the observers dereference it with !!, so they rely on only running
     * while the view, and with it this adapter, exists.
     */
    private var listAdapter: ListAdapter? = null
    /**
     * Assigned in onViewCreated; onSaveInstanceState checks isInitialized because state can be
     * saved before any view was created.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Kept so an indefinite snackbar can be dismissed on the next successful load or when the view
     * is destroyed.
     */
    private var snack: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, before onViewCreated builds the adapter and its cells.
        Theme.createVerifiedDrawable(requireContext())
        Theme.createDividerPaint(requireContext())
    }

    override fun onDestroyView() {
        listAdapter = null
        snack?.dismiss()
        snack = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        when {
            // The flag lives on the view model, which outlives the view, so returning to the
            // screen or recreating the view does not start a second initial load.
            !viewModel.requestHasBeenSend -> {
                viewModel.requestHasBeenSend = true
                viewModel.getReactions(viewModel.nextImagesSearchOffset)

                // Checked right after getReactions; the spinner shows only if searching is already
                // true while the list is still empty.
                when {
                    (viewModel.searching && viewModel.searchResult.isEmpty()) -> {
                        binding.progress.visibility = View.VISIBLE
                        binding.recycler.visibility = View.GONE
                        binding.errorView.visibility = View.GONE
                    }
                    viewModel.searchResult.isEmpty() -> {
                        binding.progress.visibility = View.GONE
                        binding.recycler.visibility = View.GONE
                        binding.errorView.visibility = View.VISIBLE
                        binding.errorView.showEmpty("\u0644\u0627 \u062a\u0648\u062c\u062f \u0628\u064a\u0627\u0646\u0627\u062a")
                    }
                    viewModel.searchResult.isNotEmpty() -> {
                        binding.progress.visibility = View.GONE
                        binding.errorView.visibility = View.GONE
                        binding.recycler.visibility = View.VISIBLE
                    }
                    else -> {
                    }
                }

                // Goes through the adapter override, so the row map is rebuilt from the current
                // list before the full refresh.
                listAdapter?.notifyDataSetChanged()
            }
            else -> {
            }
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
        // The 56dp bottom padding, with clipToPadding off, lets the last rows scroll up clear of
        // the bottom edge instead of being cut off by the padding.
        binding.recycler.setPadding(0.dpToPx, 5.dpToPx, 0.dpToPx, 56.dpToPx)
        binding.recycler.clipToPadding = false
        binding.recycler.isHorizontalScrollBarEnabled = false
        binding.recycler.isVerticalScrollBarEnabled = false
        // No item animator, so the range inserts and footer removals below apply at once.
        binding.recycler.itemAnimator = null
        binding.recycler.layoutAnimation = null
        layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.layoutManager = layoutManager
        listAdapter = ListAdapter(requireContext())
        binding.recycler.adapter = listAdapter

        // Set OnScroll listener to recycler view
        binding.recycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    activity?.currentFocus?.let {
                        it.hideKeyboard()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With nothing laid out the first-visible query returns NO_POSITION; 0 is used
                // instead, and the > 0 check below then requests no page.
                val lastVisibleItemPosition =
                    if (layoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) 0
                    else abs(layoutManager.findLastVisibleItemPosition())
                if (lastVisibleItemPosition > 0) {
                    val threshold = 5
                    val totalItemCount = layoutManager.itemCount
                    // Example: 20 user rows plus the footer gives itemCount 21, so the limit is
                    // 19; at last visible position 15, 15 + 5 = 20 > 19 and the next page is
                    // requested, while at 14 it is not. The searching and end-reached flags
                    // prevent duplicate or pointless requests.
                    if ((lastVisibleItemPosition + threshold) > totalItemCount - 2 && !viewModel.searching &&
                        !viewModel.imageSearchEndReached
                    ) {
                        viewModel.getReactions(viewModel.nextImagesSearchOffset)
                    }
                }
            }
        })
        // Empties the list and rebuilds the rows with no footer before the spinner shows, then
        // calls getReactions with its default argument.
        binding.errorView.binding.btnTryAgain.setOnClickListener {
            viewModel.searchResult.clear()
            viewModel.imageSearchEndReached = true
            binding.errorView.visibility = View.GONE
            binding.recycler.visibility = View.GONE
            binding.progress.visibility = View.VISIBLE
            listAdapter?.notifyDataSetChanged()
            viewModel.getReactions()
        }

        // Observer the data perform view action
        viewModel.data.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    snack?.dismiss()
                    binding.progress.visibility = View.GONE
                    binding.errorView.visibility = View.GONE
                    // The payload holds the number of new items and the start position of the
                    // page. A nonzero start means an appended page, inserted at the old
                    // feedsEndRow, which is read before notifyItemRangeInserted rebuilds the rows.
                    // Example: 20 loaded, 10 arrive, so rows 20–29 are inserted and the footer
                    // moves to 30.
                    val (itemCount, startPosition) = it.data
                    if (itemCount != 0) {
                        binding.recycler.visibility = View.VISIBLE
                        val startRow = if (startPosition != 0) listAdapter!!.feedsEndRow else 0
                        listAdapter!!.notifyItemRangeInserted(startRow, itemCount)
                    } else if (viewModel.imageSearchEndReached) {
                        binding.recycler.visibility = View.VISIBLE
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }
                    when {
                        viewModel.searching && viewModel.searchResult.isEmpty() -> {
                            binding.recycler.visibility = View.GONE
                            binding.errorView.visibility = View.GONE
                            binding.progress.visibility = View.VISIBLE
                        }
                        !viewModel.searching && viewModel.searchResult.isEmpty() -> {
                            binding.recycler.visibility = View.GONE
                            binding.errorView.visibility = View.VISIBLE
                            binding.errorView.showEmpty("\u0644\u0627 \u062a\u0648\u062c\u062f \u0628\u064a\u0627\u0646\u0627\u062a")
                        }
                        else -> {
                        }
                    }
                }
                is Result.Error -> {
                    // With nothing loaded yet the error fills the screen; otherwise the loaded
                    // rows stay and the failure is reported in a snackbar.
                    if (viewModel.searchResult.isEmpty()) {
                        binding.recycler.visibility = View.GONE
                        binding.progress.visibility = View.GONE
                        binding.errorView.visibility = View.VISIBLE
                        when {
                            !requireActivity().isConnectedToNetwork() -> {
                                binding.errorView.showNetworkError()
                            }
                            else -> {
                                binding.errorView.showUnknownError()
                            }
                        }
                    } else {
                        // Setting the flag first means the rebuild inside notifyItemRemoved drops
                        // the footer, while the argument still holds the footer's old index.
                        viewModel.imageSearchEndReached = true
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        val message = when {
                            !requireActivity().isConnectedToNetwork() -> {
                                R.string.error_connection_error
                            }
                            else -> {
                                R.string.text_request_error
                            }
                        }
                        val snackbar = Snackbar.make(binding.root, binding.root.context.getString(message), Snackbar.LENGTH_INDEFINITE)
                        // Left-aligns the message text inside the snackbar.
                        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = Gravity.LEFT
                        snackbar.setAction(R.string.action_retry) {
                            // Retry clears the end flag and rebuilds the rows explicitly, so
                            // loadingDownRow already has the footer's new index when it is passed
                            // to notifyItemInserted, then scrolls to that footer and requests the
                            // next page.
                            viewModel.imageSearchEndReached = false
                            listAdapter!!.updateRowsInternal()
                            listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                            layoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                            viewModel.getReactions(viewModel.nextImagesSearchOffset)
                        }
                        snackbar.show()
                        snack = snackbar
                    }
                }
                else -> {
                }
            }
        }

        viewModel.followAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is Result.Success -> {
                    val (reaction, index) = it.data
                    // The index refers to searchResult; adding feedsStartRow (0 whenever the list
                    // is non-empty) turns it into an adapter position, matched against the
                    // position stored in each attached cell's tag.
                    val newRowIndex = listAdapter!!.feedsStartRow + index
                    var cell: ReactionUserCell? = null
                    for (i in 0 until binding.recycler.childCount) {
                        val child = binding.recycler.getChildAt(i)
                        if (child is ReactionUserCell) {
                            val row = child.tag as Int
                            // Only attached children are searched, so a cell scrolled off screen
                            // is not updated here; the range test skips tags outside the loaded
                            // list.
                            if (viewModel.searchResult.isEmpty() || (row >= 0 && row < viewModel.searchResult.size)) {
                                if (row == newRowIndex) {
                                    cell = child
                                    break
                                }
                            }
                        }
                    }
                    cell?.setFollowingState(reaction)
                }
                is Result.Error -> {
                    activity?.toast(it.exception.getBackendErrorMessageIfAvailable(gson))
                }
                else -> {
                }
            }
        })

        // Mirrors the follow observer: it finds the on-screen cell by row tag and refreshes its
        // button, or toasts the backend error message.
        viewModel.unFollowAction.observe(viewLifecycleOwner, EventObserver {
            when (it) {
                is Result.Success -> {
                    val (reaction, index) = it.data
                    val newRowIndex = listAdapter!!.feedsStartRow + index
                    var cell: ReactionUserCell? = null
                    for (i in 0 until binding.recycler.childCount) {
                        val child = binding.recycler.getChildAt(i)
                        if (child is ReactionUserCell) {
                            val row = child.tag as Int
                            if (viewModel.searchResult.isEmpty() || (row >= 0 && row < viewModel.searchResult.size)) {
                                if (row == newRowIndex) {
                                    cell = child
                                    break
                                }
                            }
                        }
                    }
                    cell?.setFollowingState(reaction)
                }
                is Result.Error -> {
                    activity?.toast(it.exception.getBackendErrorMessageIfAvailable(gson))
                }
                else -> {
                }
            }
        })

        // Restored after the layout manager and adapter are attached, so the saved scroll position
        // applies to this list.
        savedInstanceState?.let {
            val state = it.getParcelable<Parcelable>("layout-manager-state")
            layoutManager.onRestoreInstanceState(state)
        }
    }

    /**
     * Row positions are computed only by updateRowsInternal. Each notify override runs it first,
     * so getItemCount and the row ranges match the view model when RecyclerView handles the
     * change.
     */
    inner class ListAdapter(val context: Context) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var rowCount = 0
        /**
         * -5 marks a row that does not exist; it lies outside every valid position, so range
         * checks and footer comparisons fail for it.
         */
        var feedsStartRow = -5
        var feedsEndRow = -5
        var loadingDownRow = -5


        init {
            // Stable ids are user_id for user rows and 1 for the footer, so two entries with the
            // same user_id would share an id.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        override fun getItemId(position: Int): Long {
            if (position >= feedsStartRow && position < feedsEndRow) {
                return viewModel.searchResult[position - feedsStartRow].user_id
            }
            return 1
        }

        /**
         * Type 0 is a user row and type 1 is the footer; onCreateViewHolder builds one view for
         * each and rejects any other type.
         */
        override fun getItemViewType(position: Int): Int {
            if (position >= feedsStartRow && position < feedsEndRow) {
                return 0
            }
            return 1
        }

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
            val type = getItemViewType(position)
            // Copies the start row once so the index into searchResult and the divider test use
            // the same offset.
            val startChatRowLocal = feedsStartRow
            when (type) {
                0 -> {
                    val cell = holder.itemView as ReactionUserCell
                    // Stores the adapter position so the follow and unfollow observers can find
                    // this cell among the recycler's children.
                    cell.tag = position
                    cell.setData(
                            model = viewModel.searchResult[position - startChatRowLocal],
                            divider = position - startChatRowLocal != viewModel.searchResult.size - 1
                    )
                }
                1 -> {
                    if (position == loadingDownRow) {
                        // Forces the footer to full width when it is bound.
                        holder.itemView.layoutParams?.let {
                            it.width = MATCH_PARENT
                            holder.itemView.layoutParams = it
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val androidView: FrameLayout = when (viewType) {
                0 -> {
                    ReactionUserCell(context).apply {
                        delegate = (object : ReactionUserCell.ReactionUserCellDelegate {
                            override fun didPressItem(model: ReactionUser) {
                                when {
                                    // Tapping one's own entry opens the self profile; any other
                                    // user opens the people profile with that user's id.
                                    profile.user_id == model.user_id -> {
                                        startActivity(ProfileActivity.newIntent(requireActivity()))
                                    }
                                    else -> {
                                        startActivity(PeopleProfileActivity.newIntent(requireActivity(), model.user_id))
                                    }
                                }
                            }

                            override fun didPressFollow(model: ReactionUser) {
                                viewModel.follow(model)
                            }

                            override fun didPressUnfollow(model: ReactionUser) {
                                viewModel.unFollow(model)
                            }

                        })
                    }
                }
                1 -> LoadingFooterCell(context)
                else -> throw IllegalStateException("not supported viewType")
            }
            // Every row fills the width and wraps its height.
            androidView.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            return RecyclerListView.Holder(androidView)
        }

        /**
         * Example: 12 results with more to load give start 0, end 12, footer 12 and rowCount 13;
         * once the end is reached the footer is -5 and rowCount is 12; an empty list sets all
         * three markers to -5 with rowCount 0.
         */
        fun updateRowsInternal() {
            rowCount = 0

            if (viewModel.searchResult.isNotEmpty()) {
                feedsStartRow = rowCount
                rowCount += viewModel.searchResult.size
                feedsEndRow = rowCount
                if (!viewModel.imageSearchEndReached) loadingDownRow = rowCount++ else loadingDownRow = -5
            } else {
                loadingDownRow = -5
                feedsStartRow = -5
                feedsEndRow = -5
            }
        }
    }

}
