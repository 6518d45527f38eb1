/*
 * Builds one chat row: a message bubble with the text, the send time and, when the message quotes
 * another, a small preview of the quoted message. The constructor builds the view tree once.
 * setData then fills it from a MessageData, switching background, colors and margins for deleted,
 * quoting and plain messages, and turning matched links into clickable spans. Long presses on the
 * bubble or text, and taps on the quote preview, go to the delegate, which stays null until a
 * caller assigns it. The fromRight flag, fixed at construction, picks the side, the bubble shape
 * and the color scheme.
 */
package com.meltavex.android.ui.message

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.user.MessageData
import com.meltavex.android.model.user.isDeleted
import com.meltavex.android.ui.post.feed.PostEntity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

class ChatTextCell(
    context: Context,
    val loggedUserHandle: String,
    val fromRight: Boolean = false
): BaseChatCell(context) {

    /**
     * Vertical bubble that stacks the quote frame, the message text and the time; setData replaces
     * its background on every call.
     */
    private val linear: LinearLayout
    val messageText: AppCompatTextView
    val time: TextView
    var delegate: MessageTextCellDelegate? = null
    /**
     * Holds the quote preview; it stays GONE unless the current message has a quoteMessage.
     */
    private val framelayout: FrameLayout
    /**
     * Set to a new instance only for messages with a quote; the previous instance is detached by
     * removeAllViews in setData but this field keeps pointing at it.
     */
    private var replyContainer: ReplyContainer? = null

    init {
        val container = FrameLayout(context)
        addView(container, LayoutHelper.createFrame(
            LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
            16f, 8f, 16f, 8f
        ))
        linear = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = normalDrawable()
            // Returns true, consuming the press, only when a message is bound, a delegate is set
            // and the delegate returns true; any null makes the let result null, and null == true
            // is false.
            setOnLongClickListener {
                message?.let { model ->
                    delegate?.didLongPressMessage(model)
                } == true
            }
        }
        // Both sides keep a 40dp gap on the far edge, so the bubble never spans the full row
        // width; outgoing bubbles also hug the right edge.
        if (fromRight)
            container.addView(linear, LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.RIGHT, 40f, 0f, 0f, 0f,
            ))
        else
            container.addView(linear, LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                0f, 0f, 40f, 0f,
            ))

        framelayout = FrameLayout(context).apply {
            visibility = GONE
        }
        linear.addView(framelayout, LayoutHelper.createLinear(
            LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
            11f, 8f, 11f, 8f
        ))
        messageText = AppCompatTextView(context).apply {
            if (fromRight)
                setTextColor(context.getCompatColor(R.color.md_white_1000))
            else setTextColor(context.getCompatColor(R.color.incoming_text_color))
            textSize = 17f
            setLinkTextColor(context.getColorFromAttr(R.attr.colorAccent))
            // Without a movement method the URL spans added in setData would show but not react to
            // taps.
            movementMethod =  LinkMovementMethod.getInstance()
            if (isInEditMode) {
                text = "this is from android studio"
            }
        }
        linear.addView(messageText, LayoutHelper.createLinear(
            LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
            11f, 0f, 11f, 0f
        ))
        // Same consume rule as the bubble's listener, so a long press on the text itself also
        // reaches the delegate.
        messageText.setOnLongClickListener {
            message?.let { model ->
                delegate?.didLongPressMessage(model)
            } == true
        }
        time = TextView(context).apply {
            if (fromRight)
                setTextColor(context.getCompatColor(R.color.md_white_1000_60))
            else setTextColor(
                Color.parseColor("#979797")
            )
            textSize = 14f
            if (isInEditMode)
                text = "22:00 AM"
        }
        linear.addView(time, LayoutHelper.createLinear(
            LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
            Gravity.RIGHT or Gravity.BOTTOM,
            11, 0, 11, 4
        ))
    }

    /**
     * Bubble background for a normal message; the four radii differ between sides in which
     * position gets 0, and each side has its own fixed fill color.
     */
    private fun normalDrawable(): Drawable {
        return if (fromRight) {
            Theme.createRoundRectDrawable(
                15, 15, 0, 15,
                Color.parseColor("#4F62D7")
            )
        } else
            Theme.createRoundRectDrawable(
                15, 15, 15, 0,
                Color.parseColor("#EFEFEF")
            )
    }

    @SuppressLint("SetTextI18n")
    fun setData(message: MessageData) {
        this.message = message
        // Drops any preview from an earlier bind before deciding whether this message needs one.
        framelayout.removeAllViews()
        // A deleted message gets a shared fixed fill on both sides and fixed placeholder text
        // instead of its own text.
        if (message.isDeleted()) {
            linear.background = if (fromRight)
                Theme.createRoundRectDrawable(15, 15, 0, 15,
                    Color.parseColor("#A3BCE4"))
            else Theme.createRoundRectDrawable(15, 15, 15, 0, Color.parseColor("#A3BCE4"))
            val lp = messageText.layoutParams as LinearLayout.LayoutParams
            // With the quote frame hidden, this 8dp top margin supplies the gap above the text.
            lp.setMargins(lp.leftMargin, 8.dpToPx, lp.rightMargin, lp.bottomMargin)
            messageText.layoutParams = lp
            messageText.text = "تم حذف الرسالة"
            // Outgoing text is already white, so only incoming cells change color; the else branch
            // below restores the incoming colors if the same cell later shows a normal message.
            if (!fromRight) {
                messageText.setTextColor(Color.WHITE)
                time.setTextColor(ContextCompat.getColor(time.context, R.color.md_white_1000_60))
            }
            framelayout.visibility = GONE
        }
        else {
            // Restores the normal background in case this cell last showed a deleted message.
            linear.background = normalDrawable()
            if (message.quoteMessage != null) {
                replyContainer = ReplyContainer(
                    context, message.quoteMessage!!,
                    fromRight
                ).apply {
                    setOnClickListener {
                        delegate?.didPressReplyMessage(
                            this@ChatTextCell,
                            message.quoteMessage!!.message_id
                        )
                    }
                }
                framelayout.addView(replyContainer, LayoutHelper.createFrame(
                    LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT
                ))
                framelayout.visibility = VISIBLE
                val lp = messageText.layoutParams as LinearLayout.LayoutParams
                // The quote frame's own 8dp bottom margin already separates it from the text, so
                // the text's top margin drops to 0.
                lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin)
                messageText.layoutParams = lp
            } else {
                val lp = messageText.layoutParams as LinearLayout.LayoutParams
                lp.setMargins(lp.leftMargin, 8.dpToPx, lp.rightMargin, lp.bottomMargin)
                messageText.layoutParams = lp
                framelayout.visibility = GONE
            }
            // Collects every match of the link pattern as an entity with the match's start offset
            // and length; for example, a match at index 6 of length 10 covers characters 6 to 16
            // of the builder.
            val entitiesList = mutableListOf<PostEntity>()
            val sb = SpannableStringBuilder(message.message_text)
            val matcher = AndroidUtilities.meltavexLinksRegex
                .matcher(message.message_text)
            while (matcher.find()) {
                val start = matcher.start()
                val length = matcher.group(0)!!.length
                entitiesList.add(PostEntity(loggedUserHandle,
                    matcher.group(0)!!, "url",
                    start, length
                ))
            }
            // Replacing from the last match back keeps the stored offsets of earlier matches valid
            // even if a replacement changed the length.
            for (entity in entitiesList.asReversed()) {
                val span = SpannableString(entity.name)
                // The span's tag joins the entity's type, id and name with dots.
                val colorString = "${entity.type}.${entity.id}.${entity.name}"
                span.setSpan(
                    URLSpanUserMention(colorString),
                    0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sb.replace(entity.start, entity.start + entity.length, span)
            }
            messageText.text = sb
            // Resets incoming colors that the deleted branch may have changed on an earlier bind.
            if (!fromRight) {
                messageText.setTextColor(Color.parseColor("#191a1b"))
                time.setTextColor(Color.parseColor("#979797"))
            }
        }
        // If created_at cannot be parsed, the time text is cleared.
        try {
            // A null parse result fails the !! check and also ends in the catch.
            val d = AndroidUtilities.messageFormat.parse(message.created_at)
            time.text = TimeUtil.formatMessageDate(d!!)
        } catch (ignored: Exception) { time.text = "" }
    }

    /**
     * Quote preview: a rounded bar drawn on its left edge, optional 35dp media thumbnail, author
     * name on top and one-line message text at the bottom, all at a fixed 35dp height.
     */
    private class ReplyContainer(context: Context,
                         model: MessageData, fromRight: Boolean
    ): FrameLayout(context) {
        /**
         * Fill paint for the left bar, white on outgoing bubbles and the incoming text color
         * otherwise.
         */
        val strokePaint: Paint
        val name: AppCompatTextView
        val message: AppCompatTextView
        /**
         * Created only when the quoted message has an image, gif or sticker and is not deleted;
         * the Glide calls below rely on that same condition.
         */
        var imageView: ShapeableImageView? = null

        init {
            strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
            strokePaint.style = Paint.Style.FILL
            strokePaint.color = if (fromRight)
                context.getCompatColor(R.color.md_white_1000)
            else context.getCompatColor(R.color.incoming_text_color)
            name = AppCompatTextView(context).apply {
                if (fromRight)
                    setTextColor(context.getCompatColor(R.color.md_white_1000))
                else setTextColor(context.getCompatColor(R.color.incoming_text_color))
                typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                includeFontPadding = false
                textSize = 13f
                setLines(1)
                maxLines = 1
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.LEFT
                isClickable = false
            }
            message = AppCompatTextView(context).apply {
                if (fromRight)
                    setTextColor(context.getCompatColor(R.color.md_white_1000))
                else setTextColor(context.getCompatColor(R.color.incoming_text_color))
                includeFontPadding = false
                textSize = 13f
                setLines(1)
                maxLines = 1
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.LEFT
                isClickable = false
            }
            // FrameLayout skips onDraw by default, so the bar would never be painted without this
            // call.
            setWillNotDraw(false)
            if ((model.gif != null || model.image != null || model.sticker != null)
                && !model.isDeleted()
            ) {
                imageView = ShapeableImageView(context).apply {
                    shapeAppearanceModel = ShapeAppearanceModel.Builder()
                        .setAllCornerSizes(4.dpToPx.toFloat())
                        .build()
                    scaleType = if (model.sticker != null
                    ) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER_CROP
                    isClickable = false
                }
                addView(imageView, LayoutHelper.createFrame(
                    35, 35, Gravity.LEFT,
                    10f, 0f, 0f, 0f
                ))
                // Text starts at 54dp, clearing the thumbnail's 10dp offset plus its 35dp width
                // with a 9dp gap.
                addView(
                    name, LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.WRAP_CONTENT,
                        54f, 1f, 0f, 0f
                    )
                )
                addView(
                    message, LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM,
                        54f, 0f, 0f, 1f
                    )
                )
            }
            else {
                // With no thumbnail the text starts 10dp in, just past the 3dp bar.
                addView(name, LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.WRAP_CONTENT,
                    10f, 1f, 0f, 0f
                ))
                addView(message, LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM,
                    10f, 0f, 0f, 1f
                ))
            }

            // A missing author leaves the name text empty.
            name.text = model.author?.fullName
            message.text =
                if (model.isDeleted())
                    "رسالة محذوفة"
                else model.message_text
            if (!model.isDeleted()) {
                // Checks run image, then gif, then sticker, so only the first present kind is
                // loaded.
                when {
                    model.image != null -> {
                        // Cancels any earlier request on the view before starting the new load.
                        GlideApp.with(this).clear(imageView!!)
                        GlideApp.with(this)
                            .load(model.image!!.image_url)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop().into(imageView!!)
                    }
                    model.gif != null -> {
                        GlideApp.with(this).clear(imageView!!)
                        GlideApp.with(this)
                            .load(model.gif!!.gif_object.results[0]
                                .media[0].tinygif.preview)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop().into(imageView!!)
                    }
                    model.sticker != null -> {
                        GlideApp.with(this).clear(imageView!!)
                        GlideApp.with(this)
                            .load(model.sticker!!.image_url)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .centerCrop().into(imageView!!)
                    }
                }
            }
        }

        override fun onDraw(canvas: Canvas) {
            // Reuses a shared rect instead of allocating in onDraw; the bar is 3dp wide, full
            // height, with corner radius half its width.
            val rectF = AndroidUtilities.rectTmp
            rectF.set(0f, 0f, 3.dpToPx.toFloat(), measuredHeight.toFloat())
            val r = 3.dpToPx / 2f
            canvas.drawRoundRect(rectF, r, r, strokePaint)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Forces an exact 35dp height whatever the parent offers, matching the thumbnail and
            // pinning the name and message lines to the top and bottom.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                35.dpToPx, View.MeasureSpec.EXACTLY
            ))
        }

    }

    /**
     * Callbacks from the cell; didLongPressMessage's result decides whether the long press is
     * consumed.
     */
    interface MessageTextCellDelegate {
        fun didPressReplyMessage(cell: ChatTextCell, id: Long)
        fun didLongPressMessage(message: MessageData): Boolean
    }

}
