/*
 * Feeds paged FollowItem data into a RecyclerView. Each row gets its own FollowItemBinding and a
 * FollowHolder that is handed this adapter, so the holder reads the two click callbacks and
 * showFollow from it. Rows are bound only once their item has loaded. DiffCallback treats rows
 * with the same user_id as the same entry and redraws one only when the whole item differs.
 */
package com.meltavex.android.ui.follow

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.meltavex.android.databinding.FollowItemBinding
import com.meltavex.android.model.follow.FollowItem

class FollowAdapter(
  val onItemClick: (model: FollowItem) -> Unit,
  val onActionClick: (view: View, model: FollowItem, position: Int) -> Unit,
  val showFollow: Boolean,
) :
  PagingDataAdapter<FollowItem, FollowHolder>(DiffCallback()) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FollowHolder {
    val view = FollowItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return FollowHolder(view, this)
  }

  override fun onBindViewHolder(holder: FollowHolder, position: Int) {
    // getItem returns null for a placeholder slot that has not loaded yet, and such a row is left
    // unbound.
    getItem(position)?.let {
      holder.bind(it)
    }
  }

  interface Listener {

    fun onActionClick(view: View, model: FollowItem, position: Int)

    fun onItemClick(model: FollowItem)
  }

  private class DiffCallback : DiffUtil.ItemCallback<FollowItem>() {
    override fun areItemsTheSame(oldItem: FollowItem, newItem: FollowItem): Boolean {
      return oldItem.user_id == newItem.user_id
    }

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: FollowItem, newItem: FollowItem): Boolean {
      return oldItem == newItem
    }
  }
}
