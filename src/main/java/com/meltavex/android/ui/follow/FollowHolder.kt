/*
 * Shows one row of a follow list and passes its taps back to the owning FollowAdapter's callbacks.
 * The listeners and the follows-you badge style are set once in init. After that, bind fills in
 * the name, verified badge, handle, bio, follow buttons and avatar for each item the row is reused
 * for. It also stores that item in currentModel, so the listeners act on whichever item is shown
 * at the moment.
 */
package com.meltavex.android.ui.follow

import android.graphics.Color
import android.text.TextUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.FollowItemBinding
import com.meltavex.android.model.follow.FollowItem
import com.meltavex.android.model.follow.isVerified
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.getDp
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.widget.CombinedDrawable
import io.wax911.support.getCompatColor
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class FollowHolder(private val binding: FollowItemBinding, val adapter: FollowAdapter) : RecyclerView.ViewHolder(binding.root) {

  /**
   * This is null until the first bind, so a tap before then does nothing.
   */
  private var currentModel: FollowItem? = null

  /**
   * This is built on first use, so a row that never shows a verified user never creates it.
   */
  private val verifyDrawable: CombinedDrawable by lazy {
    CombinedDrawable(Theme.dialogs_verifiedDrawable, Theme.dialogs_verifiedCheckDrawable).apply {
      setCustomSize(11f.getDp, 11f.getDp)
    }
  }

  init {
    binding.apply {
      itemView.setOnClickListener {
        currentModel?.let {
          adapter.onItemClick.invoke(it)
        }
      }
      follow.setOnClickListener { view ->
        currentModel?.let {
          // bindingAdapterPosition is read when the tap happens, so it gives the row's current
          // place in the adapter rather than the place it had at bind time.
          adapter.onActionClick.invoke(view, it, bindingAdapterPosition)
        }
      }
      following.setOnClickListener { view ->
        currentModel?.let {
          adapter.onActionClick.invoke(view, it, bindingAdapterPosition)
        }
      }
      // showFollow is fixed for the adapter, so this is set once per holder rather than on every
      // bind.
      actionLayout.isVisible = adapter.showFollow
    }
    val ctx = itemView.context
    // The theme is checked only when the holder is created, so holders made before a theme change
    // keep their old badge colours.
    val preferences: PreferenceHelper = Injekt.get()
    if (preferences.isDarkTheme()) {
      binding.isFollowingYou.apply {
        setTextColor(ctx.getCompatColor(R.color.md_white_1000_70))
        background = Theme.createRoundRectDrawable(
          4.getDpToPx,
          ctx.getCompatColor(R.color.md_grey_800),
          Color.WHITE,
        )
      }
    } else {
      binding.isFollowingYou.apply {
        setTextColor(ctx.getCompatColor(R.color.md_black_1000_70))
        background = Theme.createRoundRectDrawable(
          4.getDpToPx,
          ctx.getCompatColor(R.color.md_grey_200),
          Color.WHITE,
        )
      }
    }
  }

  fun bind(model: FollowItem) {
    currentModel = model
    with(binding) {
      fullName.text = model.user_full_name
      if (model.isVerified) {
        fullName.setCompoundDrawablesWithIntrinsicBounds(
          null,
          null,
          verifyDrawable,
          null,
        )
      } else {
        // The drawables must be cleared because the row is reused; otherwise a badge left from an
        // earlier verified user would stay on the name.
        fullName.setCompoundDrawablesWithIntrinsicBounds(
          null,
          null,
          null,
          null,
        )
      }
      username.text = buildString {
        append('@')
        append(model.user_handle)
      }
      bio.text = model.bio
      bio.isVisible = !TextUtils.isEmpty(model.bio)
      setFollowingState(model)
      isFollowingYou.isVisible = model.followsYou
      with(itemView) {
        // Clear any previous request so a recycled view doesn't flash the old image
        GlideApp.with(context).clear(userImage)
        GlideApp.with(context).load(model.user_image_url)
          .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
          .centerCrop()
          .circleCrop()
          .placeholder(R.drawable.user)
          .error(R.drawable.user)
          .into(userImage)
      }
    }
  }

  /**
   * Exactly one of follow and following is visible, chosen by model.following alone. Because it
   * reads nothing else, it can redraw the buttons without rebinding the rest of the row.
   */
  fun setFollowingState(model: FollowItem) {
    binding.apply {
      follow.isVisible = !model.following
      following.isVisible = model.following
    }
  }
}
