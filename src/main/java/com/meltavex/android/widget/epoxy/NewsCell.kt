/*
 * A list row that shows one news item as a rounded cover image on the left, a title of up to two
 * lines to its right, and the formatted creation time in the bottom-right corner. The row is
 * filled by setData, which stores the item, sets both texts and starts a Glide load into the
 * cover. A tap anywhere on the row goes to the delegate with the item stored at that moment. If
 * the row is tapped before setData has run, nothing happens.
 */
package com.meltavex.android.widget.epoxy

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.glide.GlideRequests
import com.meltavex.android.model.news.NewsModel
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr

class NewsCell(context: Context) : FrameLayout(context) {

    interface NewsCellDelegate {
        fun didPressItem(news: NewsModel)
    }

    /**
     * Nullable, so the row can exist with no listener, and taps are simply dropped until one is
     * set.
     */
    private var delegate: NewsCellDelegate? = null

    fun setDelegate(delegate: NewsCellDelegate?) {
        this.delegate = delegate
    }
    /**
     * Assigned by setData and read by the click listener when the tap happens, so a reused row
     * reports the item it is showing now.
     */
    var news: NewsModel? = null

    val cover: ShapeableImageView
    val title: TextView
    val date: TextView

    init {
        setPadding(
            12.dpToPx, 8.dpToPx, 12.dpToPx, 8.dpToPx
        )

        cover = ShapeableImageView(context).also { image ->
            val appearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(16.dpToPx.toFloat())
                .build()
            image.shapeAppearanceModel = appearanceModel
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.background = ColorDrawable(
                context.getColorFromAttr(R.attr.colorSurface)
            )
        }
        // The cover is 88 square, and the title's left margin of 104 below leaves that width plus
        // 16 of spacing.
        addView(cover, LayoutHelper.createFrame(88, 88))

        title = TextView(context).also { textView ->
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.gravity = Gravity.RIGHT
            textView.letterSpacing = 0.03125f
            textView.maxLines = 2
            textView.setTextColor(
                context.getColorFromAttr(android.R.attr.textColorPrimary)
            )
            textView.textSize = 16f
        }
        // -1 and -2 are the Android values for MATCH_PARENT and WRAP_CONTENT.
        addView(
            title, LayoutHelper.createFrame(
                -1,
                -2,
                Gravity.RIGHT,
                104f, 8f, 0f, 0f
            )
        )

        date = TextView(context).also { textView ->
            textView.letterSpacing = 0.017857144f
            textView.setTextColor(
                context.getColorFromAttr(android.R.attr.textColorSecondary)
            )
            textView.textSize = 12f
        }
        addView(
            date, LayoutHelper.createFrame(
                -2,
                -2,
                Gravity.BOTTOM or Gravity.RIGHT,
                0f, 8f, 0f, 8f
            )
        )

        setOnClickListener {
            // The item is looked up when the tap happens rather than captured here, since the
            // listener is set once but the item changes on each bind.
            news?.let {
                delegate?.didPressItem(it)
            }
        }
    }

    fun setData(news: NewsModel) {
        this.news = news
        title.text = news.news_title
        date.text = TimeUtil.formatTime(news.created_at)

        val requests: GlideRequests = GlideApp.with(this)
        // This clears the previous request before the new load starts, so a reused row neither
        // keeps the old image nor takes a late result from an earlier item.
        requests.clear(cover)

        // RESOURCE caches only the decoded result on disk. The transparent placeholder lets the
        // surface-coloured background show while the image loads.
        val requestOptions = requests
            .load(news.news_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(android.R.color.transparent)

        requestOptions.into(cover)
    }
}
