/*
 * Binds one review row in a RecyclerView: it loads the author's avatar, fills in name and like
 * count, shows the review text or a spoiler warning, and tints the like icon. A click on the row
 * passes the adapter's delegate the review from the last bind call.
 */
package com.meltavex.android.ui.anime.info

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.ReviewItemBinding
import com.meltavex.android.model.review.Review
import com.meltavex.android.model.review.isSpoiler
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.spToPx

import io.wax911.support.getColorFromAttr

import kotlin.math.ceil

class ReviewHolder(
  view: View,
  val adapter: ReviewAdapter
) : RecyclerView.ViewHolder(view) {

  val binding = ReviewItemBinding.bind(view)

  /**
   * Set only by bind; the click listener reads it, so a click before the first bind would throw.
   */
  lateinit var review: Review

  init {
    itemView.setOnClickListener {
      adapter.delegate.onReviewClick(review)
    }
  }

  fun bind(review: Review) {
    this.review = review

    val context = itemView.context

    binding.root.clipToOutline = true

    // Cancels any avatar load still pending from the review this recycled holder showed before.
    GlideApp.with(itemView)
      .clear(binding.imageview)

    GlideApp.with(itemView)
      .load(review.user_image_url)
      .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
      .centerCrop()
      .circleCrop()
      .placeholder(R.drawable.user)
      .error(R.drawable.user)
      .into(binding.imageview)

    binding.name.text = review.user_full_name
    binding.likes.text = review.likes_count.toString()

    if (review.isSpoiler()) {
      binding.text.text = context.getString(R.string.review_contains_spoilers)
      binding.text.setTextColor(context.getColorFromAttr(R.attr.colorError))
    } else {
      binding.text.text = review.review_text
      binding.text.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))

      // Counts only explicit newlines; soft wrapping is estimated below.
      var lines = 0
      for (character in review.review_text) {
        if (character == '\n') lines++
      }

      // Few explicit line breaks: estimate the wrapped line count from the text width
      if (lines <= 4) {
        val height = Rect()
        val paint = Paint()

        paint.textSize = 14.spToPx.toFloat()
        paint.typeface = Typeface.SANS_SERIF

        paint.getTextBounds(review.review_text, 0, review.review_text.length, height)
        // Measures the text as one line at 14sp and divides by a 250dp width. A text 3.2 widths
        // long gives 4 lines, with no cap; at 4.1 widths it gives 5, which caps at 4.
        lines = ceil(height.width().toFloat() / 250.dpToPx).toInt()
      }

      if (lines > 4) {
        binding.text.maxLines = 4
      }
    }

    val color = if (review.isLiked) {
      adapter.activeColor
    } else {
      adapter.passiveColor
    }

    // Tints the first non-null compound drawable; throws if the likes view has none.
    binding.likes
      .compoundDrawables
      .filterNotNull()[0]
      .colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
  }

}
