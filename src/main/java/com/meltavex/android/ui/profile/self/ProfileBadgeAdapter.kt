/*
 * Shows a user's badges as small image cells. Each cell loads its badge picture with Glide and
 * passes its badge to onClick when the image is tapped. ListAdapter diffs submitted lists by badge
 * id and then by full equality, and binding just hands the item to the recycled cell.
 */
package com.meltavex.android.ui.profile.self

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.model.user.UserBadgeItem
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper

class ProfileBadgeAdapter(
  val context: Context,
  val onClick: (UserBadgeItem) -> Unit): ListAdapter<UserBadgeItem, RecyclerView.ViewHolder>(DiffCallback()) {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
    Holder(BadgeCell(context, onClick))

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The cast holds because onCreateViewHolder only ever creates holders around a BadgeCell.
    getItem(position)?.let { badge -> (holder.itemView as BadgeCell).setData(badge) }
  }

  private class BadgeCell(context: Context, onClick: (UserBadgeItem) -> Unit): FrameLayout(context) {

    val imageView = ImageView(context)
    var item: UserBadgeItem? = null

    init {
      imageView.setOnClickListener {
        // The listener reads item at click time, so a recycled cell reports the badge it was last
        // bound to, and a tap before the first bind does nothing.
        item?.let(onClick)
      }
      addView(imageView, LayoutHelper.createFrame(22, 22, Gravity.LEFT or Gravity.BOTTOM))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
      // Width is forced to exactly 30dp whatever the parent offers, leaving space beside the 22dp
      // image.
      super.onMeasure(View.MeasureSpec.makeMeasureSpec(getDpToPx(30), View.MeasureSpec.EXACTLY), heightMeasureSpec)
    }

    fun setData(item: UserBadgeItem) {
      this.item = item
      // Clearing cancels any pending load for the previous badge, so a recycled cell cannot show a
      // stale image.
      Glide.with(this).clear(imageView)
      Glide.with(this)
        .load(item.badge_url)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .into(imageView)
    }
  }

  private class DiffCallback: DiffUtil.ItemCallback<UserBadgeItem>() {
    override fun areItemsTheSame(oldItem: UserBadgeItem, newItem: UserBadgeItem): Boolean =
      oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: UserBadgeItem, newItem: UserBadgeItem): Boolean =
      oldItem == newItem
  }
}
