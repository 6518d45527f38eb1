/*
 * Shows the top three characters as a podium: a large, centred first-place cell with a crown, and
 * two smaller cells at the left and right edges, pushed lower. Each private TopCharacterCell
 * stacks a ringed circular photo, a coloured number badge over the photo's lower edge, the name,
 * and a heart with a love count. The outer setData takes the list in rank order and hands one
 * Character to each cell. A tap on a cell's photo reaches the optional delegate through the lambda
 * that cell was built with.
 */
package com.meltavex.android.ui.character

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.media.Character
import com.meltavex.android.ui.post.reactions.VerticalImageSpan
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr
import io.wax911.support.getTintedDrawable

import kotlin.math.min

/**
 * The view only has a Context constructor, so it is built in code rather than inflated; the
 * annotation silences lint's warning about that.
 */
@SuppressLint("ViewConstructor")
class TopCharacterHeaderCell(context: Context) : FrameLayout(context) {

    interface TopCharacterHeaderCellDelegate {
        fun openCharacter(character: Character)
    }

    /**
     * Clicks are dropped while this is null, because of the safe call in each cell's lambda.
     */
    var delegate: TopCharacterHeaderCellDelegate? = null

    private val one: TopCharacterCell = TopCharacterCell(context, true, 1) {
        delegate?.openCharacter(it)
    }
    private val two: TopCharacterCell = TopCharacterCell(context, false, 2) {
        delegate?.openCharacter(it)
    }
    private val three: TopCharacterCell = TopCharacterCell(context, false, 3) {
        delegate?.openCharacter(it)
    }

    /**
     * big picks the larger set of sizes; number is the rank shown in the badge and also selects
     * the badge's fill colour.
     */
    private class TopCharacterCell(
        context: Context,
        val big: Boolean,
        val number: Int,
        onClick: (Character) -> Unit,
    ) : FrameLayout(context) {

        /**
         * One paint is shared by the badge's draw pass, and its colour is set again on every
         * onDraw call.
         */
        val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        /**
         * Null until setData runs, so taps before then do nothing.
         */
        private var model: Character? = null

        private val silverImageView: ShapeableImageView
        private val name: AppCompatTextView
        private val stars: AppCompatTextView
        private val imageBorderColor: Int = context.getColorFromAttr(R.attr.color_surface_varient)
        private val numberBorderColor: Int = context.getColorFromAttr(R.attr.color_surface_varient)
        private val imageBorderWidthPx: Float = (if (big) 12 else 6).dpToPx.toFloat()
        private val numberBorderWidth: Float = if (big) 3.dpToPx.toFloat() else 2.dpToPx.toFloat()
        /**
         * The photo is the ring circle shrunk by the border amount: 110 - 12 = 98 for the big cell
         * and 90 - 6 = 84 for the small ones.
         */
        val imageSize = (if (big) 110 else 90) - (if (big) 12 else 6)
        private val circleSize = if (big) 110 else 90
        private val circleSizeText = if (big) 30 else 22

        /**
         * Built once in init and reused by every setData call, so the tinted heart drawable is not
         * recreated per bind.
         */
        private val heartSpannedString: SpannedString

        init {
            val builder = SpannableStringBuilder()
            val drawable =
                context.getTintedDrawable(R.drawable.heart, R.attr.toolbarIconColor)?.apply {
                    setBounds(0, 0, 12.5f.dp, 12.5f.dp)
                }
            // The one-character placeholder carries the image span, so the heart is drawn in place
            // of the space.
            SpannableString(" ").also {
                it.setSpan(VerticalImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(it)
            }
            heartSpannedString = SpannedString(builder)

            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.VERTICAL
            addView(
                linearLayout,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    12f, 0f,
                    12f, 0f,
                )
            )

            if (big) {
                val imageView = AppCompatImageView(context)
                imageView.setImageResource(R.drawable.crown)
                linearLayout.addView(imageView, LayoutHelper.createLinear(48, 48, Gravity.CENTER_HORIZONTAL))
            }

            val silverContainer = FrameLayout(context)

            // Height is the circle plus the badge minus their overlap. Big: 110 + 30 - 11 = 129;
            // small: 90 + 22 - 7 = 105. The badge's top margin (circleSize - overlap) then ends
            // exactly at this bottom.
            linearLayout.addView(
                silverContainer,
                LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    circleSize + circleSizeText - (if (big) 11 else 7),
                )
            )

            // FrameLayout skips onDraw by default, so setWillNotDraw(false) is what makes the ring
            // visible.
            val imageContainer = object : FrameLayout(context) {

                init {
                    setWillNotDraw(false)
                }

                val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    color = imageBorderColor
                    strokeWidth = imageBorderWidthPx
                }

                override fun onDraw(canvas: Canvas) {
                    val onTmp = AndroidUtilities.rectTmp
                    onTmp.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                    // The stroke is centred on the path, so subtracting the full stroke width
                    // before halving puts the ring's outer edge on the view bounds. For a width w,
                    // the radius is w/2 - stroke/2, and the outer edge is at w/2.
                    val radius = min(
                        (onTmp.height() - imageBorderWidthPx) / 2,
                        (onTmp.width() - imageBorderWidthPx) / 2,
                    )
                    onTmp.inset(imageBorderWidthPx - 1, imageBorderWidthPx - 1)
                    canvas.drawCircle(onTmp.centerX(), onTmp.centerY(), radius, strokePaint)
                }
            }

