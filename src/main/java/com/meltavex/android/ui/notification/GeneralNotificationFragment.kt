/*
 * Shows one page of notifications in a swipe-to-refresh list and loads further pages from the view
 * model as the footer row appears. The view model keeps the loaded list, the searching flag, the
 * end-reached flag and the next offset. This fragment reads them directly and notifies its adapter
 * after each change. Reads and removals come back as one-shot events that carry a row position.
 * The NotificationCenter observers are added in onViewCreated and removed in onDestroyView, so
 * they live only as long as the view.
 */
package com.meltavex.android.ui.notification

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.meltavex.android.R
import com.meltavex.android.databinding.NotificationFragmentTabBinding
import com.meltavex.android.model.Character
import com.meltavex.android.model.CommentOnPost
import com.meltavex.android.model.Episode
import com.meltavex.android.model.MentionOnCharacterReply
import com.meltavex.android.model.MentionOnEpisodeReply
import com.meltavex.android.model.MentionOnNewsReply
import com.meltavex.android.model.MentionOnPostComment
import com.meltavex.android.model.MentionOnPostReply
import com.meltavex.android.model.News
import com.meltavex.android.model.NotificationModel
import com.meltavex.android.model.Post
import com.meltavex.android.model.ReactionOnCharacterComment
import com.meltavex.android.model.ReactionOnEpisodeComment
import com.meltavex.android.model.ReactionOnNewsComment
import com.meltavex.android.model.ReactionOnPostComment
import com.meltavex.android.model.Reply
import com.meltavex.android.model.User
import com.meltavex.android.ui.comment.ReplyPostActivity
import com.meltavex.android.ui.post.details.PostDetailsActivity
import com.meltavex.android.ui.profile.people.PeopleProfileActivity
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.result.EventObserver
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.toast
import com.meltavex.android.widget.BottomSheet
import com.meltavex.android.widget.LoadingFooterCell
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.wax911.support.isConnectedToNetwork

/**
 * One tab of NotificationFragment: the general or the reactions list, picked by the "mode"
 * argument. A tap marks the notification read and opens its screen; a long press offers removal.
 * The parent's remove-all and mark-all-read arrive through NotificationCenter.
 */
