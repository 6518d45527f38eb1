/*
 * Renders one row of a character's top-fan ranking: a zero-padded rank tag, a circular avatar
 * loaded through Glide, the fan's name, and a gifted count beside a flower icon. The constructor
 * builds every child view once inside a ConstraintLayout and wires their constraints, and setData
 * then fills them for one TopCharacterFan and decides whether a bottom divider is shown. The big
 * flag raises the row from 48 to 56 and adds 12 side margins to the inner layout. onMeasure and
 * onDraw both read needDivider, so setData must run before layout for the divider to count toward
 * the height. Taps reach the delegate only once a model has been set.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.media.TopCharacterFan
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.Constraint
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr

class TopFanCell(
    context: Context,
    val big: Boolean = false
) : FrameLayout(context) {

    /**
     * Receives the currently bound model when the row is tapped.
     */
    interface TopFanCellDelegate {
        fun didPressItem(model: TopCharacterFan)
    }

    val constraintLayout: ConstraintLayout
    val tagCount: AppCompatTextView
    val avatar: ShapeableImageView
    val name: AppCompatTextView
    val flowerDonate: AppCompatTextView
    val flower: AppCompatImageView

    /**
     * Read by onMeasure, which adds 1 dp to the height, and by onDraw, which draws the line;
     * setData overwrites it, so a value set directly is lost on the next bind.
     */
    var needDivider: Boolean = false
    /**
     * Set by setData; while it is null, taps on the row do nothing.
     */
    var model: TopCharacterFan? = null
    var delegate: TopFanCellDelegate? = null


    init {
        this.background = context.getDrawableFromAttr(R.attr.selectableItemBackground)

        constraintLayout = ConstraintLayout(context)
        // The inner layout uses the same 56 or 48 height that onMeasure forces on the cell, so the
        // two values have to be changed together.
        addView(constraintLayout, LayoutHelper.createFrame(
                /* width = */ -1,
                /* height = */ if (big) 56 else 48,
                /* leftMargin = */ if (big) 12f else 0f,
                /* topMargin = */ 0f,
                /* rightMargin = */ if (big) 12f else 0f,
                /* bottomMargin = */ 0f
        ))

        tagCount = AppCompatTextView(context).apply {
            // Each child gets a generated id so the ConstraintSet connections below can refer to
            // it.
            id = View.generateViewId()
            TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Medium_Title)
            setTextColor(context.getColorFromAttr(R.attr.iconColor))
            gravity = Gravity.LEFT
        }
        constraintLayout.addView(tagCount, LayoutHelper.createConstraint(-2, -2))

        avatar = ShapeableImageView(context).apply {
            id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
            // PILL corner size rounds the avatar fully; circleCrop in setData also crops the
            // loaded bitmap to a circle.
            val shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build()
            setShapeAppearanceModel(shapeAppearanceModel)
        }
        constraintLayout.addView(avatar, LayoutHelper.createConstraint(35, 35, 20f, 0f, 0f, 0f))

        name = AppCompatTextView(context).apply {
            id = View.generateViewId()
            TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Medium_Body2)
            ellipsize = TextUtils.TruncateAt.END
            includeFontPadding = false
            maxLines = 1
            setLines(1)
            isSingleLine = true
            textSize = 16f
            gravity = Gravity.LEFT
        }
        constraintLayout.addView(name, LayoutHelper.createConstraint(0, -2, 8f, 0f, 12f, 0f))

        flowerDonate = AppCompatTextView(context).apply {
            id = View.generateViewId()
            TextViewCompat.setTextAppearance(this, R.style.TextAppearance_Medium_Body2)
        }

        constraintLayout.addView(flowerDonate, LayoutHelper.createConstraint(-2, -2, 0f, 0f, 4f, 0f))
        flower = AppCompatImageView(context).apply {
            id = View.generateViewId()
            setImageResource(R.drawable.flower)
        }
        constraintLayout.addView(flower, LayoutHelper.createConstraint(30, 30))

        Constraint(constraintLayout).apply {
            // Tag Position
            connect(tagCount.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            connect(tagCount.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            connect(tagCount.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)

            // Avatar Position
            connect(avatar.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            connect(avatar.id, ConstraintSet.START, tagCount.id, ConstraintSet.END, 20.dpToPx)
            connect(avatar.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)

            // Name Position
            connect(name.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            connect(name.id, ConstraintSet.START, avatar.id, ConstraintSet.END, 8.dpToPx)
            connect(name.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)

            // Donate CoinsTextView
            connect(name.id, ConstraintSet.END, flowerDonate.id, ConstraintSet.START, 12.dpToPx)
            connect(flowerDonate.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            connect(flowerDonate.id, ConstraintSet.END, flower.id, ConstraintSet.START, 4.dpToPx)
            setHorizontalBias(flowerDonate.id, 1f)
            connect(flowerDonate.id, ConstraintSet.START, name.id, ConstraintSet.END, 0)
            connect(flowerDonate.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)

            // Coins Drawable
            connect(flower.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            connect(flower.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
            connect(flower.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        }.applyTo(constraintLayout)

        // Forwards only when setData has supplied a model.
        setOnClickListener {
            model?.let { model ->
                delegate?.didPressItem(model)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The line sits 1 dp above the bottom edge, inside the extra dp that onMeasure adds when
        // needDivider is true.
        if (needDivider) {
            canvas.drawLine(
                0f, measuredHeight - 1.dpToPx.toFloat(),
                measuredWidth.toFloat(),
                measuredHeight - 1.dpToPx.toFloat(), Theme.dividerPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Fixed row height, one extra dp when the divider is drawn
        val heightSpec = MeasureSpec.makeMeasureSpec(
            AndroidUtilities.dp((if (big) 56 else 48) + (if (needDivider) 1 else 0)),
            MeasureSpec.EXACTLY
        )
        // The offered width is kept but forced to EXACTLY, so even an AT_MOST spec from the parent
        // yields the full offered width.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.EXACTLY
            ),
            heightSpec
        )
    }

    fun setData(model: TopCharacterFan, divider: Boolean = false) {
        this.model = model
        // Ranks below 10 get a leading zero: rank 7 shows "#07", rank 12 shows "#12".
        tagCount.text = buildString {
            append("#")
            if (model.fansRank < 10) append("0")
            append(model.fansRank)
        }
        name.text = model.userFullName
        // Shows coinsGifted doubled after a thin space: 5 coins gifted gives "x 10".
        flowerDonate.text = buildString {
            append("x\u2009")
            append(model.coinsGifted * 2)
        }

        // Clearing first cancels any load still pending from an earlier bind of this recycled
        // view, so a slow old image cannot land on the new row.
        GlideApp.with(this)
            .clear(avatar)

        GlideApp.with(this)
            .load(model.userImageUrl)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(android.R.color.transparent)
            .centerCrop()
            .circleCrop()
            .placeholder(R.drawable.user)
            .error(R.drawable.user)
            .into(avatar)

        // setWillNotDraw(false) is needed for onDraw to run and paint the divider; without a
        // divider the flag is set back to true.
        needDivider = divider
        setWillNotDraw(!needDivider)
    }
}
