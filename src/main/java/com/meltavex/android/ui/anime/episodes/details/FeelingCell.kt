/*
 * Builds a vertical cell: a clickable rounded frame holding an emoji image, with a percentage
 * label below it. setData copies an EmojiModel into the views and sets checked. The checked setter
 * recolors the label and invalidates the frame, so FeelingCellFrame redraws with or without its
 * outline. A tap on the frame reaches delegate only after setData has stored a model.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.meltavex.android.R
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

class FeelingCell @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

  interface FeelingCellDelegate {
    fun didPressFeelingButton(cell: FeelingCell, data: EmojiModel)
  }

  val textView: TextView
  val imageView: ImageView
  private var itemSize = 0
  var model: EmojiModel? = null

  /**
   * FeelingCellFrame.onDraw reads this value, so the setter must invalidate the frame for the
   * outline to follow the state.
   */
  var checked = false
    set(value) {
      field = value
      if (checked) {
        textView.setTextColor(getCompatColor(context, R.color.content_rating_mild))
      } else {
        textView.setTextColor(getColorFromAttr(context, android.R.attr.textColorSecondary))
      }
      frameLayout.invalidate()
    }

  var delegate: FeelingCellDelegate? = null
  val frameLayout: FrameLayout

  fun setData(model: EmojiModel) {
    this.model = model
    textView.text = model.feeling_per
    imageView.setImageResource(model.emojiSrc)
    // Only the exact string "yes" marks the cell. Any other value leaves it unchecked.
    checked = model.user_has_marked == "yes"
  }

  /**
   * Changes the width in the frame's existing params. The cast relies on the frame having been
   * added to this LinearLayout, as init does.
   */
  fun setItemSize(size: Int) {
    itemSize = size
    val layoutParams = frameLayout.layoutParams as LayoutParams
    layoutParams.width = itemSize
  }

  companion object {
    /**
     * Shared by every cell. FeelingCellFrame sets its color before each draw.
     */
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val checkStrokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.STROKE
      color = Color.parseColor("#D8B32B")
      strokeWidth = getDpToPx(1).toFloat()
      strokeCap = Paint.Cap.ROUND
    }
  }

  init {
    orientation = VERTICAL
    frameLayout = FeelingCellFrame(context, this)
    addView(frameLayout, LayoutHelper.createLinear(100, 62))
    imageView = ImageView(context).also {
      if (isInEditMode) {
        it.setImageResource(R.drawable.emoji_shocked)
      }
      frameLayout.addView(it, LayoutHelper.createFrame(35, 35, Gravity.CENTER))
      // Does nothing when no model has been set or no delegate is attached.
      frameLayout.setOnClickListener {
        model?.let { m -> delegate?.didPressFeelingButton(this, m) }
      }
    }

    textView = TextView(context).apply {
      textSize = 14f
      text = "0%"
    }.also {
      addView(it, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 6, 0, 8))
    }

    // checked is still false here, so the label starts in the secondary text color.
    if (checked) {
      textView.setTextColor(Color.parseColor("#D8B32B"))
    } else {
      textView.setTextColor(
        getColorFromAttr(context, android.R.attr.textColorSecondary)
      )
    }
  }
}