class GeneralNotificationFragment : Fragment(R.layout.notification_fragment_tab),
    NotificationCenter.NotificationCenterDelegate {

    val binding by viewBinding(NotificationFragmentTabBinding::bind)
    val viewModel by viewModels<GeneralNotificationViewModel> {
        GeneralNotificationViewModel.ViewModelFactory(this)
    }
    /**
     * The adapter is created with the view and set to null in onDestroyView. Every use goes
     * through ?., so calls made after that do nothing.
     */
    var listAdapter: ListAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.readAllNotification)
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.deleteAllNotification)

        listAdapter = ListAdapter()
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        binding.recycler.adapter = listAdapter
        // Pull-to-refresh and the error view's Try again both reload through restart.
        binding.swipeRefresh.setOnRefreshListener { restart() }
        binding.errorView.binding.btnTryAgain.setOnClickListener { restart() }

        viewModel.data.observe(viewLifecycleOwner) { result ->
            when (result) {
                // Loading changes nothing here. The first-load progress is set up at the end of
                // onViewCreated, and a refresh shows its own spinner.
                Result.Loading -> Unit
                is Result.Success -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.progress.isVisible = false
                    listAdapter?.notifyDataSetChanged()
                    // updateState swaps in the empty message when the load brought no
                    // notifications.
                    updateState()
                }
                is Result.Error -> {
                    binding.swipeRefresh.isRefreshing = false
                    binding.progress.isVisible = false
                    // Marking the end as reached drops the footer, so its bind cannot request the
                    // failed page again straight away. restart resets the flag.
                    viewModel.imageSearchEndReached = true
                    listAdapter?.notifyDataSetChanged()
                    // If nothing is loaded, the error view replaces the list and names a network
                    // error when the device is offline. If rows are already shown, they stay and
                    // only a toast reports the failure.
                    if (viewModel.searchResult.isEmpty()) {
                        binding.recycler.isVisible = false
                        binding.errorView.isVisible = true
                        if (!isConnectedToNetwork(requireActivity())) binding.errorView.showNetworkError()
                        else binding.errorView.showUnknownError()
                    } else {
                        activity?.toast(R.string.text_request_error)
                    }
                }
            }
        }
        // The event carries the position of the row that is now read. Only a non-negative position
        // refreshes a row.
        viewModel.readNotificationAction.observe(viewLifecycleOwner, EventObserver { result ->
            if (result is Result.Success && result.data >= 0) listAdapter?.notifyItemChanged(result.data)
        })
        viewModel.removeNotificationAction.observe(viewLifecycleOwner, EventObserver { result ->
            when (result) {
                is Result.Success -> {
                    // The event carries the removed row's position. updateState then shows the
                    // empty message if that was the last row.
                    listAdapter?.notifyItemRemoved(result.data)
                    updateState()
                }
                is Result.Error -> activity?.toast(R.string.text_request_error)
                Result.Loading -> Unit
            }
        })
        // A rebuilt view may find the view model still loading or already holding rows. Only a
        // load with nothing loaded yet shows the progress bar alone.
        if (viewModel.searching && viewModel.searchResult.isEmpty()) {
            binding.progress.isVisible = true
            binding.recycler.isVisible = false
            binding.errorView.isVisible = false
        } else {
            binding.progress.isVisible = false
            updateState()
        }
    }

    override fun onDestroyView() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.readAllNotification)
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.deleteAllNotification)
        listAdapter = null
        super.onDestroyView()
    }

    /**
     * Both notifications come from the parent screen. Read-all only relabels the loaded items as
     * "read" here. Delete-all empties the list and sets the end flag, so no footer or further page
     * follows.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.readAllNotification -> {
                viewModel.searchResult.forEach { it.notification_read_status = "read" }
                listAdapter?.notifyDataSetChanged()
            }
            NotificationCenter.deleteAllNotification -> {
                (viewModel.searchResult as MutableList).clear()
                viewModel.imageSearchEndReached = true
                listAdapter?.notifyDataSetChanged()
                updateState()
            }
        }
    }

    /**
     * The list is emptied and the adapter is notified before the request, so the adapter count and
     * the list agree. The end flag is reset so the footer can return once rows arrive.
     */
    private fun restart() {
        (viewModel.searchResult as MutableList).clear()
        viewModel.imageSearchEndReached = false
        listAdapter?.notifyDataSetChanged()
        binding.errorView.isVisible = false
        viewModel.getNotification(force = true)
    }

    private fun updateState() {
        // The list counts as empty only when nothing is loaded and no request is running. For
        // example, an empty list while searching keeps the list shown instead of the empty
        // message.
        val empty = viewModel.searchResult.isEmpty() && !viewModel.searching
        binding.recycler.isVisible = !empty
        binding.errorView.isVisible = empty
        if (empty) binding.errorView.showEmpty("لا توجد تنبيهات")
    }

    fun onItemClick(model: NotificationModel) {
        // The notification is marked read before the screen is picked, so even a type that opens
        // nothing is marked read.
        viewModel.setAsReadStatus(model, skipLoading = true)
        val context = requireContext()
        val id = model.notification_text_id
        // Branches are tried in order. A model that is a User goes to the profile whatever else it
        // is, and Reply is tested before Post, so a reply that is also a Post opens the reply
        // screen.
        val intent = when (model) {
            is User -> PeopleProfileActivity.newIntent(context, model.user_id, id)
            is MentionOnPostComment -> PostDetailsActivity.intentFullLoad(context, model.post_id, model.comment_id, true, id)
            is CommentOnPost -> PostDetailsActivity.intentFullLoad(context, model.post_id, model.comment_id, true, id)
            is ReactionOnPostComment -> ReplyPostActivity.intentNotification(
                context, model.post_id, model.comment_id, model.reference_text, model.comment_type, null, "", id
            )
            is ReactionOnCharacterComment -> ReplyPostActivity.intentNotification(
                context, model.character_id, model.comment_id, model.reference_text, model.comment_type, null, "", id
            )
            is ReactionOnEpisodeComment -> ReplyPostActivity.intentNotification(
                context, model.episode_id, model.comment_id, model.reference_text, model.comment_type, null, "", id
            )
            is ReactionOnNewsComment -> ReplyPostActivity.intentNotification(
                context, model.news_id, model.comment_id, model.reference_text, model.comment_type, null, "", id
            )
            is Reply -> {
                // Replies open the comment thread at the reply, as the push notifications do.
                val referenceId = when (model) {
                    is Post -> model.post_id
                    is Character -> model.character_id
                    is Episode -> model.episode_id
                    is News -> model.news_id
                    else -> return
                }
                // The comment type comes from the same four types as the reference id. Any other
                // reply has already returned above without opening anything.
                val commentType = when (model) {
                    is Post -> model.comment_type
                    is Character -> model.comment_type
                    is Episode -> model.comment_type
                    is News -> model.comment_type
                    else -> return
                }
                // Only the four mention types supply reply_to; any other reply passes an empty
                // string.
                val replyTo = when (model) {
                    is MentionOnPostReply -> model.reply_to
                    is MentionOnCharacterReply -> model.reply_to
                    is MentionOnEpisodeReply -> model.reply_to
                    is MentionOnNewsReply -> model.reply_to
                    else -> null
                }
                ReplyPostActivity.intentNotification(
                    context, referenceId, model.comment_id, model.reference_text, commentType,
                    model.comment_parent_id, replyTo ?: "", id
                )
            }
            is Post -> PostDetailsActivity.intentFullLoad(context, model.post_id, null, false, id)
            else -> return
        }
        startActivity(intent)
    }

    /**
     * Offers a single Remove item, so the sheet's click arguments go unused. The removal result
     * comes back through removeNotificationAction.
     */
    fun onItemLongClick(model: NotificationModel): Boolean {
        BottomSheet.Builder(requireContext())
            .setItems(listOf(getString(R.string.remove)), intArrayOf(R.drawable.delete_outline)) { _, _ ->
                viewModel.removeNotification(model)
            }
            .show()
        // Returning true consumes the long press, so the cell's click does not also fire.
        return true
    }

    /**
     * The rows are the loaded notifications, followed by at most one loading footer.
     */
    inner class ListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * For example, 20 loaded items with the end not reached give 21 rows, and position 20 is
         * the footer, view type 1. With nothing loaded there is no footer.
         */
        private val footer get() = viewModel.searchResult.isNotEmpty() && !viewModel.imageSearchEndReached

        override fun getItemCount(): Int = viewModel.searchResult.size + if (footer) 1 else 0

        override fun getItemViewType(position: Int): Int =
            if (position < viewModel.searchResult.size) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 0) {
                NotificationCell(parent.context).apply {
                    // Listeners are set once per cell and read the cell's current model, so they
                    // follow every rebind. With no model, the long press is not consumed.
                    setOnClickListener { model?.let { onItemClick(it) } }
                    setOnLongClickListener { model?.let { onItemLongClick(it) } ?: false }
                    delegate = object : NotificationCell.NotificationCellDelegate {
                        override fun didPressAvatar(item: NotificationModel) {
                            // An avatar with no user id opens nothing.
                            val userId = item.user_id ?: return
                            startActivity(PeopleProfileActivity.newIntent(requireContext(), userId))
                        }

                        override fun didPressMenuButton(cell: NotificationCell, model: NotificationModel) {
                            // The menu button offers the same removal sheet as a long press.
                            onItemLongClick(model)
                        }
                    }
                }
            } else {
                LoadingFooterCell(parent.context)
            }
            view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return object : RecyclerView.ViewHolder(view) {}
        }

        /**
         * The footer asks for the next page only when no request is running and the end has not
         * been reached, so rebinding it does not send the same request twice.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as? NotificationCell
            if (cell != null) {
                cell.setData(viewModel.searchResult[position])
            } else if (!viewModel.searching && !viewModel.imageSearchEndReached) {
                // The loading footer came into view: the next page follows.
                viewModel.getNotification(viewModel.nextImagesSearchOffset)
            }
        }
    }
}
