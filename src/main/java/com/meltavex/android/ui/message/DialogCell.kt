/*
 * Draws one conversation row, laid out in code and fixed at 78 dp high. setDialog fills in the
 * name, the verified mark, the last message, the time, the online dot and the avatar, and marks
 * the row bold when the other user's message is unread. The separator flags only affect onDraw,
 * and each setter invalidates the row so the line is redrawn. An avatar tap passes the current
 * conversation to the delegate.
 */
package com.meltavex.android.ui.message

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.ConversationData
import com.meltavex.android.model.isRead
import com.meltavex.android.model.isVerified
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

/**
 * One conversation row in DialogsFragment: the other user's avatar (with a green mark while they
 * are online), name, the last message and its time, bold while unread. The avatar tap goes to the
 * delegate.
 */
class DialogCell(context: Context) : FrameLayout(context) {

    /**
     * A 54 dp pill-shaped avatar, 12 dp from the left edge.
     */
    val avatarImageView: ShapeableImageView
    private val nameView: TextView
    private val messageView: TextView
    private val timeView: TextView
    /**
     * A 12 dp green dot at 54 dp from the left, placed over the avatar's lower right corner.
     */
    private val onlineView: View
    /**
     * Null until setDelegate is called, and avatar taps are ignored while it is null.
     */
    private var delegate: ChannelCellDelegate? = null
    /**
     * Null before the first setDialog, so an early avatar tap passes null.
     */
    private var dialog: ConversationData? = null
    private var useSeparator = false
    private var fullSeparator = false

    init {
        // A FrameLayout skips onDraw unless this flag is cleared, and the separator depends on
        // onDraw running.
        setWillNotDraw(false)
        // Runs before any setDialog call, which reads Theme.dialogs_verifiedDrawable.
        Theme.createVerifiedDrawable(context)
        background = Theme.getSelectorDrawable(context, false)
        avatarImageView = ShapeableImageView(context).apply {
            shapeAppearanceModel = ShapeAppearanceModel.Builder().setAllCornerSizes(ShapeAppearanceModel.PILL).build()
            scaleType = ImageView.ScaleType.CENTER_CROP
            setOnClickListener { delegate?.didPressUserAvatar(dialog) }
        }
        // Starts at 12 dp and is 54 dp wide, so it ends at 66 dp, before the 78 dp column where
        // the text begins.
        addView(avatarImageView, LayoutHelper.createFrame(54, 54, Gravity.LEFT or Gravity.CENTER_VERTICAL, 12f, 0f, 0f, 0f))
        onlineView = View(context).apply {
            background = Theme.createCircleDrawable(context.getCompatColor(R.color.yt_material_green_500))
            visibility = View.GONE
        }
        addView(onlineView, LayoutHelper.createFrame(12, 12, Gravity.LEFT or Gravity.BOTTOM, 54f, 0f, 0f, 10f))
        nameView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            compoundDrawablePadding = 6.dpToPx
        }
        // The right margin of 70 dp keeps a long name clear of the time in the top right corner.
        addView(nameView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT or Gravity.TOP, 78f, 12f, 70f, 0f))
        messageView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        // Sits 38 dp from the top, below the name, and ends 16 dp from the right, in line with the
        // time.
        addView(messageView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT or Gravity.TOP, 78f, 38f, 16f, 12f))
        timeView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        }
        addView(timeView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT or Gravity.TOP, 0f, 14f, 16f, 0f))
    }

    /**
     * The delegate is not part of setDialog, so it must be set on its own.
     */
    fun setDelegate(delegate: ChannelCellDelegate?) {
        this.delegate = delegate
    }

    /**
     * invalidate is needed because the separator is drawn only in onDraw.
     */
    fun setUseSeparator(value: Boolean) {
        useSeparator = value
        invalidate()
    }

    fun setFullSeparator(value: Boolean) {
        fullSeparator = value
        invalidate()
    }

    /**
     * Every field is set on each call, so a recycled row keeps nothing from the previous
     * conversation.
     */
    fun setDialog(dialog: ConversationData) {
        this.dialog = dialog
        val user = dialog.user
        // Uses the user's full name first, then the conversation's own name, and falls back to an
        // empty string.
        nameView.text = user?.user_full_name ?: dialog.user_full_name ?: ""
        nameView.setCompoundDrawablesWithIntrinsicBounds(
            null, null, if (user?.isVerified == true) Theme.dialogs_verifiedDrawable else null, null
        )
        messageView.text = dialog.message_text
        // Unread only when the last message came from the other side.
        val unread = !dialog.isRead && dialog.sender_id == dialog.user_id
        messageView.setTypeface(null, if (unread) Typeface.BOLD else Typeface.NORMAL)
        messageView.setTextColor(context.getColorFromAttr(if (unread) android.R.attr.textColorPrimary else android.R.attr.textColorSecondary))
        timeView.text = TimeUtil.formatXTime(dialog.created_at)
        onlineView.visibility = if (dialog.userOnline) View.VISIBLE else View.GONE
        // Uses the user's image first and then the conversation's image. The user drawable shows
        // while loading and when the load fails.
        GlideApp.with(this).load(user?.user_image_url ?: dialog.user_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .placeholder(R.drawable.user)
            .error(R.drawable.user)
            .into(avatarImageView)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the height is forced, to exactly 78 dp, and the width keeps the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(78.dpToPx, MeasureSpec.EXACTLY))
    }

    override fun onDraw(canvas: Canvas) {
        if (useSeparator) {
            // A full separator spans the whole width. Otherwise it starts at 78 dp, the text
            // column, so it runs under the text and not under the avatar.
            val left = if (fullSeparator) 0f else 78.dpToPx.toFloat()
            // Drawn one pixel above the bottom edge, so it stays inside the 78 dp height.
            canvas.drawLine(left, measuredHeight - 1f, measuredWidth.toFloat(), measuredHeight - 1f, Theme.dividerPaint)
        }
    }

    interface ChannelCellDelegate {
        fun didPressUserAvatar(message: ConversationData?)
    }
}
