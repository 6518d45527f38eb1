/*
 * Displays one notification as a row with a round avatar, an optional reaction badge over it, one
 * line of text and a tint for unread items. setData binds a model: it sets the tint and badge,
 * builds the text through applyMentionStyle, adds the formatted time in the secondary text colour,
 * and starts the avatar image load. init builds the child views once, and the order in which they
 * are added sets their stacking. A tap on the avatar sends the currently bound model to the
 * delegate.
 */
package com.meltavex.android.ui.notification

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textview.MaterialTextView
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.AccountDye
import com.meltavex.android.model.NotificationModel
import com.meltavex.android.model.PermanentBan
import com.meltavex.android.model.Reaction
import com.meltavex.android.model.TemporaryBan
import com.meltavex.android.ui.post.feed.PostEntity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr
import java.util.regex.Matcher

class NotificationCell(context: Context) : FrameLayout(context) {
    val avatar: ShapeableImageView
    val reaction: ShapeableImageView
    val infoTextView: MaterialTextView
    val backdrop: View
    /**
     * Resolved once in init and used as the colour of the time suffix in every setData call.
     */
    val textColorSecondary: Int

    /**
     * Stays null until the first setData, so an avatar tap before then does nothing.
     */
    var model: NotificationModel? = null
    var delegate: NotificationCellDelegate? = null

    interface NotificationCellDelegate {
        fun didPressAvatar(item: NotificationModel)
        fun didPressMenuButton(cell: NotificationCell, model: NotificationModel)
    }

