/*
 * Shows an image message as a chat row: a vertical container holds a rounded image above a time
 * label, and fromRight places it on the right or the left. setData stores the MessageData in
 * message, sizes the image from its stored width and height, loads it with Glide and formats
 * created_at into the time label. Taps and long presses on the image reach delegate only once a
 * message is set, so setData must run before the delegate can receive them.
 */
package com.meltavex.android.ui.message

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

class ChatImageCell(context: Context, val fromRight: Boolean = false) : BaseChatCell(context) {

    val container: LinearLayout
    val image: ShapeableImageView
    val time: TextView

    var delegate: ChatImageCellDelegate? = null

    init {
        // setWillNotDraw(false) is needed because a LinearLayout skips onDraw by default, and
        // without it the rounded background below would never be painted.
        container = object : LinearLayout(context) {
            init {
                setWillNotDraw(false)
            }

            // Draws a rounded background behind the image and time
            override fun onDraw(canvas: Canvas) {
                val rx = 8.dpToPx.toFloat()

                val rect = AndroidUtilities.rectTmp
                rect.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
                // The paint and the rectangle are shared objects owned by other classes, so both
                // are reset on every draw. Here the fill is transparent, so the rounded rectangle
                // covers the whole measured area with no visible color.
                FeelingCell.fillPaint.color = context.getCompatColor(android.R.color.transparent)
                canvas.drawRoundRect(rect, rx, rx, FeelingCell.fillPaint)
            }
        }
        container.orientation = LinearLayout.VERTICAL
        // The first margin value is 56 (40 + 16) when fromRight and 16 otherwise, and the third
        // value mirrors it, so one side always gets 40 more than the other.
        addView(container, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                if (fromRight) Gravity.RIGHT else Gravity.LEFT,
                (if (fromRight) 40F else 0F) + 16F,
                8F,
                (if (!fromRight) 40F else 0F) + 16F,
                8F)
        )

        image = ShapeableImageView(context)
        image.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(8.dpToPx.toFloat())
                .build()
        image.setBackgroundColor(context.getColorFromAttr(R.attr.colorSurface))
        image.scaleType = ImageView.ScaleType.MATRIX
        container.addView(image, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        image.setOnLongClickListener {

            // The delegate's answer becomes the long-click result. With no message or no delegate
            // the elvis yields false, so the press is not consumed.
            message?.let { msg ->
                delegate?.didLongPressImage(msg)
            } ?: false
        }
        image.setOnClickListener {
            message?.let { msg ->
                delegate?.didPressImage(image, msg)
            }
        }

        time = TextView(context)
        time.textSize = 14f
        time.setTextColor(Color.parseColor("#979797"))
        if (isInEditMode)
            time.text = "22:00 AM"
        container.addView(time, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT))
    }

    fun setData(model: MessageData) {
        message = model
        model.image?.let { image_item ->
            image.layoutParams.let { params ->
                val ratio = image_item.image_height  / image_item.image_width.toFloat()

                params.height = Math.min((image_item.image_width * ratio).dp, (200 * ratio).dp)

                params.width = Math.min(image_item.image_width.dpToPx, 200.dpToPx)
            }

            // Clearing first cancels any pending load for a reused cell, so the previous message's
            // image cannot land in this view. DATA caches the unmodified source on disk.
            GlideApp.with(this).clear(image)
            GlideApp.with(this).load(image_item.image_url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(image)

        }

        // Any failure, including a null parse result, clears the time text.
        try {
            val date = AndroidUtilities.messageFormat.parse(model.created_at)!!
            time.text = TimeUtil.formatMessageDate(date)
        }catch (err: Exception) { time.text = "" }
    }

    interface ChatImageCellDelegate {
        fun didPressImage(imageView: ImageView, model: MessageData)
        /**
         * The returned Boolean is handed back as the long-click result, so true marks the press as
         * handled.
         */
        fun didLongPressImage(model: MessageData): Boolean
    }

}
