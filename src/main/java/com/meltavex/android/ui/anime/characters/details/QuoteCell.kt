/*
 * A card that shows a character quote with a large quote mark, and below it the anime name and
 * source. It has two layouts: a horizontal card of fixed size, or a full-width row 158dp high. An
 * inner frame draws the rounded surface background, using FeelingCell's shared paint, and holds
 * the three text views. Taps on that frame reach the delegate only after setData has given the
 * cell a model.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.graphics.Canvas
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans

import com.meltavex.android.R
import com.meltavex.android.model.media.CharacterQuote
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr

class QuoteCell constructor(context: Context, val vertical: Boolean = false) : FrameLayout(context) {

    /**
     * This stays null until setData runs, and a tap on the card is ignored while it is null.
     */
    var model: CharacterQuote? = null
    var delegate: QuoteCellDelegate? = null
    val quoteTextView: AppCompatTextView
    val animeNameTextView: AppCompatTextView
    val quoteSourceTextView: AppCompatTextView

    init {
        // Clicks are handled on this inner frame, so taps on the outer margin around the card do
        // nothing.
        val frameLayout = object : FrameLayout(context) {
            init { setWillNotDraw(false) }
            override fun onDraw(canvas: Canvas) {
                val r = 8.dpToPx.toFloat()

                AndroidUtilities.rectTmp.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
                // The paint is shared with FeelingCell, so its colour is set again on each draw.
                FeelingCell.fillPaint.color = context.getColorFromAttr(R.attr.colorSurface)
                canvas.drawRoundRect(AndroidUtilities.rectTmp, r, r, FeelingCell.fillPaint)
            }
        }
        // Horizontal cards are 290 wide and 150 high, right-aligned inside the 298 measured in
        // onMeasure, which leaves an 8dp gap on the left. In vertical mode the card is 150 high at
        // the top-left of a 158 row, which leaves 8dp below it.
        addView(frameLayout, LayoutHelper.createFrame((if (vertical) ViewGroup.LayoutParams.MATCH_PARENT else 290), 150, (if (vertical) Gravity.NO_GRAVITY else Gravity.RIGHT)))

        quoteTextView = AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2f, resources.displayMetrics), 1f)
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        }
        frameLayout.addView(quoteTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 12f, 0f, 12f, 12f))

        animeNameTextView = AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            setTextColor(context.getColorFromAttr(R.attr.colorSecondary))
            gravity = Gravity.LEFT
        }
        // The bottom margins of 26 and 8 stack the anime name above the source line, both against
        // the bottom-left corner.
        frameLayout.addView(animeNameTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.LEFT, 12f, 0f, 0f, 26f))

        quoteSourceTextView = AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            gravity = Gravity.LEFT
        }
        frameLayout.addView(quoteSourceTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.LEFT, 12f, 0f, 0f, 8f))

        frameLayout.setOnClickListener { model?.let { delegate?.didPressItem(it) } }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // In vertical mode the width comes from the parent and the height is forced to 158dp. In
        // horizontal mode both sizes are fixed at 298×150dp.
        if (vertical) super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(158.dpToPx, MeasureSpec.EXACTLY))
        else super.onMeasure(MeasureSpec.makeMeasureSpec(298.dpToPx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(150.dpToPx, MeasureSpec.EXACTLY))
    }

    fun setData(model: CharacterQuote) {
        this.model = model
        quoteTextView.text = buildSpannedString {
            // The quote mark is drawn at 1.4× the quote text size, and two spaces separate it from
            // the quote. trimEnd drops trailing whitespace, which would otherwise add blank space
            // at the end.
            inSpans(RelativeSizeSpan(1.4f)) { append("❞") }
            append("  ")
            append(model.quote.trimEnd())
        }
        animeNameTextView.text = model.anime_name
        quoteSourceTextView.text = model.source
    }


    interface QuoteCellDelegate {
        fun didPressItem(quote: CharacterQuote)
    }

}
