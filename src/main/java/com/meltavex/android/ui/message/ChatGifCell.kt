/*
 * Builds a chat bubble that shows a GIF with its send time below. The init block lays out a
 * vertical container with a rounded image and a time label, and it sends long presses to the
 * delegate. setData stores the message, resizes the image from the first tinygif result's dims,
 * loads the GIF and formats the time.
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
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

/**
 * Chat bubble for a GIF message; fromRight picks the side, with the same margins as the image and
 * sticker cells. The GIF is sized from its tinygif dims, capped like images.
 */
class ChatGifCell(context: Context, val fromRight: Boolean = false) : BaseChatCell(context) {

    val image: ShapeableImageView
    val time: TextView

    var delegate: MessageGifCellDelegate? = null

    init {
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        // For a right-side cell the margins are 56 dp left and 16 dp right, and for a left-side
        // cell they are the other way round. Top and bottom are 8 dp each.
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
        // The image stays at 150 by 150 until setData finds usable dims.
        container.addView(image, LayoutHelper.createLinear(150, 150))
        // Returns false when no message is bound or no delegate is set, so the long press is not
        // consumed.
        image.setOnLongClickListener {
            message?.let { msg ->
                delegate?.didLongPressGif(msg)
            } ?: false
        }

        time = TextView(context)
        time.textSize = 14f
        time.setTextColor(Color.parseColor("#979797"))
        container.addView(time, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT))
    }

    fun setData(model: MessageData) {
        message = model
        // Only the first result's first media entry is used, and if any link in that chain is
        // null, the image and size are left as they were.
        model.gif?.gif_object?.results?.firstOrNull()?.media?.firstOrNull()?.tinygif?.let { gif ->
            if (gif.dims.size >= 2 && gif.dims[0] > 0) {
                // For dims of 400 by 300 the ratio is 0.75. The height becomes the smaller of 300
                // and 150, which is 150, and the width becomes the smaller of 400 and 200, which
                // is 200. Both values are in dp, so the aspect ratio is kept.
                val ratio = gif.dims[1] / gif.dims[0].toFloat()
                image.layoutParams.height = Math.min((gif.dims[0] * ratio).dp, (200 * ratio).dp)
                image.layoutParams.width = Math.min(gif.dims[0].dpToPx, 200.dpToPx)
            }
            // Clears any request left from an earlier bind, so a recycled cell cannot show the old
            // GIF.
            GlideApp.with(this).clear(image)
            GlideApp.with(this).asGif().load(gif.url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter()
                    .into(image)
        }

        // A date that is unparsable or null blanks the time instead of throwing.
        try {
            val date = AndroidUtilities.messageFormat.parse(model.created_at)!!
            time.text = TimeUtil.formatMessageDate(date)
        }catch (err: Exception) { time.text = "" }
    }

    interface MessageGifCellDelegate {
        fun didLongPressGif(model: MessageData): Boolean
    }

}
