/*
 * Builds a dismissible promotional banner row entirely in code: a fixed-height rounded container
 * stacks a banner image, an app icon and a plan name on the right, and a subscribe label with a
 * circled chevron on the left, while a separate close icon sits on the outer cell. The dark or
 * light variants of both images are chosen once, during construction, from prefs.isDarkTheme(), so
 * a later theme change needs a new cell. Clicks are forwarded to the optional delegate: the close
 * icon calls didPressClose and the container calls onItemClick, and with no delegate set both are
 * ignored.
 */
package com.meltavex.android.ui.more

import android.content.Context
import android.graphics.Canvas
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.color.MaterialColors
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CombinedDrawable
import io.wax911.support.getColorFromAttr
import io.wax911.support.getTintDrawable

/**
 * prefs is read only inside init and is not kept as a field.
 */
class JoinPremiumCell(context: Context, prefs: PreferenceHelper) : FrameLayout(context) {

    val closeIcon: ImageView
    val backgroundImage: ShapeableImageView
    val planNameTextView: TextView
    val subscribeTextView: TextView
    val leftArrowImageView: ImageView
    val appIcon: ImageView
    /**
     * Listeners read this at click time, so it can be assigned any time after construction; while
     * it is null, clicks do nothing.
     */
    var delegate: JoinPremiumCellDelegate? = null

    init {
        // --------- Cell start --------------
        val cellContainer = object : FrameLayout(context) {
            init {
                // FrameLayout skips onDraw by default; without this the rounded rect below would
                // never be drawn.
                setWillNotDraw(false)
            }

            override fun onDraw(canvas: Canvas) {
                // Same 8dp radius as the corners given to backgroundImage, so the drawn shape and
                // the clipped image line up.
                val radius = 8.dpToPx
                // Reuses a rect held by AndroidUtilities instead of allocating one on every draw;
                // it is overwritten in full before each use.
                val rectTmp = AndroidUtilities.rectTmp

                rectTmp.set(
                    0f,
                    0f,
                    measuredWidth.toFloat(),
                    measuredHeight.toFloat()
                )

                // fillPaint belongs to FeelingCell, so its color is set right before each use;
                // 0x00000000 is ARGB with zero alpha, so this rect draws fully transparent.
                FeelingCell.fillPaint.color = 0x00000000 //bgColor

                canvas.drawRoundRect(rectTmp, radius.toFloat(), radius.toFloat(), FeelingCell.fillPaint)
            }
        }
        addView(
            cellContainer,
            LayoutHelper.createFrame(
                LayoutParams.MATCH_PARENT,
                55f,
                Gravity.TOP,
                10f,
                12f,
                10f,
                0f
            )
        )

        // Added to the outer cell rather than to cellContainer, so its taps go to its own listener
        // instead of the container's onItemClick.
        closeIcon = ImageView(context)
        closeIcon.setImageResource(R.drawable.ic_compose_action_dismiss_media)
        addView(
            closeIcon, LayoutHelper.createFrame(
                24,
                24f,
                10f,
                0f,
                0f,
                0f
            )
        )

        // --------- cell backgroundImage start --------------
        backgroundImage = ShapeableImageView(context)
        // CENTER_CROP fills the container and trims the overflow, so the banner keeps its aspect
        // ratio at any cell width.
        backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
        // ShapeableImageView clips the image to this shape; without it the picture's square
        // corners would show past the 8dp rounding.
        backgroundImage.shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setAllCornerSizes(8.dpToPx.toFloat())
            .build()
        backgroundImage.setImageResource(
            if (prefs.isDarkTheme())
                R.drawable.join_preimum_banner_dark
            else R.drawable.join_preimum_banner
        )
        // Added first with -1 for both sizes, so it fills the container and every view added after
        // it draws on top.
        cellContainer.addView(backgroundImage, LayoutHelper.createFrame(-1, -1))
        // --------- cell backgroundImage end --------------

        // --------- App icon start --------------
        appIcon = ImageView(context)
        // Uses the same dark-theme check as the banner, so both images match the theme that was
        // active at construction.
        appIcon.setImageResource(if (prefs.isDarkTheme()) R.drawable.meltavex_white else R.drawable.meltavex_dark)
        cellContainer.addView(
            appIcon, LayoutHelper.createFrame(
                24,
                24f,
                Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                0f,
                0f,
                12f,
                0f
            )
        )
        // --------- App icon end --------------

        planNameTextView = TextView(context)
        planNameTextView.setTextColor(
            context.getColorFromAttr(android.R.attr.textColorPrimary)
        )
        // Size is in dip, not sp, so the label does not grow with the user's font scale and stays
        // inside the fixed-height container.
        planNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        planNameTextView.setTypeface(
            ResourcesCompat.getFont(
                context, R.font.roboto_medium
            )
        )
        planNameTextView.setLines(1)
        planNameTextView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        planNameTextView.text = "كونايو +"

        // The right offset of 51 clears the app icon, which is 24 wide with a 12 offset on the
        // same side, leaving 15 between them.
        cellContainer.addView(
            planNameTextView, LayoutHelper.createFrame(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                0f,
                0f,
                51f,
                0f
            )
        )

        subscribeTextView = TextView(context)
        // Same premiumOrangeColor attribute that tints the chevron and its circle below, so label
        // and arrow match.
        subscribeTextView.setTextColor(context.getColorFromAttr(R.attr.premiumOrangeColor))
        subscribeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        subscribeTextView.setTypeface(
            ResourcesCompat.getFont(
                context, R.font.roboto_medium
            )
        )
        subscribeTextView.setLines(1)
        subscribeTextView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        subscribeTextView.text = "أشترك الان"

        // The left offset of 44 clears the 24-wide arrow placed 12 from the left, leaving 8
        // between them.
        cellContainer.addView(
            subscribeTextView, LayoutHelper.createFrame(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                Gravity.LEFT or Gravity.CENTER_VERTICAL,
                44f,
                0f,
                0f,
                0f
            )
        )

        // --------- left arrow start --------------
        leftArrowImageView = ImageView(context)
        leftArrowImageView.scaleType = ImageView.ScaleType.CENTER
        // Resolved once and shared by both layers of the arrow drawable.
        val tintColor = context.getColorFromAttr(R.attr.premiumOrangeColor)
        // Layers a 24dp circle behind the chevron; (255 * 0.20f).toInt() is 51, so an opaque tint
        // gives the circle alpha 51 of 255. The !! makes construction throw if getTintDrawable
        // returns null.
        leftArrowImageView.setImageDrawable(
            CombinedDrawable(
                Theme.createCircleDrawable(
                    MaterialColors.compositeARGBWithAlpha(
                        tintColor,
                        (255 * 0.20f).toInt()
                    ), 24.dpToPx
                ),
                context.getTintDrawable(
                    drawableRes = R.drawable.chevron_left,
                    color = tintColor
                )!!.mutate()
            )
        )
        cellContainer.addView(
            leftArrowImageView, LayoutHelper.createFrame(
                24,
                24f,
                Gravity.LEFT or Gravity.CENTER_VERTICAL,
                12f,
                0f,
                0f,
                0f
            )
        )
        // --------- left arrow end --------------
        closeIcon.setOnClickListener {
            delegate?.didPressClose()
        }

        // The listener sits on cellContainer, not the whole cell, so only taps on the banner area
        // count as an item click.
        cellContainer.setOnClickListener {
            delegate?.onItemClick()
        }
    }


    /**
     * The cell takes no action of its own on either click, such as hiding itself; any response is
     * up to the implementer.
     */
    interface JoinPremiumCellDelegate {
        fun didPressClose()
        fun onItemClick()
    }

}
