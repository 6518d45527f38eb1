/*
 * Shows one character group as a round picture with its name beneath it, at a fixed width of 84
 * dp. The image and text live in an inner frame pinned to the right. Both are flipped horizontally
 * through `scaleX = -1`. `setData` supplies the model that both the image load and the click
 * callback use, so clicks before it do nothing.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.media.CharacterGroup
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr

class CharacterGroupCell(
    context: Context,
    onItemClick: (CharacterGroup) -> Unit
) :
    FrameLayout(context) {
    val imageView =
        ShapeableImageView(context).apply {
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build()
            background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
            scaleType = ImageView.ScaleType.CENTER_CROP
            // Horizontal mirroring. The text view gets the same flip, so the two stay consistent.
            scaleX = -1F
        }

    val textView =
        AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            setLines(1)
            // `setLines`, `isSingleLine` and `maxLines` together hold long names to one line
            // ending in an ellipsis.
            isSingleLine = true
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            scaleX = -1F
        }


    init {
        val frameLayout = FrameLayout(context)
        addView(frameLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT))
        frameLayout.addView(imageView, LayoutHelper.createFrame(76, 76))
        // The 80 top margin places the name just below the 76-high image inside the same frame.
        frameLayout.addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 20, Gravity.CENTER_HORIZONTAL, 0F, 80F, 0F, 0F))
        imageView.setOnClickListener {
            // `model` is read when the click happens, not when the listener is attached, so it
            // always uses the latest `setData` value.
            model?.let(onItemClick)
        }
    }

    var model: CharacterGroup? = null

    fun setData(model: CharacterGroup) {
        this.model = model
        // Clearing first stops a recycled cell from briefly showing, or later receiving, the
        // previous group's image.
        GlideApp.with(this).clear(imageView)
        GlideApp.with(this)
            .load(model.group_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .circleCrop()
            .centerCrop()
            .into(imageView)
        textView.text = model.group_name
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is forced to exactly 84 dp whatever the parent offers, while the height constraint
        // passes through unchanged.
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(84.getDpToPx(), View.MeasureSpec.EXACTLY),
            heightMeasureSpec
        )
    }
}
