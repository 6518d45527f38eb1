/*
 * Shows a sticker message as a chat row: a vertical layout holds a fixed-size rounded image above
 * a time label, and fromRight aligns it right or left. setData keeps the MessageData in message,
 * loads the sticker URL with Glide and fills the time label from created_at. Taps and long presses
 * reach delegate only while a message is set.
 */
package com.meltavex.android.ui.message

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

class ChatStickerCell(context: Context, val fromRight: Boolean = false) : BaseChatCell(context) {

    val image: ShapeableImageView
    val time: TextView

    var delegate: MessageStickerCellDelegate? = null

    init {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // The margins follow the same rule as the image cell: 56 on the first side when fromRight
        // and 16 otherwise, mirrored on the third value.
        addView(container, LayoutHelper.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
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
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        // The sticker slot is a fixed 150 by 150 whatever the sticker's size, and FIT_CENTER
        // together with fitCenter in the request scales the whole sticker into it.
        container.addView(image, LayoutHelper.createLinear(150, 150))
        image.setOnLongClickListener {

            // The long-click result comes from the delegate, and it is false when either message
            // or delegate is null, so the press is then not consumed.
            message?.let { msg ->
                delegate?.didLongPressSticker(msg)
            } ?: false
        }
        image.setOnClickListener {
            // Unlike the image cell, a tap passes only the message and not the view.
            message?.let { msg ->
                delegate?.didPressSticker(msg)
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
        model.sticker?.let { image_item ->
            GlideApp.with(this).clear(image)
            GlideApp.with(this).load(image_item.image_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter()
                    .into(image)

        }

        // A failed or null parse clears the time text.
        try {
            val date = AndroidUtilities.messageFormat.parse(model.created_at)!!
            time.text = TimeUtil.formatMessageDate(date)
        }catch (err: Exception) { time.text = "" }
    }

    interface MessageStickerCellDelegate {
        fun didPressSticker(model: MessageData)
        /**
         * The returned Boolean is used directly as the long-click result.
         */
        fun didLongPressSticker(model: MessageData): Boolean
    }

}
