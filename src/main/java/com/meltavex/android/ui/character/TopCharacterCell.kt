/*
 * Builds a fixed-height list row for a ranked character: a circular avatar on the left, a rank
 * line and a name line beside it, and a heart icon with a shortened love count at the top right.
 * The init block creates the four child views and one reusable heart span. setData fills them from
 * a Character each time the row is bound. Taps pass the bound model to the delegate, so a click
 * does nothing until setData has run.
 */
package com.meltavex.android.ui.character

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.model.media.Character
import com.meltavex.android.ui.post.reactions.VerticalImageSpan
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.system.getDp
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.SimpleTextView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.getTintedDrawable

/**
 * The padding is added to the left margins of the avatar and both text lines, but not to the
 * top-right count.
 */
class TopCharacterCell(context: Context, val padding: Int) : FrameLayout(context) {

    var delegate: TopCharacterCellDelegate? = null
    val adminTextView: TextView
    val nameTextView: SimpleTextView
    val statusTextView: SimpleTextView
    val avatarImageView: ShapeableImageView
    var model: Character? = null
    /**
     * Built once in init and prepended on every bind, so the heart drawable is tinted and sized
     * only once.
     */
    private val heartSpannedString : SpannedString

    init {
        // Heart icon prefix shown before the love count
        val spannableString = SpannableStringBuilder()
        // An image span sizes itself from the drawable bounds, so they are set here to a 12.5dp
        // square.
        val drawable = context.getTintedDrawable(
            R.drawable.heart,
            R.attr.toolbarIconColor
        )?.apply { setBounds(0, 0, getDp(12.5f), getDp(12.5f)) }
        val span = VerticalImageSpan(drawable)
        val name = SpannableString(" ")
        // The span covers the single space character, so that space is drawn as the heart icon.
        name.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.append(name)
        heartSpannedString = SpannedString(spannableString)

        val background = context.getDrawableFromAttr(R.attr.selectableItemBackground)
        this.background = background

        avatarImageView = ShapeableImageView(context).apply {
            val builder = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
            shapeAppearanceModel = builder.build()
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackground(ColorDrawable(0x00000000))
        }

        this.addView(
            avatarImageView, LayoutHelper.createFrame(56, 56F, Gravity.TOP or Gravity.LEFT, 7F 
                .plus(padding), 6F, 0F, 0F)
        )

        nameTextView = SimpleTextView(context, null).apply {
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium))
            setTextSize(15)
            setGravity(Gravity.TOP or Gravity.LEFT)
        }

        // The text starts at 74 + padding dp: the 56dp avatar plus its 7dp left margin, and an
        // 11dp gap.
        addView(
            nameTextView, LayoutHelper.createFrame(-1, 20F, Gravity.TOP or Gravity.LEFT, 74F 
                .plus(padding), 12F, 28F, 0F)
        )

        statusTextView = SimpleTextView(context, null).apply {
            setTextSize(15)
            setGravity(Gravity.TOP or Gravity.LEFT)
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        }

        addView(
            statusTextView, LayoutHelper.createFrame(-1, 20F, Gravity.TOP or Gravity.LEFT, 74F 
                .plus(padding), 34F, 28F, 0F)
        )


        adminTextView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        }

        addView(
            adminTextView, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
                Gravity.RIGHT or Gravity.TOP,
                0F, 22F, 23F, 0F
            )
        )


        // The click only forwards once setData has stored a model; before that, a tap is ignored.
        this.isFocusable = false
        this.setOnClickListener {
            model?.let {
                delegate?.openCharacter(it)
            }
        }
    }

    /**
     * The width is kept at the given size but made exact, and the height is forced to 68dp
     * whatever the children ask for. That is 6dp above the avatar, the 56dp avatar, and 6dp below.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(68.getDpToPx(), MeasureSpec.EXACTLY)
        )
    }

    fun setData(model: Character) {
        this.model = model

        val spannableString = SpannableStringBuilder()
        spannableString.append(heartSpannedString)
        // A plain space and a thin space separate the heart from the formatted count.
        spannableString.append(" \u2009${FormatUtil.formatShortNumber(model.love_count)}")
        adminTextView.text = SpannedString(spannableString)

        // Clearing first cancels the request from an earlier bind, so a reused row cannot show the
        // previous character's image.
        Glide.with(this).clear(avatarImageView)
        Glide.with(this)
            .load(model.character_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .circleCrop()
            .into(avatarImageView)

        // The rank gets a "#" prefix, so rank 3 shows as "#3".
        this.nameTextView.setText("#${model.character_rank}")
        this.statusTextView.setText(model.character_name)
    }

    interface TopCharacterCellDelegate {
        fun openCharacter(character: Character)
    }
}
