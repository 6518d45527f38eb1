/*
 * Shows a single sticker image centred in a frame, loaded with Glide from a StickerData or a
 * StickerEntity URL. Each setData overload first clears any earlier load on the image view, so a
 * reused cell never keeps the previous image. The cell is focusable and gives accessibility
 * services a fixed description.
 */
package com.meltavex.android.ui.stickers

import android.content.Context
import android.view.Gravity
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.model.post.StickerData
import com.meltavex.android.util.view.LayoutHelper

open class StickerEmojiCell(context: Context) : FrameLayout(context) {

    val imageView: ImageView
    var sticker: StickerData? = null
    var stickerEntity: StickerEntity? = null

    /**
     * It is final, so subclasses cannot change the fixed description or the enabled flag.
     */
    final override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.contentDescription = "\u0645\u0644\u0635\u0642"
        info.isEnabled = true
    }

    fun setData(stickerData: StickerData) {
        this.sticker = stickerData

        GlideApp.with(this).clear(imageView)
        // DiskCacheStrategy.RESOURCE keeps only the decoded result on disk, not the original
        // download.
        GlideApp.with(this).load(stickerData.image_url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView)
    }

    /**
     * This overload sets stickerEntity and leaves sticker as it was, so the click handler in
     * StickerCollectionCell still sees any earlier StickerData.
     */
    fun setData(stickerEntity: StickerEntity) {
        this.stickerEntity = stickerEntity

        GlideApp.with(this).clear(imageView)
        GlideApp.with(this).load(stickerEntity.sticker_image_url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView)
    }

    init {
        imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
        }

        addView(imageView, LayoutHelper.createFrame(66, 66, Gravity.CENTER))

        isFocusable = true
    }
}
