/*
 * A selectable tile that shows a flower or star icon and an "x N" count on a rounded background;
 * when checked, it draws a blue ring and tints the count blue. setData binds a
 * SentFlowersSheet.StarDonate: the model's value becomes the label, and its checked flag is then
 * set through the checked setter. That setter writes the flag back to the bound model and redraws
 * the inner frame. All cells share the two paints in the companion object, so onDraw sets the fill
 * colour again on every draw.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.meltavex.android.R
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr

/**
 * type 0 shows the flower drawable; any other value shows the star.
 */
class FlowerCell constructor(context: Context, val type: Int) : FrameLayout(context) {

    var amount: SentFlowersSheet.StarDonate? = null

    var checked: Boolean = false
        set(value) {
            field = value
            if (checked)
                textView.setTextColor(Color.parseColor("#1DA1F2"))
            else textView.setTextColor(context.getColorFromAttr(
                    android.R.attr.textColorSecondary
            ))
            // Nothing is written back if setData has not been called yet (amount is null).
            amount?.checked = checked
            frameLayout.invalidate()
        }

    val frameLayout: FrameLayout = object : FrameLayout(context) {
        // A ViewGroup skips onDraw unless this flag is cleared, so without this line neither the
        // background nor the ring would appear.
        init { setWillNotDraw(false) }
        override fun onDraw(canvas: Canvas) {
            val r = 20.dpToPx.toFloat()

            // rectTmp is a shared scratch rect, so it is reset before each drawRoundRect and not
            // kept between calls.
            val rectTmp = AndroidUtilities.rectTmp
            rectTmp.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
            // fillPaint is shared by every cell, so its colour is set on each draw instead of
            // once.
            fillPaint.color = context.getColorFromAttr(R.attr.listSelectorColor)
            canvas.drawRoundRect(rectTmp, r, r, fillPaint)
            if (this@FlowerCell.checked) {
                // The ring's rectangle is inset by AndroidUtilities.dp(2) on each side, which
                // keeps the centred 2dp stroke from being clipped at the view's edges.
                val pr = AndroidUtilities.dp(2)
                rectTmp.set(pr.toFloat(), pr.toFloat(), (measuredWidth - pr).toFloat(), (measuredHeight - pr).toFloat())
                canvas.drawRoundRect(rectTmp, r, r, checkStrokePaint)
            }
        }
    }

    val imageView = ImageView(context).apply {
        if (type == 0) {
            setImageResource(R.drawable.flower)
        } else setImageResource(R.drawable.star)
    }

    val textView = TextView(context).apply {
        textSize = 16f
        setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        // The placeholder text appears only in layout previews; at runtime the label stays empty
        // until setData.
        if (isInEditMode) text = "x 10"
    }

    init {
        // The inner frame is 40 high and as wide as the cell; setting itemSize later replaces that
        // width.
        addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40))
        frameLayout.addView(imageView, LayoutHelper.createFrame(25, 25, Gravity.CENTER_VERTICAL or Gravity.LEFT, 8f, 0f, 0f, 0f))
        frameLayout.addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL or Gravity.RIGHT, 0f, 0f, 12f, 0f))
        if (checked)
            textView.setTextColor(Color.parseColor("#1DA1F2"))
        else textView.setTextColor(context.getColorFromAttr(
                android.R.attr.textColorSecondary
        ))
    }

    fun setData(model: SentFlowersSheet.StarDonate) {
        amount = model
        textView.text = "x " + model.value
        // This assignment goes last, so the setter runs after amount is set and writes the model's
        // own flag back to it.
        checked = model.checked
    }

    /**
     * Replaces the width set in init (the cell's whole width). The value is used as given, with no dp conversion.
     */
    var itemSize: Int = 0
        set(value) {
            // layoutParams is non-null here because init has already added frameLayout to the
            // cell.
            field = value
            (frameLayout.layoutParams as LayoutParams).width = field
        }

    companion object {
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val checkStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
            it.style = Paint.Style.STROKE
            it.color = Color.parseColor("#1DA1F2")
            it.strokeWidth = 2.dpToPx.toFloat()
        }
    }

}
