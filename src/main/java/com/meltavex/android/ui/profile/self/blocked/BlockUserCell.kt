/*
 * Draws one blocked-user row: a round avatar, the user's name filling the middle, and an unblock
 * button on the right. setData stores the BlockedUser and loads its avatar with Glide. Taps on the
 * avatar or the button are forwarded to the delegate together with that stored model. Nothing is
 * forwarded until both setData and setDelegate have supplied values.
 */
package com.meltavex.android.ui.profile.self.blocked

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.user.BlockedUser
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

class BlockUserCell(context: Context) : LinearLayout(context) {

    val cover: ShapeableImageView
    val username: TextView
    val blockButton: MaterialButton


    /**
     * Both are null until set; the click listeners read them at tap time, so whichever model and
     * delegate are current when the tap happens receive it.
     */
    private var delegate: BlockUserCellDelegate? = null
    private var model: BlockedUser? = null

    init {
        orientation = HORIZONTAL
        setPadding(getDpToPx(8), 0, getDpToPx(8), 0)

        cover = ShapeableImageView(context)

        val shape = ShapeAppearanceModel.Builder()
        shape.setAllCornerSizes(ShapeAppearanceModel.PILL)

        cover.shapeAppearanceModel = shape.build()

        cover.setPadding(
            getDpToPx(8), getDpToPx(8),
            getDpToPx(8), getDpToPx(8)
        )

        addView(cover, LayoutHelper.createLinear(56, 56, Gravity.CENTER_VERTICAL))

        username = TextView(context)
        username.ellipsize = TextUtils.TruncateAt.END
        username.maxLines = 1
        username.gravity = Gravity.LEFT
        username.textSize = 16f
        username.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))

        // Zero width with weight 1 gives the name all the width the avatar and button leave over;
        // long names are cut to one line with an ellipsis.
        addView(username, LayoutHelper.createLinear(
            0, LayoutParams.WRAP_CONTENT, 1f,
            Gravity.CENTER_VERTICAL, 8f, 0f, 50f, 1.5f,
        ))

        blockButton = MaterialButton(context, null)
        blockButton.minimumHeight = getDpToPx(32)
        blockButton.minimumWidth = getDpToPx(58)
        blockButton.height = getDpToPx(32)

        blockButton.setInsetTop(0)
        blockButton.setInsetBottom(0)
        blockButton.elevation = 0f
        blockButton.cornerRadius = getDpToPx(16)
        blockButton.textSize = 15f
        blockButton.setTextColor(context.getCompatColor(R.color.md_white_1000))
        blockButton.rippleColor = ColorStateList.valueOf(context.getCompatColor(R.color.medium_red_press))
        blockButton.supportBackgroundTintList = ColorStateList.valueOf(context.getCompatColor(R.color.medium_red))
        blockButton.setPadding(getDpToPx(16), 0, getDpToPx(16), 0)
        blockButton.setText(R.string.unblock)

        addView(
            blockButton, LayoutHelper.createLinear(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL, 0, 0, 8, 0,
            )
        )

        cover.setOnClickListener {
            model?.also {
                delegate?.didPressUserAvatar(it)
            }
        }

        blockButton.setOnClickListener {
            model?.also {
                delegate?.didPressUnblock(it)
            }
        }
    }

    /**
     * Height is forced to getDpToPx(56) exact, matching the 56 avatar size, while width follows
     * the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(getDpToPx(56), MeasureSpec.EXACTLY)
        )
    }

    fun setData(model: BlockedUser) {
        this.model = model

        username.text = model.user_full_name

        // Clearing first cancels any earlier load into this view, so when the cell is reused for
        // another user the old image cannot arrive after the new one is requested.
        GlideApp.with(this).clear(cover)

        // The same user drawable serves as placeholder while loading and as fallback when the load
        // fails; DiskCacheStrategy.RESOURCE caches the cropped result rather than the source
        // image.
        GlideApp.with(this)
            .load(model.user_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .circleCrop()
            .error(R.drawable.user)
            .placeholder(R.drawable.user)
            .into(cover)

    }

    fun getDelegate(): BlockUserCellDelegate? = delegate

    fun setDelegate(delegate: BlockUserCellDelegate?) {
        this.delegate = delegate
    }

    /**
     * performClick runs the avatar's click listener, so a tap on the whole cell reports
     * didPressUserAvatar for the current model, or does nothing before setData.
     */
    companion object {
        /** A tap on the cell's avatar, as the cell itself handles it. */
        @JvmStatic
        fun onCellClick(cell: BlockUserCell) = cell.cover.performClick()
    }

    /**
     * didPressUnblock comes from the button; didPressUserAvatar comes from the avatar or from
     * onCellClick.
     */
    interface BlockUserCellDelegate {
        fun didPressUnblock(model: BlockedUser)
        fun didPressUserAvatar(model: BlockedUser)
    }

}
