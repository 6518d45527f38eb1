/*
 * Shows a paged list of conversations in a RecyclerView, keeps it in step with live events, and
 * lets the user open or delete a conversation. The view model's searchResult list is the data
 * behind every row: page loads, delete results and NotificationCenter events change it, and the
 * fragment then tells ListAdapter which rows changed. ListAdapter recomputes its row layout
 * (conversation rows, then an optional loading footer) inside every notify call, so the list must
 * be changed before the matching notify call. Paging runs through the scroll listener and the
 * searching and imageSearchEndReached flags; restartPager resets everything, and the companion
 * flow lets other code ask for the same reset. Event observers are added in onViewCreated and
 * removed in onDestroyView.
 */
package com.meltavex.android.ui.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.ConversationFragmentBinding
import com.meltavex.android.model.ConversationData
import com.meltavex.android.model.isVerified
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.LoadingDialog
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import uy.kohesive.injekt.injectLazy

/**
 * Receives NotificationCenter events for new messages, read status, removals and online-user lists
 * while the view exists; the adapter is an inner class, so it reads viewModel.searchResult
 * directly.
 */
class DialogsFragment : Fragment(R.layout.conversation_fragment),
    NotificationCenter.NotificationCenterDelegate {

    /**
     * View binding for the [R.layout.conversation_fragment]
     * to access our layout stuff safely.
     */
    val binding by viewBinding(ConversationFragmentBinding::bind)

    /**
     * The factory receives this fragment; viewModels scopes the view model to the fragment, so its
     * list and paging flags outlive view recreation and are read again by each new adapter.
     */
    val viewModel by viewModels<DialogsViewModel> {
        DialogsViewModel.ViewModelFactory(this) }
    private val prefs: PreferenceHelper by injectLazy()
    /**
     * Read from preferences once, on first access, and then kept for the life of the fragment;
     * only openUserProfile uses it.
     */
    private val user: ProfileData by lazy { prefs.profileUser().get() }
    /**
     * Holds at most one dialog, because showLoadingDialog dismisses any previous one before
     * storing the new one.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun dismissLoadingDialog() {
        loadingDialog?.run {
            // An exception from dismiss is swallowed, so the reference below is cleared even when
            // dismiss throws.
            try {
                dismiss()
            } catch (error: Exception) {
            }
            loadingDialog = null
        }
    }

    /**
     * The error argument is not consulted; the text depends only on connectivity: the
     * connection-error string when offline, otherwise the generic request-error string.
     */
    private fun getErrorMessage(error: Throwable) =
            binding.root.context.getString(if (!isConnectedToNetwork(
                            requireActivity())) R.string.error_connection_error
                    else R.string.text_request_error)

    private fun showLoadingDialog() {
        dismissLoadingDialog()
        loadingDialog = LoadingDialog(requireActivity(), false, 0.6f).also { dialog ->
            dialog.show()
        }

    }

    /**
     * Full reload from the first page. Setting imageSearchEndReached before the refresh stops the
     * scroll listener from asking for another page while the list is empty, and
     * notifyDataSetChanged recomputes rows so the count drops to 0 and every row index to -5.
     */
    private fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true

        binding.errorView.isVisible = false
        binding.progress.isVisible = true
        binding.recycler.isVisible = false
        listAdapter?.notifyDataSetChanged()
        viewModel.getConversation()
    }

    /**
     * Assigned in onViewCreated; onSaveInstanceState checks isInitialized because state can be
     * saved when no view was ever created.
     */
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Kept so the next successful load can dismiss an indefinite error snackbar.
     */
    private var snack: Snackbar? = null

    /**
     * Conversations adapter.
     */
    internal var listAdapter: ListAdapter? = null

    /**
     *
     * Update visibility of views.
     *
     */
    private fun updateSearchInterface() {
        // Picks one of three states from the list and the searching flag: loading with nothing to
        // show yet shows only the progress view; an idle empty list shows the fixed empty-state
        // text; any content shows the list. The third branch covers everything the first two
        // leave.
        when {
            viewModel.searching && viewModel.searchResult.isEmpty() -> {
                binding.progress.visibility = View.VISIBLE
                binding.recycler.visibility = View.GONE
                binding.errorView.visibility = View.GONE
            }
            viewModel.searchResult.isEmpty() -> {
                binding.progress.visibility = View.GONE
                binding.recycler.visibility = View.GONE
                binding.errorView.visibility = View.VISIBLE
                binding.errorView.showEmpty("لا توجد رسائل")
            }
            viewModel.searchResult.isNotEmpty() -> {
                binding.progress.visibility = View.GONE
                binding.errorView.visibility = View.GONE
                binding.recycler.visibility = View.VISIBLE
            }
        }
        // Also recomputes adapter rows, since callers reach here after the list size changed.
        listAdapter?.notifyDataSetChanged()
    }

    /**
     * Each event finds its row by matching an id against searchResult. Items outside the loaded
     * pages are ignored, and an argument of the wrong type ends handling silently. Visible rows
     * are rebound in place rather than notified, so row positions stay as they are.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.conversationReceiveNewMessage -> {

                val data = (args[0] as? ConversationData) ?: return
                // A list index maps to row conversationsStartRow + index; with start 0, index 3 is
                // row 3.
                val index = viewModel.searchResult.indexOfFirst {
                    data.conversation_id == it.conversation_id
                }

                if (index != -1) {
                    // update the element data
                    data.userOnline = viewModel.searchResult[index].userOnline
                    // The incoming object replaces the stored one but takes over its online flag,
                    // so the presence shown for that user survives the replacement.
                    viewModel.searchResult[index] = data

                    (binding.recycler.findViewHolderForPosition(
                        listAdapter!!.conversationsStartRow + index
                    ) as? RecyclerListView.Holder)?.also { holder ->
                        listAdapter?.onBindViewHolder(holder, listAdapter!!.conversationsStartRow + index)
                    }
                        // The message badge preference is cleared only when the conversation is
                        // already in the loaded list.
                        prefs.messageBadge().set(false)
                }
            }
            NotificationCenter.updateMessageReadStatus -> {
                val conversationId = args[0] as? Long ?: return
                val index = viewModel.searchResult.indexOfFirst {
                    conversationId == it.conversation_id
                }

                // The row is marked read and, if on screen, rebound; off-screen rows show the flag
                // on their next bind.
                if (index != -1) {
                    // set the current conversation as seen.
                    viewModel.searchResult[index].is_read = 1

                    (binding.recycler.findViewHolderForPosition(
                        listAdapter!!.conversationsStartRow + index
                    ) as? RecyclerListView.Holder)?.also { holder ->
                        listAdapter?.onBindViewHolder(holder, listAdapter!!.conversationsStartRow + index)
                    }
                }
            }
            NotificationCenter.removeConversation -> {
                val conversationId = args[0] as? Long ?: return
                val index = viewModel.searchResult.indexOfFirst {
                    conversationId == it.conversation_id
                }

                // If the removal empties the list, the empty state is shown with a full refresh;
                // otherwise only that row is removed. For example, index 2 with start row 0
                // removes row 2, and the override recomputes rows before the removal is
                // dispatched.
                if (index != -1) {
                    viewModel.searchResult.removeAt(index)
                    if (viewModel.searchResult.isEmpty())
                        updateSearchInterface()
                    else {
                        val realPos = listAdapter!!.conversationsStartRow + index
                        listAdapter?.notifyItemRemoved(realPos)
                    }
                }
            }

            NotificationCenter.onlineUserList -> {
                val onlineList = args[0] as? List<*> ?: return
                // get set
                val setUsers = onlineList.filterIsInstance<Long>().toSet()
                viewModel.searchResult.forEach { data ->
                    if (setUsers.contains(data.user_id))
                        data.userOnline = true
                }
                AndroidUtilities.updateVisibleRows(binding.recycler)
            }

        }
    }

    /**
     * Handles the result of ChatActivity started by onItemClick with the same request code; the
     * chat returns a user id and that user's online flag.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            123213 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val userId = data.getLongExtra("user_id", -1L)
                    // -1 is the default when the extra is missing, so a result without a user id
                    // changes nothing.
                    if (userId == -1L)
                        return

                    val isOnline = data.getBooleanExtra("online", false)
                    // Only the first conversation with that user is updated.
                    val index = viewModel.searchResult.indexOfFirst { it.user_id ==  userId }

                    if (index != -1) {
                        viewModel.searchResult[index].userOnline = isOnline
                        // Rebinds only when the row has a view holder; other rows pick up the flag
                        // on their next bind.
                        listAdapter?.also { adapter ->
                            binding.recycler.findViewHolderForAdapterPosition(
                                adapter.conversationsStartRow + index
                            )?.also { holder ->
                                adapter.onBindViewHolder(holder, adapter.conversationsStartRow + index)
                            }
                        }
                    }

                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.createConversationResources(requireContext())
    }

    /**
     * Undoes each addObserver from onViewCreated so no event reaches a destroyed view; clearing
     * listAdapter makes click and scroll callbacks return early.
     */
    override fun onDestroyView() {
        NotificationCenter.getGlobalInstance().removeObserver(this,
            NotificationCenter.conversationReceiveNewMessage)
        NotificationCenter.getGlobalInstance().removeObserver(this,
            NotificationCenter.updateMessageReadStatus)
        NotificationCenter.getGlobalInstance().removeObserver(this,
            NotificationCenter.removeConversation)

        NotificationCenter.getGlobalInstance().removeObserver(this,
            NotificationCenter.onlineUserList)

        listAdapter = null
        dismissLoadingDialog()
        super.onDestroyView()
    }

    /**
     * Positions outside the conversation rows, such as the loading footer, are ignored. Missing
     * user fields fall back to -1, a fixed placeholder name, empty strings and false, so the chat
     * can still open.
     */
    fun onItemClick(position: Int) {
        val adapter = listAdapter ?: return
        if (position < adapter.conversationsStartRow || position >= adapter.conversationsEndRow)
            return
        val data = viewModel.searchResult[position - adapter.conversationsStartRow]
        val conversationId = data.conversation_id
        val userId = data.user?.user_id ?: -1L
        val userName = data.user?.user_full_name ?: "مستخدم غير معروف"
        val imageUrl = data.user?.user_image_url ?: ""
        val handler = data.user?.user_handle ?: ""
        val verified = data.user?.isVerified ?: false

        // The request code is the one matched in onActivityResult, so the online flag the chat
        // returns is written back to this row.
        startActivityForResult(ChatActivity.newIntent(requireContext(), conversationId, userId,
            userName, imageUrl, verified, handler, true, data.userOnline), 123213)
    }

    /**
     * Returns false for rows that are not conversations, so the long press is not consumed.
     * Otherwise it offers a single delete item, whose outcome arrives through
     * deleteConversationAction.
     */
    fun onLongItemClick(view: View, position: Int): Boolean {
        val adapter = listAdapter ?: return false

        if (position < adapter.conversationsStartRow || position >= adapter.conversationsEndRow)
            return false
        val data = viewModel.searchResult[position - adapter.conversationsStartRow]

        val bottomSheetBuilder = BottomSheet.Builder(requireContext())
        bottomSheetBuilder.setTitle(data.user?.user_full_name ?: "مستخدم غير معروف", true)
        bottomSheetBuilder.setItems(listOf("حذف المحادثة"), intArrayOf(
            R.drawable.ic_baseline_delete_24)) { _, _ ->
            viewModel.deleteConversation(data.conversation_id)
        }

        bottomSheetBuilder.show()
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (::layoutManager.isInitialized) {
            // Only the scroll position is saved; the list itself lives in the view model.
            outState.putParcelable("layout-manager-state", layoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Added here and removed in onDestroyView, so events arrive only while the view and
        // binding exist.
        NotificationCenter.getGlobalInstance().addObserver(this,
            NotificationCenter.conversationReceiveNewMessage)
        NotificationCenter.getGlobalInstance().addObserver(this,
            NotificationCenter.updateMessageReadStatus)
        NotificationCenter.getGlobalInstance().addObserver(this,
            NotificationCenter.removeConversation)

        NotificationCenter.getGlobalInstance().addObserver(this,
            NotificationCenter.onlineUserList)

        /**
         * A [androidx.recyclerview.widget.RecyclerView] containing the loaded conversations.
         */
        binding.recycler.apply {

            // Pads the list bottom by the system-bar inset so the last row can scroll above the
            // bars; the insets are returned unconsumed.
            ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                view.updatePadding(bottom = bars.bottom + 0.dpToPx)
                insets
            }
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            // With no layout animation and no item animator, inserts, removals and rebinds show at
            // once.
            layoutAnimation = null
            itemAnimator = null

            // The layout manager is kept in a field so its state can be saved and restored.
            this@DialogsFragment.layoutManager = LinearLayoutManager(requireContext())
            setLayoutManager(this@DialogsFragment.layoutManager)
            // A new adapter is made for each view; it starts with zero rows until a notify call
            // recomputes them.
            adapter = ListAdapter(requireContext()).also { listAdapter = it }
            setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (listAdapter == null) return
                    // No request is sent while one is in flight or after the last page.
                    if (viewModel.searching || viewModel.imageSearchEndReached) return
                    // load the next page once the end of the list is reached
                    if (!recyclerView.canScrollVertically(1)) {
                        // canScrollVertically(1) is false at the bottom; the offset is the current
                        // size, so with 20 items loaded the next page starts at 20.
                        viewModel.getConversation(viewModel.searchResult.size)
                    }
                }
            })
        }

        // Both the error view's retry button and pull-to-refresh restart from the first page.
        binding.errorView.binding.btnTryAgain.setOnClickListener { restartPager() }
        binding.swipeRefresh.setOnRefreshListener { restartPager() }


        // on data loaded or error
        viewModel.data.observe(viewLifecycleOwner) { data ->

            when {
                data is Result.Success -> {
                    snack?.dismiss()
                    binding.swipeRefresh.isRefreshing = false
                    binding.progress.visibility = View.GONE
                    binding.errorView.isVisible = false

                    // Success carries a pair: the number of newly added items and the offset they
                    // were requested at.
                    val data1 = data.data
                    val itemCount = data1.first
                    val offset = data1.second
                    if (itemCount != 0) {
                        binding.recycler.isVisible = true
                        // The index is read before notifyItemRangeInserted recomputes rows, so it
                        // is the old end row, where the new page starts. With 20 rows loaded and
                        // 20 more added, rows 20 to 39 are inserted, and the end row then becomes
                        // 40.
                        val index = if (offset == 0) 0
                            else listAdapter!!.conversationsEndRow
                        listAdapter!!.notifyItemRangeInserted(index, itemCount)
                    } else if (viewModel.imageSearchEndReached) {
                        binding.recycler.isVisible = true
                        // An empty page after the end was reached drops the footer. The argument
                        // is read before the override resets loadingDownRow to -5.
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }

                    // While a load is still running with nothing to show, the progress view stays;
                    // an idle empty result shows the empty-state text.
                    if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                        binding.recycler.visibility = View.GONE
                        binding.errorView.visibility = View.GONE
                        binding.progress.visibility = View.VISIBLE
                    }
                    else if (!viewModel.searching) {
                        if (viewModel.searchResult.isEmpty()) {
                            binding.recycler.visibility = View.GONE
                            binding.errorView.visibility = View.VISIBLE
                            binding.errorView.showEmpty("لا توجد رسائل")
                        }
                    }
                }
                data is Result.Error -> {
                    val throwable = data.exception

                    binding.swipeRefresh.isRefreshing = false
                    // With nothing loaded, the whole screen shows a network or unknown error,
                    // chosen by connectivity; otherwise the loaded rows stay visible.
                    if (viewModel.searchResult.isEmpty()) {
                        binding.recycler.isVisible = false
                        binding.progress.visibility = View.GONE
                        binding.errorView.isVisible = true
                        if (!isConnectedToNetwork(requireActivity()))
                            binding.errorView.showNetworkError()
                        else
                            binding.errorView.showUnknownError()
                    } else {

                        // Marking the end drops the footer row and stops scrolling from requesting
                        // pages until retry restarts the pager.
                        viewModel.imageSearchEndReached = true
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)

                        val message = getErrorMessage(throwable)
                        // The snackbar stays until the next success dismisses it through snack, or
                        // its retry action restarts the pager.
                        val snackbar = Snackbar.make(binding.rootCoordinator,
                                message, Snackbar.LENGTH_INDEFINITE).apply {
                            view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                                    .run { gravity = Gravity.LEFT }
                            setAction(R.string.action_retry) { restartPager() }
                        }
                        snackbar.show()
                        snack = snackbar
                    }
                }
            }

        }

        viewModel.deleteConversationAction.observe(viewLifecycleOwner, EventObserver {  data ->
            when {
                data == Result.Loading -> { showLoadingDialog() }
                // Success data is used as the list index of the removed conversation. The list
                // must already be shorter by then, because the notify call recomputes rows from
                // it.
                data is Result.Success -> {
                    dismissLoadingDialog()

                    if (viewModel.searchResult.isEmpty())
                        updateSearchInterface()
                    else {
                        val offset = data.data
                        val realPos = listAdapter!!.conversationsStartRow + offset
                        listAdapter?.notifyItemRemoved(realPos)
                    }
                }
                // An error closes the dialog and shows a generic error toast; the list is left as
                // it was.
                data is Result.Error -> {return@EventObserver dismissLoadingDialog().also {
                    activity?.toast(R.string.text_request_error) }}
            }
        })

        // After recreation only the scroll position is restored; on first creation
        // updateSearchInterface picks the starting state.
        if (savedInstanceState != null) {
            layoutManager.onRestoreInstanceState(savedInstanceState
                .getParcelable<Parcelable>("layout-manager-state"))
        } else {
            updateSearchInterface()
        }

        // The flow is a StateFlow, so a reload requested while no view existed is still seen when
        // the next view starts collecting. Resetting it to false after restartPager makes each
        // request run once.
        reloadConversationsFlow
            .filter { it }
            .onEach {
                restartPager()
                reloadConversationsFlow.value = false
            }
            .catch { }
            .launchIn(viewLifecycleOwner.lifecycleScope)


        viewLifecycleOwner.lifecycleScope.launch {
            // Uses the fragment's lifecycle: each time it reaches STARTED, for example after
            // returning from another screen, the visible rows are refreshed.
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AndroidUtilities.updateVisibleRows(binding.recycler)
            }
        }

    }

        /**
         * Open the user profile.
         */
        fun openUserProfile(message: ConversationData) {
            // isMe needs a known user who matches the stored profile and an authenticated session;
            // messages without a user open nothing.
            val isMe = message.user != null && user.user_id == message.user?.user_id &&
                    prefs.authenticated().get()

            if (message.user != null) {
                AndroidUtilities.openProfileSheet(
                    requireContext(),
                    message.user!!.user_id,
                    isMe,
                    viewLifecycleOwner
                )
            }
        }

    /**
     * Conversations adapter handles and manages (Views, Data) the item view
     * by give an [RecyclerView.ViewHolder] and position.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Total rows: the conversations plus the footer when present.
         */
        var rowCount: Int = 0

        /**
         * -5 means there are no conversation rows; range checks against it always fail because
         * positions are never negative.
         */
        var conversationsStartRow: Int = -5
        var conversationsEndRow: Int = -5

        /**
         * Row of the loading footer, or -5 when no footer is shown.
         */
        var loadingDownRow: Int = -5

        /**
         *  the number of items in dataset.
         */
        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * the id of the adapter item.
         */
        override fun getItemId(position: Int): Long {
            // Stable ids: conversation rows use conversation_id, and the footer, the only other
            // row, uses 1.
            return if (position < conversationsStartRow || position >= conversationsEndRow)
                1
            else
                viewModel.searchResult[position - conversationsStartRow].conversation_id
        }

        /**
         * the viewType of the item.
         */
        override fun getItemViewType(position: Int): Int {
            // 0 is a conversation cell and 1 the loading footer; onCreateViewHolder builds views
            // from these values.
            return if (position < conversationsStartRow || position >= conversationsEndRow)
                1
            else 0
        }


        /**
         * called if the all items the adapter has been changes.
         */
        override fun notifyDataSetChanged() {
            // Each notify override recomputes rows before dispatch, so RecyclerView reads counts
            // that match the current list. Callers change the list first, and when removing they
            // pass positions taken from the old layout.
            updateRowsInternal()
            super.notifyDataSetChanged()
        }

        /**
         * called if the item of the adapter has been changes.
         */
        override fun notifyItemChanged(position: Int) {
            updateRowsInternal()
            super.notifyItemChanged(position)
        }

        /**
         * called if some item has been inserted.
         */
        override fun notifyItemInserted(position: Int) {
            updateRowsInternal()
            super.notifyItemInserted(position)
        }

        /**
         * called if some items has been moved.
         */
        override fun notifyItemMoved(fromPosition: Int, toPosition: Int) {
            updateRowsInternal()
            super.notifyItemMoved(fromPosition, toPosition)
        }

        /**
         * called if the range items of the adapter has been changes.
         */
        override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeChanged(positionStart, itemCount)
        }

        /**
         * called if the range items of the adapter has been inserted.
         */
        override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeInserted(positionStart, itemCount)
        }

        /**
         * called if the range items of the adapter has been removed.
         */
        override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeRemoved(positionStart, itemCount)
        }

        /**
         * called if some item has been removed.
         */
        override fun notifyItemRemoved(position: Int) {
            updateRowsInternal()
            super.notifyItemRemoved(position)
        }

        /**
         * the [views][View] need to be added to view holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            val view = when (viewType) {
                0 -> {
                    DialogCell(context).apply {
                        // tag holds the position stored in onBindViewHolder, which maps a click
                        // back to its list entry; a long press on the avatar acts like a long
                        // press on the cell.
                        setOnClickListener { onItemClick(tag as Int) }
                        setOnLongClickListener { cell -> onLongItemClick(cell, tag as Int) }
                        avatarImageView.setOnLongClickListener {
                            onLongItemClick(this@apply, tag as Int)
                        }
                        setDelegate(DialogsFragmentChannelCellDelegate(this@DialogsFragment))
                    }
                }
                1 -> LoadingFooterCell(context)
                else -> throw IllegalStateException("not supported viewType")
            }

            val params = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )

            view.layoutParams = params
            // Every view is wrapped in RecyclerListView.Holder; didReceivedNotification casts
            // found holders to this type before rebinding.
            return RecyclerListView.Holder(view)
        }

        /**
         * called to bind the item view. like set views values.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position in conversationsStartRow until conversationsEndRow) {
                // set the initials values to item view.
                val cell = holder.itemView as DialogCell
                // store the item position
                cell.tag = position

                val conversation = viewModel.searchResult[position - conversationsStartRow]
                // A separator goes on every conversation but the last: with 3 items from row 0,
                // rows 0 and 1 get one and row 2 does not.
                cell.setUseSeparator(position + 1 - conversationsStartRow < viewModel.searchResult.size)
                cell.setFullSeparator(false)
                cell.setDialog(conversation)

            } else if (position == loadingDownRow) {
                // The footer is forced to full width on each bind.
                holder.itemView.layoutParams?.also { layout ->
                    layout.width = ViewGroup.LayoutParams.MATCH_PARENT
                    holder.itemView.layoutParams = layout
                }
            }


        }

        init {
            // Makes RecyclerView use the getItemId values to keep track of rows.
            setHasStableIds(true)
        }

        /**
         * Recalculate the row positions.
         */
        fun updateRowsInternal() {

            // Conversation rows start at 0, followed by a footer only while more pages may come.
            // For example, 20 items with more to load give start 0, end 20, footer 20 and rowCount
            // 21; once the end is reached rowCount is 20. An empty list gives rowCount 0 and all
            // indexes -5, with no footer even if paging has not ended.
            rowCount = 0
            val searchResult = viewModel.searchResult
            if (searchResult.isNotEmpty()) {

                conversationsStartRow = rowCount
                conversationsEndRow = conversationsStartRow + searchResult.size
                rowCount += searchResult.size

                if (!viewModel.imageSearchEndReached) {
                    loadingDownRow = rowCount
                    rowCount++
                } else {
                    loadingDownRow = -5
                }
            } else {
                loadingDownRow = -5
                conversationsStartRow = -5
                conversationsEndRow = -5
            }
        }

    }


    /**
     * Because the flow lives in the companion object, one flag is shared by every instance, and
     * any code can set it to ask the current view to reload.
     */
    companion object {

        /**
         * Whether the conversations have to be reloaded.
         *
         * `True` if we have to reload the conversation;
         * otherwise `False`.
         */
        val reloadConversationsFlow = MutableStateFlow(false)

    }
}
