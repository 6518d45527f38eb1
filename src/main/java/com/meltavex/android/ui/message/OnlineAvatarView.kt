/*
 * Avatar image that, while the fragment's drawOnline flag is set, draws an online badge over
 * itself: a surface-coloured ring and a green circle drawable. The paint and the drawable are
 * built once from the passed view's context and reused on every draw.
 */
package com.meltavex.android.ui.message

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.view.View

import com.google.android.material.imageview.ShapeableImageView
import com.meltavex.android.R
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.getDp
import com.meltavex.android.util.system.getDpToPx

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

class OnlineAvatarView(
    view: View,
    private val fragment: ChatFragment,
    context: Context
) : ShapeableImageView(context) {

    val borderCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = view.context.getColorFromAttr(R.attr.colorSurface)
        strokeWidth = 3.getDpToPx().toFloat()
    }

    val onlineCircle: ShapeDrawable = Theme.createCircleDrawable(
        view.context.getCompatColor(R.color.yt_material_green_500),
        11.getDpToPx()
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        /**
         * Draws the border circle and the green status circle
         * on the canvas.
         */
        if (fragment.drawOnline) {
            // The save/restore pair wraps the translate, so anything drawn after this block is not
            // offset.
            canvas.save()

            // The ring is centred at avatarSize plus 5.5F.getDp() on each axis with a 6 dp radius,
            // and the green drawable is translated so its origin sits at (avatarSize, avatarSize).
            val avatarSize = 31.getDpToPx().toFloat()
            canvas.drawCircle(
                avatarSize + 5.5F.getDp(),
                avatarSize + 5.5F.getDp(),
                6.getDpToPx().toFloat(),
                borderCirclePaint
            )

            canvas.translate(avatarSize, avatarSize)
            onlineCircle.draw(canvas)

            canvas.restore()
        }
    }
}
