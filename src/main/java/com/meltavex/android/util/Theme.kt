package com.meltavex.android.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.meltavex.android.R
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.widget.CombinedDrawable
import io.wax911.support.getColorFromAttr

/**
 * Drawables and paints that views built in code share. The create* calls that take a context
 * make the shared ones from the current theme; a screen makes them before its cells read them.
 */
object Theme {

    lateinit var dialogs_verifiedDrawable: Drawable
    lateinit var dialogs_verifiedCheckDrawable: Drawable

    /** The verified badge: [dialogs_verifiedCheckDrawable] on [dialogs_verifiedDrawable]. */
    lateinit var verifiedDrawable: CombinedDrawable

    /** Shown before the time of an edited post. */
    var posts_editDrawable: Drawable? = null

    /** Behind a highlighted chat message. */
    var chat_messageBackgroundSelectedPaint: Paint? = null

    /** The one-pixel line under list rows. */
    val dividerPaint = Paint()

    /** The same line in the "more" screen. */
    val dividerMorePaint = Paint()

    fun createVerifiedDrawable(context: Context) {
        dialogs_verifiedDrawable = tinted(context, R.drawable.verified, context.getColorFromAttr(R.attr.colorAccent))
        dialogs_verifiedCheckDrawable = tinted(context, R.drawable.ic_done, Color.WHITE)
        verifiedDrawable = CombinedDrawable(dialogs_verifiedDrawable, dialogs_verifiedCheckDrawable)
    }

    fun createEditPostDrawable(context: Context) {
        posts_editDrawable = tinted(
            context, R.drawable.ic_baseline_edit_24, context.getColorFromAttr(android.R.attr.textColorSecondary)
        )
    }

    fun createDividerPaint(context: Context) {
        setUpDivider(dividerPaint, context)
    }

    fun createMoreDividerPaint(context: Context) {
        setUpDivider(dividerMorePaint, context)
    }

    /**
     * The paints of list and chat screens: the divider and the highlighted message's background.
     */
    fun createConversationResources(context: Context?) {
        context ?: return
        setUpDivider(dividerPaint, context)
        chat_messageBackgroundSelectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColorFromAttr(R.attr.chatSelectedBackground)
        }
    }

    private fun setUpDivider(paint: Paint, context: Context) {
        paint.color = context.getColorFromAttr(R.attr.abstractColorDivider)
        paint.strokeWidth = 1f
    }

    private fun tinted(context: Context, @DrawableRes resId: Int, @ColorInt color: Int): Drawable =
        ContextCompat.getDrawable(context, resId)!!.mutate().apply { setTint(color) }

    /**
     * A rectangle with corners of [radius] px in [color], drawn at [alpha] (its low byte, so
     * Color.WHITE draws it opaque).
     */
    fun createRoundRectDrawable(radius: Int, @ColorInt color: Int, alpha: Int): Drawable =
        roundRect(FloatArray(8) { radius.toFloat() }, color).apply { this.alpha = alpha and 0xFF }

    /**
     * A rectangle in [color] with each corner's own radius in dp, clockwise from the top left.
     */
    fun createRoundRectDrawable(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int, @ColorInt color: Int): Drawable {
        val radii = listOf(topLeft, topRight, bottomRight, bottomLeft).flatMap {
            val px = it.dpToPx.toFloat()
            listOf(px, px)
        }
        return roundRect(radii.toFloatArray(), color)
    }

    private fun roundRect(radii: FloatArray, @ColorInt color: Int) =
        ShapeDrawable(RoundRectShape(radii, null, null)).apply { paint.color = color }

    /**
     * A rounded rectangle in [defaultColor] that ripples in [pressedColor] when touched.
     */
    fun createSimpleSelectorRoundRectDrawable(
        radius: Int, @ColorInt defaultColor: Int, @ColorInt pressedColor: Int, @ColorInt maskColor: Int
    ): Drawable {
        val radii = FloatArray(8) { radius.toFloat() }
        return RippleDrawable(
            ColorStateList.valueOf(pressedColor), roundRect(radii, defaultColor), roundRect(radii, maskColor)
        )
    }

    /**
     * A touch ripple in [color], within a circle for [maskType] 1, else within the bounds, their
     * corners rounded by [radius] px when it is positive.
     */
    fun createSelectorDrawable(@ColorInt color: Int, maskType: Int, radius: Int): Drawable {
        val mask = when {
            maskType == 1 -> ShapeDrawable(OvalShape())
            radius > 0 -> roundRect(FloatArray(8) { radius.toFloat() }, Color.WHITE)
            else -> ShapeDrawable(RectShape())
        }.apply { paint.color = Color.WHITE }
        return RippleDrawable(ColorStateList.valueOf(color), null, mask)
    }

    /**
     * The list row ripple of the theme, on the surface colour when [whiteBackground] is set.
     */
    fun getSelectorDrawable(context: Context, whiteBackground: Boolean): Drawable = RippleDrawable(
        ColorStateList.valueOf(context.getColorFromAttr(R.attr.listSelectorColor)),
        if (whiteBackground) ColorDrawable(context.getColorFromAttr(R.attr.colorSurface)) else null,
        ColorDrawable(Color.WHITE)
    )

    /**
     * The drawable [resId] (a section shadow) over a fill of [color]; alone when [color] is 0.
     */
    fun getThemedDrawable(context: Context, @DrawableRes resId: Int, @ColorInt color: Int): Drawable {
        val drawable = ContextCompat.getDrawable(context, resId)!!
        return if (color == 0) drawable else LayerDrawable(arrayOf(ColorDrawable(color), drawable))
    }

    fun createCircleDrawable(@ColorInt color: Int, size: Int = 0): ShapeDrawable =
        ShapeDrawable(OvalShape()).apply {
            paint.color = color
            intrinsicWidth = size
            intrinsicHeight = size
        }

    /**
     * A shade rising from the bottom of a picture so that text on it stays readable; the bottom
     * corners are rounded by [radius] px like the card.
     */
    fun createBottomTopGradient(radius: Int): Drawable =
        shade(GradientDrawable.Orientation.BOTTOM_TOP).apply {
            val r = radius.toFloat()
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, r, r, r, r)
        }

    /** The same shade from the top edge, the top corners rounded. */
    fun createTopGradient(radius: Int): Drawable =
        shade(GradientDrawable.Orientation.TOP_BOTTOM).apply {
            val r = radius.toFloat()
            cornerRadii = floatArrayOf(r, r, r, r, 0f, 0f, 0f, 0f)
        }

    private fun shade(orientation: GradientDrawable.Orientation) =
        GradientDrawable(orientation, intArrayOf(0xB3000000.toInt(), Color.TRANSPARENT))
}