    fun setData(model: NotificationModel) {
        this.model = model

        // Only the exact status "read" hides the tint; any other value, including an unexpected
        // one, shows it.
        when (model.notification_read_status) {
            "read" -> {
                backdrop.visibility = GONE
            }
            else -> {
                backdrop.visibility = VISIBLE
            }
        }

        // The badge is hidden for non-reaction models so a badge from an earlier bind does not
        // stay on screen.
        if (model is Reaction) {
            reaction.visibility = VISIBLE

            // No branch handles other strings, so in that case the badge stays visible with
            // whatever image it already had.
            when (model.reaction) {
                "sad" -> {
                    reaction.setImageResource(R.drawable.ic_reaction_crying)
                }
                "wow" -> {
                    reaction.setImageResource(R.drawable.ic_reaction_wow)
                }
                "care" -> {
                    reaction.setImageResource(R.drawable.ic_reaction_care)
                }
                "haha" -> {
                    reaction.setImageResource(R.drawable.ic_reaction_laughing)
                }
                "like" -> {
                    reaction.setImageResource(R.drawable.ic_reaction_like)
                }
                "love" -> {
                    reaction.setImageResource(R.drawable.ic_reaction_love)
                }
                "angry" -> {
                    reaction.setImageResource(R.drawable.ic_reaction_angry)
                }
            }

        } else {
            reaction.visibility = GONE
        }

        val ssb = SpannableStringBuilder()

        val styled = applyMentionStyle(model)
        // Walking backwards means a deletion never shifts an index still to be checked; "a\nb\n"
        // loses index 3, then index 1, and becomes "ab". Mention spans set earlier shift along
        // with the deletions.
        for (i in styled.length - 1 downTo 0) {
            if (styled[i] == '\n') styled.delete(i, i + 1)
        }
        ssb.append(styled)

        // Separates the notification text from the time, giving for example "Ana liked your post.
        // 2h".
        ssb.append(". ")

        val colorSpan = ForegroundColorSpan(textColorSecondary)
        // The start is taken before the time is appended, so the span covers only the time: with
        // "Hi. " (length 4) and "2h", the span is 4..6.
        val start = ssb.length
        ssb.append(TimeUtil.formatTime(model.notification_sent_at))
        ssb.setSpan(colorSpan, start, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Takes an immutable copy of the builder so the TextView receives fixed text.
        val content = SpannedString(ssb)

        infoTextView.text = content

        // Clearing cancels any load still pending for this avatar, so an older, slower request
        // cannot replace the new image.
        val carry = GlideApp.with(this)
        carry.clear(avatar)

        // Account-colour, ban and system notifications show the app icon. All other models load
        // the user's image, circle-cropped, with the user drawable shown while it loads and if it
        // fails.
        when (model) {
            is AccountDye,
            is PermanentBan,
            is TemporaryBan,
            is com.meltavex.android.model.System -> {
                GlideApp.with(this)
                    .load(R.drawable.ic_launcher_dr)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(avatar)
            } else -> {
                GlideApp.with(this)
                    .load(model.user_image_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .circleCrop()
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(avatar)
            }
        }
    }

    companion object {
        /**
         * Every regex match is recorded first (start, full length, type from group 1, id from
         * group 2, name from group 3) and then replaced with just the name, carrying a
         * URLSpanUserMention. A 20-character mention at offset 6 with the name "Ana" becomes 3
         * characters at offset 6. Each match must capture all three groups, because every group is
         * forced non-null.
         */
        fun applyMentionStyle(model: NotificationModel): SpannableStringBuilder {
            val user_list  = ArrayList<PostEntity>()
            val target = model.notification_text

            val regexpMatcher: Matcher = AndroidUtilities.mentionRegex.matcher(target)
            while (regexpMatcher.find()) {
                val start = regexpMatcher.start()

                val mention = regexpMatcher.group(0)!!
                val type = regexpMatcher.group(1)!!
                val id = regexpMatcher.group(2)!!
                val name = regexpMatcher.group(3)!!

                user_list.add(
                    PostEntity(id, name, type, start, mention.length)
                )
            }

            val ssb = SpannableStringBuilder(target)

            // Replace from the end so earlier match offsets stay valid
            for (user in user_list.asReversed()) {
                val spanString = SpannableString(user.name)
                // The span's action joins type, id and name with dots, for example "user.42.Ana".
                val action = "${user.type}.${user.id}.${user.name}"

                val mention_span = URLSpanUserMention(action)
                spanString.setSpan(mention_span, 0, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Removes the raw mention markup, so only the name is visible and it carries the
                // span.
                ssb.replace(user.start, user.start + user.length, spanString)
            }

            return ssb
        }
    }

    init {
        avatar = ShapeableImageView(context)
        with(avatar) {
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build()

            background = ColorDrawable(
                context.getColorFromAttr(R.attr.colorSurface)
            )

            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        reaction = ShapeableImageView(context)
        with(reaction) {
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build()
            scaleType = ImageView.ScaleType.FIT_CENTER
            strokeColor = ColorStateList.valueOf(
                context.getColorFromAttr(android.R.attr.windowBackground)
            )
            strokeWidth = 1f
            // Moves the badge icon 1dp down inside its stroked circle.
            setPadding(0, 1.dpToPx, 0, 0)
        }

        infoTextView = MaterialTextView(context, null).apply {
            textSize = 14f
            includeFontPadding = false
            setTextColor(
                context.getColorFromAttr(android.R.attr.textColorPrimary)
            )
            gravity = Gravity.RIGHT
        }

        backdrop = View(context).apply {
            alpha = 0.2f
            setBackgroundColor(
                context.getCompatColor(R.color.colorStateBlue)
            )
            visibility = GONE
        }

        // Must be assigned in init because it is a val; setData reads it for every bind.
        textColorSecondary = context.getColorFromAttr(
            android.R.attr.textColorSecondary
        )

        background = context.getDrawableFromAttr(
            R.attr.selectableItemBackground
        )

        // Added before the badge, so the badge is drawn over the avatar.
        addView(
            avatar,
            LayoutHelper.createFrame(
                44,
                44,
                Gravity.RIGHT,
                0F,
                8F,
                10F,
                11F
            )
        )
        addView(
            reaction,
            LayoutHelper.createFrame(
                22,
                22,
                Gravity.RIGHT,
                0F,
                32F,
                37F,
                0F
            )
        )
        addView(
            infoTextView,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                15F,
                14F,
                74F,
                11F
            )
        )
        // Added last and matching the parent size, so its 20%-alpha blue is drawn over the whole
        // row, text and avatar included.
        addView(
            backdrop,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Reads model when the tap happens, so it always reports the most recently bound item.
        avatar.setOnClickListener {
            model?.let {
                delegate?.didPressAvatar(it)
            }
        }
    }
}