            silverImageView = ShapeableImageView(context)
            // PILL rounds the corners fully, so the square image view shows as a circle.
            silverImageView.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build()
            silverImageView.background = ColorDrawable(Color.TRANSPARENT)
            silverImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageContainer.addView(
                silverImageView,
                LayoutHelper.createFrame(
                    imageSize,
                    imageSize,
                    Gravity.CENTER
                )
            )

            silverContainer.addView(
                imageContainer,
                LayoutHelper.createFrame(
                    circleSize,
                    circleSize,
                )
            )

            // The badge is a filled disc with a ring drawn on top, sized circleSizeText square.
            val numberContainer = object : FrameLayout(context) {

                init {
                    setWillNotDraw(false)
                }

                val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    color = numberBorderColor
                    strokeWidth = numberBorderWidth
                }

                override fun onDraw(canvas: Canvas) {
                    val onTmp = AndroidUtilities.rectTmp
                    onTmp.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                    // Badge fill depends on rank: 2 silver, 3 bronze, otherwise gold
                    if(number == 2) {
                        fillPaint.color = Color.parseColor("#A9A9A9")
                    } else if (number == 3){
                        fillPaint.color = Color.parseColor("#704A07")
                    } else {
                        fillPaint.color = Color.parseColor("#FFC107")
                    }
                    // Corner radii equal to half the width and height turn the square badge into a
                    // filled circle.
                    canvas.drawRoundRect(onTmp, onTmp.centerX(), onTmp.centerY(), fillPaint)
                    // The bounds are reset so the ring below is measured from the full badge size,
                    // the same way as the photo ring.
                    onTmp.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                    val radius = min(
                        (onTmp.height() - numberBorderWidth) / 2,
                        (onTmp.width() - numberBorderWidth) / 2,
                    )
                    onTmp.inset(numberBorderWidth - 1, numberBorderWidth - 1)
                    canvas.drawCircle(onTmp.centerX(), onTmp.centerY(), radius, strokePaint)
                }
            }

            val textView = TextView(context)
            textView.setTextColor(Color.WHITE)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (big) 15f else 13f)
            textView.gravity = Gravity.CENTER
            textView.includeFontPadding = false
            // The rank number is fixed at construction, since number never changes.
            textView.text = number.toString()

            numberContainer.addView(
                textView,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    circleSizeText,
                    Gravity.CENTER
                )
            )

            // The top margin places the badge so it overlaps the photo's bottom by 11 (big) or 7
            // (small).
            silverContainer.addView(
                numberContainer,
                LayoutHelper.createFrame(
                    circleSizeText,
                    circleSizeText,
                    Gravity.CENTER_HORIZONTAL,
                    0f,
                    circleSize.toFloat() - (if (big) 11 else 7),
                    0f,
                    0f,
                )
            )

            name = AppCompatTextView(context)
            name.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            // With no unit given, this size is in scaled pixels, unlike the DIP sizes used for the
            // other text.
            name.setTextSize(16f)
            name.gravity = Gravity.CENTER

            // The width is tied to the circle (circleSize - 4), so a long name wraps under the
            // photo instead of widening the column.
            linearLayout.addView(
                name,
                LayoutHelper.createLinear(
                    circleSize - 4,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL,
                    0,
                    0,
                    0,
                    0,
                )
            )

            stars = AppCompatTextView(context)
            stars.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            stars.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
            stars.includeFontPadding = false
            stars.gravity = Gravity.CENTER

            linearLayout.addView(
                stars,
                LayoutHelper.createLinear(
                    circleSize - 10,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER,
                    0,
                    6,
                    0,
                    0,
                )
            )

            // Only the photo area is clickable. The name and love count do not respond to taps.
            imageContainer.setOnClickListener {
                this.model?.let(onClick)
            }
        }

        /**
         * Safe to call again on the same cell, for example when the list is refreshed. Every field
         * is overwritten and any earlier image load is cleared.
         */
        fun setData(model: Character) {
            this.model = model
            name.text = this.model?.character_name
            stars.text = SpannableStringBuilder().apply {
                append(heartSpannedString)
                // A thin space follows the normal space, separating the heart from the
                // short-formatted love_count.
                append(" \u2009${FormatUtil.formatShortNumber(model.love_count)}")
            }.let(::SpannedString)

            // Clearing first cancels a pending load from an earlier bind, so an old request cannot
            // finish into this view after the new one starts.
            GlideApp.with(this).clear(silverImageView)
            GlideApp.with(this)
                .load(model.character_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .circleCrop()
                .centerCrop()
                .into(silverImageView)
        }
    }

    /**
     * The container adds 4 on the left and right and 6 at the bottom. Ranks two and three sit 72
     * lower than rank one, which gives the podium step.
     */
    init {
        val container = FrameLayout(context)
        addView(
            container,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                4f, 0f,
                4f, 6f,
            )
        )

        container.addView(one, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
        container.addView(two, LayoutHelper.createFrame(-2, -2, Gravity.LEFT, 0f, 72f, 0f, 0f))
        container.addView(three, LayoutHelper.createFrame(-2, -2, Gravity.RIGHT, 0f, 72f, 0f, 0f))
    }

    /**
     * The list must hold exactly three items in rank order: index 0 goes to the big centre cell, 1
     * to the left, 2 to the right. Any other size throws IllegalArgumentException from require
     * before any cell is touched.
     */
    fun setData(models: List<Character>) {
        require(models.size == 3)
        one.setData(models[0])
        two.setData(models[1])
        three.setData(models[2])
    }

}
