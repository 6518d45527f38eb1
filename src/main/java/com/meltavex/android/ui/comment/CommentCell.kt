/*
 * Builds one comment or reply row entirely in code and binds a PostCommentModel to it: the
 * author's avatar and badge, a header, an optional gifted-coin pill, text with mention and link
 * spans, at most one image, GIF or sticker, spoiler covers, and an action bar with like, replies
 * and a reaction summary. The view's tag must hold the row's adapter position as an Int, and
 * delegate should be set before onSetValues runs for each bind. Click handlers read
 * currentCommentItem and adapterPosition from that bind and report through the delegate. Reactions
 * are counted locally: the like-label tap and the ReactionPopup both change the model's per-kind
 * counters and comment_reactions_count, store a reaction string on the model, refresh the label
 * and the top-three icon summary, then call onLikeCommentItemClick. Type selects comment or reply
 * geometry, and Mode hides or disables controls in the init block.
 */
package com.meltavex.android.ui.comment

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.pgreze.reactions.ReactionGroupDirection
import com.github.pgreze.reactions.ReactionPopup
import com.github.pgreze.reactions.ReactionsConfig
import com.github.pgreze.reactions.ReactionsConfigBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.PostCommentModel
import com.meltavex.android.model.post.StickerData
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.post.feed.PostEntity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.Constraint
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CommentHeader
import com.meltavex.android.widget.GifImage
import com.meltavex.android.widget.read_more.ReadMoreTextView
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatDrawable
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.getTintDrawable
import kotlin.math.min
import uy.kohesive.injekt.injectLazy

/**
 * The constructor values stay fixed for the cell's life: type and mode shape the view tree built
 * in init, and from chooses the coin icon and how the coin count is printed. The default 0 matches
 * neither fromPost nor fromCharacter, so such a cell gets the star icon and the plain count.
 */
class CommentCell(
        context: Context,
        val type: Type,
        val mode: Mode,
        val from: Int = 0
) : FrameLayout(context) {

    /**
     * Type chooses sizes and left offsets throughout init (a 40 avatar for COMMENT, 30 for REPLY),
     * the height cap in CommentImage, and whether the reply button and reply count appear.
     */
    enum class Type {
        COMMENT, REPLY
    }


    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read on first use and then cached for the cell's lifetime, so a profile saved later is not
     * seen by an existing cell. Its user_id decides ownership when binding, in the popup menu and
     * on the like tap.
     */
    val loggedUser: ProfileData by lazy { prefs.profileUser().get() }

    /**
     * The order of these seven drawables defines the reaction positions used everywhere else: 0
     * like, 1 love, 2 care, 3 haha, 4 wow, 5 sad, 6 angry. getNewReactionAt, setPopupReaction and
     * setReactionSummary all rely on the same numbering, so reordering this array alone would
     * record the wrong reaction.
     */
    val config: ReactionsConfig by lazy {
        ReactionsConfigBuilder(context)
                .withReactions(intArrayOf(
                        R.drawable.ic_reaction_like,
                        R.drawable.ic_reaction_love,
                        R.drawable.ic_reaction_care,
                        R.drawable.ic_reaction_laughing,
                        R.drawable.ic_reaction_wow,
                        R.drawable.ic_reaction_crying,
                        R.drawable.ic_reaction_angry
                ))
                .build()
    }

    /**
     * Built on first access, which happens in init when the popup is handed to the like label's
     * touch listener. The callback receives the picked position and always returns true; when no
     * item is bound it changes nothing.
     */
    val popup: ReactionPopup by lazy {
        ReactionPopup(context, config) { position ->
            // nothing was picked
            if (position < 0) return@ReactionPopup true
            currentCommentItem?.let { item ->
                if (hasReaction(item)) {
                    item.reaction = setPopupReaction(item, position)
                } else {
                    // This is the first reaction on this comment, so the total rises here, and
                    // getNewReactionAt raises only the per-kind counter.
                    item.comment.comment_reactions_count += 1
                    item.reaction = getNewReactionAt(item, position)
                }
                // The row is redrawn from the mutated model before the delegate hears about the
                // change.
                setLikeButtonStatus(item)
                setReactionSummary(item)
                delegate?.onLikeCommentItemClick(item, adapterPosition)
            }
            true
        }
    }

    /**
     * Assigned by onSetValues; the click handlers act only while it is non-null.
     */
    var currentCommentItem: PostCommentModel? = null
    /**
     * Every delegate call uses a safe call, so a cell without a delegate still updates its own
     * views but reports nothing.
     */
    var delegate: CommentAdapterDelegate? = null
    /**
     * Compared with the logged-in user's id in showPopupMenu, so the hide action is offered only
     * when that user owns the post; it stays -1 unless assigned.
     */
    var userPostId: Long = -1
    /**
     * Prevents a second popup menu from opening while one is shown; the menu's dismiss listener
     * resets it.
     */
    var menuIsShowing = false

    /**
     * The tag must be an Int before any bind or click that reads this property, because a null or
     * non-Int tag makes the cast throw. onSetValues also reads the tag directly to choose the
     * popup direction.
     */
    val adapterPosition: Int
        get() = tag as Int

    val avatar = ShapeableImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        // Pill corners on a square view make the avatar round; the surface-colored background
        // shows until Glide delivers the image.
        shapeAppearanceModel = ShapeAppearanceModel.Builder().apply { setAllCornerSizes(ShapeAppearanceModel.PILL) }.build()
        background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
    }

    /**
     * Shown only when the owner has a non-empty badge_url; it is added after the avatar in init,
     * so it draws over the avatar.
     */
    val badge: ImageView = ImageView(context)

    val header = CommentHeader(context)

    val menu = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        setImageResource(com.meltavex.android.R.drawable.ic_dots_horizontal_600_24dp)
        // 2 is converted with dpToPx and used as equal padding on all four sides, which shrinks
        // the icon inside its 24 by 20 slot.
        2.dpToPx.let { setPadding(it, it, it, it) }
        background = context.getDrawableFromAttr(R.attr.selectableItemBackgroundBorderless)
    }


    /**
     * A LinearLayout that clips its children to a rounded rectangle. onLayout marks the path
     * stale, and dispatchDraw rebuilds it from the current size only then, so the Path is not
     * rebuilt every frame. The view starts GONE, and onSetValues shows it only when coins were
     * gifted.
     */
    val coinFrameLayout: LinearLayout = object : LinearLayout(context) {
        private val rectF = RectF()
        private val cornerPath = Path()
        private var positionChange = false
        private var cornerRadius: Float = 0.0f

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            positionChange = true
        }

        override fun dispatchDraw(canvas: Canvas) {
            val width = right - left
            val height = bottom - top
            // Coordinates are local, from (0,0) to (width,height), because the canvas passed to
            // dispatchDraw is already translated to this view.
            rectF.set(0f, 0f, width.toFloat(), height.toFloat())
            if (positionChange) setBoundsPath(rectF)
            canvas.save()
            // The clip is set between save and restore so it limits only this view's children and
            // does not affect drawing by the parent.
            canvas.clipPath(cornerPath)
            super.dispatchDraw(canvas)
            canvas.restore()
        }

        private fun setBoundsPath(rectF: RectF) {
            cornerPath.reset()
            cornerPath.addRoundRect(
                    rectF,
                    cornerRadius,
                    cornerRadius,
                    Path.Direction.CW
            )
            // The flag stays false until the next layout pass, so later frames reuse the same
            // path.
            positionChange = false
        }

        init {
            // An id is needed because the ConstraintSet connections in init refer to this view by
            // id.
            id = View.generateViewId()
            // addRoundRect receives this value directly, so the radius is 12.5 canvas pixels and
            // is not converted from dp.
            cornerRadius = 12.5f
        }
    }.apply {
        setMinimumWidth(60.dpToPx)
        visibility = GONE
    }

    val coins = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)

    }

    /**
     * Uses the same rounded clipping as coinFrameLayout, around the text and the text spoiler
     * cover. Its id is referenced both by constraints and by the bottom barrier.
     */
    val commentContentContainer: FrameLayout = object : FrameLayout(context) {

        private val rectF = RectF()
        private val cornerPath = Path()
        private var positionChange = false
        private var cornerRadius: Float = 0.0f

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            positionChange = true
        }

        override fun dispatchDraw(canvas: Canvas) {
            val width = right - left
            val height = bottom - top
            rectF.set(0f, 0f, width.toFloat(), height.toFloat())
            if (positionChange) setBoundsPath(rectF)
            canvas.save()
            canvas.clipPath(cornerPath)
            super.dispatchDraw(canvas)
            canvas.restore()
        }

        private fun setBoundsPath(rectF: RectF) {
            cornerPath.reset()
            cornerPath.addRoundRect(
                    rectF,
                    cornerRadius,
                    cornerRadius,
                    Path.Direction.CW
            )
            positionChange = false
        }

        init {
            id = View.generateViewId()
            cornerRadius = 12.5f
        }
    }.apply {
        // dpToPx converts each side of the 12 padding, so the text and the spoiler cover sit inset
        // from the clipped corners.
        setPadding(12.dpToPx, 12.dpToPx, 12.dpToPx, 12.dpToPx)
    }

    val commentContent = ReadMoreTextView(context, true, 5).apply {
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        gravity = Gravity.RIGHT
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        setIncludeFontPadding(true)
        // Adds 3.5 sp of extra spacing between lines, converted to pixels with the display
        // metrics; the multiplier 1 leaves the base spacing unchanged.
        setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 3.5f, this.resources.displayMetrics), 1f)
    }

    val spoilerImage = ImageView(context).apply {
        isVisible = false
        // The white drawable is used when prefs.isDarkTheme() is false, and the black one
        // otherwise.
        setImageResource(com.meltavex.android.R.drawable.white_show_spoiler.takeIf { !prefs.isDarkTheme() }
                ?: com.meltavex.android.R.drawable.black_show_spoiler)
    }

    /**
     * The cover for a spoiler comment that has no text. It sits directly in the ConstraintLayout
     * rather than in commentContentContainer, so it needs its own id for the constraints and the
     * barrier.
     */
    val mediaOnlySpoilerImage = ImageView(context).apply {
        isVisible = false
        id = View.generateViewId()
        setImageResource(com.meltavex.android.R.drawable.white_show_spoiler.takeIf { !prefs.isDarkTheme() }
                ?: com.meltavex.android.R.drawable.black_show_spoiler)
    }


    /**
     * Uses the same rounded clipping; onSetValues empties and refills it on every bind with at
     * most one media child.
     */
    val mediaContainer: FrameLayout = object : FrameLayout(context) {
        private val rectF = RectF()
        private val cornerPath = Path()
        private var positionChange = false
        private var cornerRadius: Float = 0.0f

        override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
            super.onLayout(changed, l, t, r, b)
            positionChange = true
        }

        override fun dispatchDraw(canvas: Canvas) {
            val width = right - left
            val height = bottom - top
            rectF.set(0f, 0f, width.toFloat(), height.toFloat())
            if (positionChange) setBoundsPath(rectF)
            canvas.save()
            canvas.clipPath(cornerPath)
            super.dispatchDraw(canvas)
            canvas.restore()
        }

        private fun setBoundsPath(rectF: RectF) {
            cornerPath.reset()
            cornerPath.addRoundRect(
                    rectF,
                    cornerRadius,
                    cornerRadius,
                    Path.Direction.CW
            )
            positionChange = false
        }

        init {
            cornerRadius = 12.5f
        }
    }.apply {
        id = View.generateViewId()
    }

    /**
     * This container has both a click listener, for a plain like toggle, and a touch listener that
     * feeds the reaction popup.
     */
    val likesContainer = FrameLayout(context).apply {
        background = context.getDrawableFromAttr(R.attr.selectableItemBackground)
        setPadding(5.dpToPx, 0, 5.dpToPx, 0)
    }

    val likes = TextView(context).apply {
        typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.roboto_medium), Typeface.BOLD)
        gravity = Gravity.BOTTOM
        // The default label is the same string setLikeButtonStatus uses for "like", "none" and
        // null.
        text = "أعجبني"
        setTextColor(context.getColorFromAttr(R.attr.yt_text_secondary))
        setTextSize(13F)
    }

    val viewRepliesIcon = ImageView(context).apply {
        this.background = context.getDrawableFromAttr(R.attr.selectableItemBackgroundBorderless)
        contentDescription = null
        scaleType = ImageView.ScaleType.CENTER
        setImageDrawable(context.getTintDrawable(R.drawable.ic_comment_grey600_16, Color.parseColor("#757575")))
    }

    /**
     * Shows comment_replies_count; init hides it for REPLY cells.
     */
    val commentReplyCount = TextView(context).apply {
        gravity = Gravity.LEFT
        setIncludeFontPadding(false)
        maxLines = 1
        textSize = 12F
        setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
    }

    /**
     * Starts GONE; the last line of init makes it visible only for COMMENT cells.
     */
    val reply = ImageButton(context).apply {
        this.background = context.getDrawableFromAttr(R.attr.actionBarItemBackground)
        contentDescription = null
        scaleType = ImageView.ScaleType.CENTER
        visibility = GONE
        setImageDrawable(context.getCompatDrawable(com.meltavex.android.R.drawable.ic_reply_gray_16dp, com.meltavex.android.R.color.yt_grey3))

    }

    /**
     * Shows the formatted comment_reactions_count; setReactionSummary hides it when no reaction
     * kind has a positive count.
     */
    val reactionCount = TextView(context).apply {
        includeFontPadding = false
        textSize = 13F
        setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
    }


    /**
     * Holds the three overlapping reaction icons; tapping it opens the reaction list through the
     * delegate.
     */
    val reactionContainer = FrameLayout(context)

    val reaction3 = ImageView(context)
    /**
     * reaction2 and reaction1 are assigned in init as ImageView subclasses that copy their
     * visibility to circular backdrops created there, which is why they are declared without an
     * initializer.
     */
    val reaction2: ImageView
    val reaction1: ImageView

    /**
     * Shows one remote image at full width, with a height derived from the image's stored size. A
     * click forwards the inner ShapeableImageView and the fixed position 0.
     */
    class CommentImage(
            context: Context,
            val imageData: ImageData,
            onImageClick: (imageView: ShapeableImageView, position: Int) -> Unit,
            val type: Type
    ) : FrameLayout(context) {

        val imageView = ShapeableImageView(context).apply {
            scaleType = ImageView.ScaleType.MATRIX
            background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
            // The 32 is passed to setAllCornerSizes without conversion, so the corner size is 32
            // pixels.
            shapeAppearanceModel = ShapeAppearanceModel.Builder().apply { setAllCornerSizes(32f) }.build()
        }

        init {
            addView(imageView, LayoutHelper.createFrame(-1, -1))
            imageView.setOnClickListener { onImageClick(imageView, 0) }
            GlideApp.with(this).clear(imageView)
            GlideApp.with(this)
                    .load(imageData.image_url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(imageView)
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // The cap is 412 for COMMENT and 385 for REPLY, each passed through dpToPx.
            val maxHeight = (if (type == Type.COMMENT) 412 else 385).dpToPx
            // The height follows the stored aspect ratio at the measured width. For example,
            // image_width 1200, image_height 900 and width 1080 give 810, which is kept only if it
            // is below the cap. With image_width 0 and a non-zero width the ratio is infinite,
            // toInt() clamps it to Int.MAX_VALUE, and the cap wins. A NaN result, as when
            // image_height and image_width are both 0, becomes 0.
            val height = min((with(imageData) { image_height.toFloat() / image_width * width }).toInt(), maxHeight)
            // Both specs are forced to EXACTLY, so the parent's measure mode is ignored and the
            // child image view fills exactly this size.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        }

    }

    /**
     * Shows a sticker centered at a fixed height of 165 in LayoutHelper's units, with wrapped
     * width and no cropping; a tap calls onStickerClick.
     */
    private class CommentSticker(context: Context, stickerData: StickerData, val type: Type, onStickerClick: () -> Unit) : FrameLayout(context) {
        val imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
        }

        init {
            addView(imageView, LayoutHelper.createFrame(-2, 165, Gravity.CENTER))
            imageView.setOnClickListener { onStickerClick() }
            GlideApp.with(this).clear(imageView)
            GlideApp.with(this)
                    .load(stickerData.image_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(android.R.color.transparent)
                    .into(imageView)
        }
    }

    /**
     * Only the exact string "Yes" marks a spoiler; any other value, including a different letter
     * case, does not.
     */
    fun PostCommentModel.isSpoiler() = comment.comment_is_spoiler == "Yes"

    /**
     * Both null and the string "none" mean that the logged-in user has no reaction on this
     * comment.
     */
    fun hasReaction(model: PostCommentModel) = model.reaction != null && model.reaction != "none"

    /**
     * Rebinds every part of the cell from comment, overwriting the state left by the previous
     * bind. setCommentContent runs before the media is rebuilt, and both the visibility it sets on
     * mediaContainer and the new child apply to this bind.
     */
    fun onSetValues(comment: PostCommentModel, divider: Boolean) {
        currentCommentItem = comment
        setImage(comment)
        val badgeUrl = comment.owner.badge_url
        badge.visibility = if (badgeUrl.isNullOrEmpty()) GONE else VISIBLE
        if (badgeUrl.isNullOrEmpty().not()) {
            // Clearing cancels any load still pending on this ImageView, so a badge from an
            // earlier bind cannot arrive after this one.
            GlideApp.with(this).clear(badge)
            GlideApp.with(this)
                    .load(comment.owner.badge_url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(badge)
        }
        header.update(comment)

        if (mode != Mode.FROM_DETAILS) {
            // Position 0 opens the reaction group below the label and every other position opens
            // it above. In FROM_DETAILS mode the direction is not set here.
            val direction = ReactionGroupDirection.BELOW_VIEW.takeIf { tag as Int == 0 }
                    ?: ReactionGroupDirection.ABOVE_VIEW
            popup.setDirection(direction)
        }

        val coinsGifted = comment.comment.coins_gifted
        // The pill shows only for a positive count; a null or zero count hides it.
        coinFrameLayout.visibility = if (coinsGifted != null && coinsGifted > 0) {
            VISIBLE
        } else GONE
        coinsGifted?.let {
            // When from is fromCharacter the count is shown doubled, so 7 coins print as "x14";
            // otherwise they print as "x7". A null count leaves the previous text in place, but
            // the pill is hidden.
            coins.text = if (from == fromCharacter) {
                "x${it.times(2)}"
            } else {
                "x$it"
            }
        }
        // Recomputed from ownership on every bind, so it replaces whatever enabled state init left
        // on the container. Own comments cannot be liked.
        likesContainer.isEnabled = comment.owner.user_id != loggedUser.user_id
        setCommentContent(comment)
        setLikeButtonStatus(comment)
        setReactionSummary(comment)
        // The old child is removed first. The when picks the first non-null of image, GIF and
        // sticker, so an image wins over the other two, and a comment with none of them leaves the
        // container empty.
        mediaContainer.removeAllViews()
        when {
            comment.comment.imageItem != null -> {
                mediaContainer.addView(
                        CommentImage(context, comment.comment.imageItem!!, { image_, _ ->
                            delegate?.didPressImage(image_, comment, adapterPosition)
                        }, type),
                        LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT)
                )
            }
            comment.comment.gifItem != null -> {
                val gifImage = GifImage(context, false, type).apply {
                    this.setGifItem(comment.comment.gifItem!!)
                }
                mediaContainer.addView(gifImage, LayoutHelper.createFrame(-1, -2))
            }
            comment.comment.stickerItem != null -> {
                mediaContainer.addView(
                        CommentSticker(context, comment.comment.stickerItem!!, type, { delegate?.didPressSticker(comment, adapterPosition) }),
                        LayoutHelper.createFrame(-1, -2)
                )
            }

        }
        // The reply count is written even for REPLY cells, where init hides this view.
        commentReplyCount.text = comment.comment.comment_replies_count.toString()
    }

    /**
     * Builds the displayed text by collecting mention entities and then link entities with their
     * offsets in the raw text. It replaces each matched range with a clickable URLSpanUserMention
     * span, then sets which of the text, media and spoiler covers are visible.
     */
    fun setCommentContent(comment: PostCommentModel) {
        val commentText = comment.comment.comment_text
        val mentionMatcher = AndroidUtilities.mentionRegex.matcher(commentText)
        val entities = ArrayList<PostEntity>()

        while (mentionMatcher.find()) {
            val start: Int = mentionMatcher.start()
            // Each match must capture groups 1 to 3: group 1 is the id, group 2 the full handle,
            // and group 3 the handle with leading '<', '^' and '~' characters trimmed. The
            // non-null assertions throw if a group did not participate in the match.
            val fullHandle = mentionMatcher.group(2)!!
            val id = mentionMatcher.group(1)!!
            // The entity covers the whole match, group 0, not only the handle.
            val length = mentionMatcher.group(0)!!.length
            val handle = mentionMatcher.group(3)?.trimStart('<', '^', '~')!!
            entities.add(PostEntity(fullHandle, handle, id, start, length))
        }
        val spannable = SpannableStringBuilder(commentText)

        val meltavexLinksMatcher = AndroidUtilities.meltavexLinksRegex.matcher(commentText)

        while (meltavexLinksMatcher.find()) {
            val start: Int = meltavexLinksMatcher.start()
            val fullHandle = meltavexLinksMatcher.group(0)!!
            // Every link entity carries the logged-in user's handle, the type "url", and the
            // matched link text with its length.
            entities.add(PostEntity(loggedUser.user_handle, fullHandle, "url", start, fullHandle.length))
        }

        // replace from the end so earlier offsets stay valid
        entities.reversed().forEach { entity ->
            val name = entity.name
            val span = SpannableString(name)
            // The span's URL joins type, id and name with dots; for example, a type T, id 42 and
            // name N give "T.42.N". URLSpanUserMention receives this string.
            val url = entity.type + "." + entity.id + "." + entity.name
            span.setSpan(URLSpanUserMention(url), 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The matched range [start, start + length) is replaced by the entity's name carrying
            // the span, so the shown text can be shorter or longer than the raw match.
            spannable.replace(entity.start, entity.start + entity.length, span)
        }

        // LinkMovementMethod lets taps on the spans reach their click handling.
        commentContent.movementMethod = LinkMovementMethod.getInstance()
        commentContent.setText(spannable)


        // A spoiler with empty text shows only mediaOnlySpoilerImage. A spoiler with text shows
        // the container with spoilerImage and hides the text and media. A non-spoiler shows the
        // text and media and hides both covers, and its container appears only when the text is
        // non-empty. The cover click handlers in init undo this.
        if (comment.isSpoiler()) {
            commentContent.visibility = GONE
            if (comment.comment.comment_text.isEmpty()) {
                mediaContainer.visibility = GONE
                spoilerImage.visibility = GONE
                commentContentContainer.visibility = GONE
                mediaOnlySpoilerImage.visibility = VISIBLE
            } else {
                mediaContainer.visibility = GONE
                spoilerImage.visibility = VISIBLE
                commentContentContainer.visibility = VISIBLE
                mediaOnlySpoilerImage.visibility = GONE
            }

        } else {
            commentContent.visibility = VISIBLE
            spoilerImage.visibility = GONE
            mediaContainer.visibility = VISIBLE
            mediaOnlySpoilerImage.visibility = GONE
            commentContentContainer.visibility = if (comment.comment.comment_text.isNotEmpty()) VISIBLE else GONE
        }

        header.update(comment)

    }

    /**
     * centerCrop and then circleCrop give a round avatar. The user drawable is shown while loading
     * and also when the load fails.
     */
    fun setImage(comment: PostCommentModel) {
        GlideApp.with(this).clear(avatar)
        GlideApp.with(this)
                .load(comment.owner.user_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .circleCrop()
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(avatar)
    }

    /**
     * Drops the current reaction and applies the one at [position];
     * picking the current reaction again removes it.
     */
    fun setPopupReaction(model: PostCommentModel, position: Int): String {
        // model.reaction must be non-null here; the popup calls this only after hasReaction. Each
        // branch first takes one from the current kind's counter. Picking the same kind also
        // lowers the total and returns "none". Any other kind goes through getNewReactionAt, so
        // the total is unchanged. Example: with reaction "love", love 3 and total 5, position 1
        // gives love 2, total 4 and "none"; position 0 gives love 2, like +1, total 5 and "like".
        when (model.reaction!!) {
            "sad" -> {
                model.comment.comment_sad_count -= 1
                if (position == 5) {
                    model.comment.comment_reactions_count -= 1
                    return "none"
                }
                return getNewReactionAt(model, position)
            }
            "wow" -> {
                model.comment.comment_wow_count -= 1
                if (position == 4) {
                    model.comment.comment_reactions_count -= 1
                    return "none"
                }
                return getNewReactionAt(model, position)
            }
            "care" -> {
                model.comment.comment_care_count -= 1
                if (position == 2) {
                    model.comment.comment_reactions_count -= 1
                    return "none"
                }
                return getNewReactionAt(model, position)
            }
            "haha" -> {
                model.comment.comment_haha_count -= 1
                if (position == 3) {
                    model.comment.comment_reactions_count -= 1
                    return "none"
                }
                return getNewReactionAt(model, position)
            }
            "like" -> {
                model.comment.comment_like_count -= 1
                if (position == 0) {
                    model.comment.comment_reactions_count -= 1
                    return "none"
                }
                return getNewReactionAt(model, position)
            }
            "love" -> {
                model.comment.comment_love_count -= 1
                if (position == 1) {
                    model.comment.comment_reactions_count -= 1
                    return "none"
                }
                return getNewReactionAt(model, position)
            }
            "angry" -> {
                model.comment.comment_angry_count -= 1
                if (position == 6) {
                    model.comment.comment_reactions_count -= 1
                    return "none"
                }
                return getNewReactionAt(model, position)
            }
        }
        // Reached when the stored reaction is none of the seven names; no counter changes, and the
        // caller stores the returned empty string as the reaction.
        return ""
    }

    /**
     * Raises the counter for the position and returns its reaction name, using the same numbering
     * as the reactions config. It never touches comment_reactions_count, which its callers adjust.
     * A position outside 0 to 6 changes nothing and returns "".
     */
    private fun getNewReactionAt(model: PostCommentModel, position: Int) = when (position) {
        0 -> {
            model.comment.comment_like_count += 1
            "like"
        }
        1 -> {
            model.comment.comment_love_count += 1
            "love"
        }
        2 -> {
            model.comment.comment_care_count += 1
            "care"
        }
        3 -> {
            model.comment.comment_haha_count += 1
            "haha"
        }
        4 -> {
            model.comment.comment_wow_count += 1
            "wow"
        }
        5 -> {
            model.comment.comment_sad_count += 1
            "sad"
        }
        6 -> {
            model.comment.comment_angry_count += 1
            "angry"
        }
        else -> ""
    }

    /**
     * Sets the label text and color from the stored reaction. All seven reactions use the same
     * color literal, while "none" and null use the theme's secondary text color. Any unlisted
     * value, such as "", leaves the previous text and color in place.
     */
    fun setLikeButtonStatus(item: PostCommentModel) {
        when (item.reaction) {
            "sad" -> {
                likes.text = "أحزنني"
                likes.setTextColor(Color.parseColor("#1DA1F2"))
            }


            "wow" -> {
                likes.text = "واااو"
                likes.setTextColor(Color.parseColor("#1DA1F2"))
            }

            "care" -> {
                likes.text = "أدعمه"
                likes.setTextColor(Color.parseColor("#1DA1F2"))
            }


            "haha" -> {
                likes.text = "هاهاها"
                likes.setTextColor(Color.parseColor("#1DA1F2"))
            }

            "like" -> {
                likes.text = "أعجبني"
                likes.setTextColor(Color.parseColor("#1DA1F2"))
            }
            "love" -> {
                likes.text = "أحببته"
                likes.setTextColor(Color.parseColor("#1DA1F2"))
            }

            "none" -> {
                likes.text = "أعجبني"
                likes.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            }
            "angry" -> {
                likes.text = "أغضبني"
                likes.setTextColor(Color.parseColor("#1DA1F2"))
            }

            null -> {
                likes.text = "أعجبني"
                likes.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            }
        }
    }

    /**
     * Shows up to three icons for the reaction kinds with the highest counts. Each pair holds a
     * position and that kind's count, in the same numbering as getNewReactionAt.
     */
    fun setReactionSummary(item: PostCommentModel) {
        val reactionsCount = listOf(
                Pair(0, item.comment.comment_like_count),
                Pair(1, item.comment.comment_love_count),
                Pair(2, item.comment.comment_care_count),
                Pair(3, item.comment.comment_haha_count),
                Pair(4, item.comment.comment_wow_count),
                Pair(5, item.comment.comment_sad_count),
                Pair(6, item.comment.comment_angry_count)
        ).sortedByDescending { it.second }.take(3).filter { it.second > 0 }

        // The number of surviving kinds decides how many icon slots show, from the first slot
        // onward; with none, the count text is hidden as well.
        if (reactionsCount.size == 3) {
            reaction1.isVisible = true
            reaction2.isVisible = true
            reaction3.isVisible = true
            reactionCount.isVisible = true
        } else if (reactionsCount.size == 2) {
            reaction1.isVisible = true
            reaction2.isVisible = true
            reaction3.isVisible = false
            reactionCount.isVisible = true
        } else if (reactionsCount.size == 1) {
            reaction1.isVisible = true
            reaction2.isVisible = false
            reaction3.isVisible = false
            reactionCount.isVisible = true
        } else if (reactionsCount.isEmpty()) {
            reaction1.isVisible = false
            reaction2.isVisible = false
            reaction3.isVisible = false
            reactionCount.isVisible = false
        }

        reactionsCount.forEachIndexed { index, it ->
            val reaction = when (it.first) {
                // These drawables match the order in the reactions config; the else branch covers
                // position 6.
                0 -> com.meltavex.android.R.drawable.ic_reaction_like
                1 -> com.meltavex.android.R.drawable.ic_reaction_love
                2 -> com.meltavex.android.R.drawable.ic_reaction_care
                3 -> com.meltavex.android.R.drawable.ic_reaction_laughing
                4 -> com.meltavex.android.R.drawable.ic_reaction_wow
                5 -> com.meltavex.android.R.drawable.ic_reaction_crying
                else -> com.meltavex.android.R.drawable.ic_reaction_angry

            }
            when (index) {
                0 -> reaction1.setImageResource(reaction)
                1 -> reaction2.setImageResource(reaction)
                2 -> reaction3.setImageResource(reaction)
            }
        }
        // The text uses comment_reactions_count, not the sum of the counts behind the icons shown.
        reactionCount.text = FormatUtil.formatShortNumber(item.comment.comment_reactions_count)

    }

    /**
     * Opens the overflow menu for the bound comment with actions chosen by ownership and cell
     * type. The menu button stays disabled and menuIsShowing stays true until the popup is
     * dismissed.
     */
    fun showPopupMenu(view: View) {
        menu.isEnabled = false
        menuIsShowing = true
        val comment = currentCommentItem ?: return
        val popup = PopupMenu(view.context, view, Gravity.END or Gravity.TOP)
        popup.menuInflater.inflate(R.menu.social_comment, popup.menu)
        val commentOwner = comment.owner.user_id
        val user = loggedUser
        // Reply is always hidden. Edit and remove appear only for the comment's owner, and flag
        // only for other users. Hide requires a COMMENT cell, another user's comment, and a post
        // owned by the logged-in user through userPostId.
        popup.menu.findItem(R.id.action_reply).isVisible = false
        popup.menu.findItem(R.id.action_edit).isVisible = false
        popup.menu.findItem(R.id.action_edit).isVisible = commentOwner == user.user_id
        popup.menu.findItem(R.id.action_remove).isVisible = commentOwner == user.user_id
        popup.menu.findItem(R.id.action_flag).isVisible = commentOwner != user.user_id
        popup.menu.findItem(R.id.action_hide).isVisible = type == Type.COMMENT && commentOwner != user.user_id && userPostId == user.user_id
        popup.setOnMenuItemClickListener {

            // Each action reaches the delegate as a fixed code: reply 0, edit 1, remove 2, flag 3,
            // hide 4.
            when (it.itemId) {
                R.id.action_reply -> delegate?.onMenuItemClick(comment, 0, adapterPosition)
                R.id.action_edit -> delegate?.onMenuItemClick(comment, 1, adapterPosition)
                R.id.action_remove -> delegate?.onMenuItemClick(comment, 2, adapterPosition)
                R.id.action_flag -> delegate?.onMenuItemClick(comment, 3, adapterPosition)
                R.id.action_hide -> delegate?.onMenuItemClick(comment, 4, adapterPosition)
            }
            return@setOnMenuItemClickListener true
        }
        // Dismissal, whether from a pick or from tapping outside, re-enables the menu button and
        // clears the guard.
        popup.setOnDismissListener {
            menuIsShowing = false
            menu.isEnabled = true
        }
        popup.show()
    }

    /**
     * Builds the view tree. Children of this FrameLayout draw in the order they are added, and the
     * REPLY values shift the content to a larger left offset than COMMENT.
     */
    init {
        addView(
                avatar,
                LayoutHelper.createFrame(
                        if (type == Type.REPLY) 30 else 40,
                        if (type == Type.REPLY) 30 else 40,
                        if (type == Type.REPLY) 40f else 12f,
                        5f,
                        0f,
                        0f
                )
        )

        // The badge is added after the avatar and overlaps its lower edge; its top offset works
        // out to 39 for REPLY and 49 for COMMENT.
        addView(
                badge,
                LayoutHelper.createFrame(
                        if (type == Type.REPLY) 19 else 25,
                        if (type == Type.REPLY) 19 else 25,
                        if (type == Type.REPLY) 45.5f else 19.5f,
                        (if (type == Type.REPLY) 34 else 44) + 5f,
                        0f,
                        0f
                )
        )

        addView(
                header,
                LayoutHelper.createFrame(MATCH_PARENT, 20, if (type == Type.REPLY) 78f else 60f, 6f, 38f, 0f)
        )

        addView(
                menu,
                LayoutHelper.createFrame(
                        24,
                        20,
                        Gravity.RIGHT,
                        0F,
                        5F,
                        12F,
                        0F
                )
        )

        val constraintLayout = ConstraintLayout(context)

        // The ConstraintLayout holds the coin pill, the content, the media, the spoiler cover and
        // the action bar, offset 28 from the top so that it starts below the header row.
        addView(
                constraintLayout,
                LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT, 0F, 28F, 0F, 0F)
        )

        constraintLayout.addView(
                coinFrameLayout,
                LayoutHelper.createConstraint(
                        WRAP_CONTENT,
                        28
                )
        )

        val coinImage = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            // A fromCharacter cell shows the flower icon next to the count, and any other value of
            // from shows the star.
            if (from == fromCharacter) {
                setImageResource(com.meltavex.android.R.drawable.flower)
            } else {
                setImageResource(com.meltavex.android.R.drawable.star)
            }

        }
        coinFrameLayout.addView(
                coinImage,
                LayoutHelper.createLinear(
                        16, 16, Gravity.CENTER_VERTICAL or Gravity.LEFT, 9, 0, 4, 0
                )
        )

        // The weighted zero-width Space takes the leftover width, pushing the count to the pill's
        // right end.
        coinFrameLayout.addView(
                Space(context),
                LayoutHelper.createLinear(0, MATCH_PARENT, 1.0f)
        )


        coinFrameLayout.addView(
                coins,
                LayoutHelper.createLinear(
                        WRAP_CONTENT,
                        WRAP_CONTENT,
                        Gravity.CENTER_VERTICAL or Gravity.RIGHT,
                        0,
                        0,
                        9,
                        0
                )
        )

        constraintLayout.addView(
                commentContentContainer,
                LayoutHelper.createConstraint(
                        MATCH_PARENT,
                        WRAP_CONTENT,
                        if (type == Type.REPLY) 78F else 60F,
                        0F,
                        12F,
                        0F
                )
        )


        commentContentContainer.addView(
                commentContent,
                LayoutHelper.createFrame(
                        MATCH_PARENT,
                        WRAP_CONTENT,
                        0F,
                        0F,
                        0F,
                        0F
                )
        )

        commentContentContainer.addView(
                spoilerImage,
                LayoutHelper.createFrame(
                        MATCH_PARENT,
                        38,
                        0F,
                        1F,
                        0F,
                        0F
                )
        )

        // Anchored to the top of the ConstraintLayout by the connections below, not below the coin
        // pill.
        constraintLayout.addView(
                mediaOnlySpoilerImage,
                LayoutHelper.createConstraint(
                        MATCH_PARENT,
                        38,
                        if (type == Type.REPLY) 78F else 60F,
                        6F,
                        12F,
                        0F
                )
        )

        constraintLayout.addView(
                mediaContainer,
                LayoutHelper.createConstraint(
                        MATCH_PARENT,
                        WRAP_CONTENT,
                        if (type == Type.REPLY) 78F else 60F,
                        6 + 0F,
                        12F,
                        0F
                )
        )

        val commentActions = LinearLayout(
                context
        ).apply {
            this.id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            setPadding(12.dpToPx, 0, 0, 0)
        }

        constraintLayout.addView(
                commentActions,
                LayoutHelper.createConstraint(
                        MATCH_PARENT,
                        36,
                        if (type == Type.REPLY) 78F else 60F,
                        0F,
                        12F,
                        0F
                )
        )

        // The barrier sits at the bottom of the lowest of the content, media and media-only
        // spoiler views, so the action bar below it follows whichever of them is shown.
        val barrier = Barrier(context).apply {
            this.id = View.generateViewId()
            this.type = Barrier.BOTTOM
            referencedIds = intArrayOf(
                    mediaContainer.id,
                    mediaOnlySpoilerImage.id,
                    commentContentContainer.id
            )
        }

        constraintLayout.addView(
                barrier,
                LayoutHelper.createConstraint(
                        WRAP_CONTENT,
                        WRAP_CONTENT
                )
        )

        // Stacks the coin pill at the top, with the content container 6 below it, the media 6
        // below the content, and the action bar under the barrier. The coin pill's start margin
        // repeats the 60 or 78 left offset through dpToPx.
        val constraints = Constraint(constraintLayout)
        constraints.apply {
            connect(
                    coinFrameLayout.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    0
            )

            connect(
                    coinFrameLayout.id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.START,
                    (if (type == Type.REPLY) 78 else 60).dpToPx
            )
            connect(
                    commentContentContainer.id,
                    ConstraintSet.TOP,
                    coinFrameLayout.id,
                    ConstraintSet.BOTTOM,
                    6.dpToPx
            )

            connect(
                    mediaOnlySpoilerImage.id,
                    ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.TOP,
                    0
            )
            connect(
                    mediaContainer.id,
                    ConstraintSet.TOP,
                    commentContentContainer.id,
                    ConstraintSet.BOTTOM,
                    6.dpToPx
            )

            connect(
                    commentActions.id,
                    ConstraintSet.TOP,
                    barrier.id,
                    ConstraintSet.BOTTOM,
                    0
            )
        }
        // Runs after every view it connects has been added and given an id.
        constraints.applyTo(constraintLayout)

        // The action bar runs left to right: like label, replies icon, reply count, reply button,
        // a weighted Space, the reaction count, and the stacked reaction icons at the far end.
        commentActions.addView(likesContainer, LayoutHelper.createLinear(WRAP_CONTENT, 20, Gravity.CENTER, 0, 0, 0, 0))
        likesContainer.addView(likes, LayoutHelper.createFrame(WRAP_CONTENT, 20))
        commentActions.addView(viewRepliesIcon, LayoutHelper.createLinear(26, 26, Gravity.CENTER, 16, 1, 0, 0))
        commentActions.addView(commentReplyCount, LayoutHelper.createLinear(WRAP_CONTENT, 16, Gravity.CENTER, -1, 1, 0, 0))
        commentActions.addView(reply, LayoutHelper.createLinear(26, 26, Gravity.CENTER, 21, -1, 0, 0))
        commentActions.addView(Space(context), LayoutHelper.createLinear(0, -1, 1f))
        commentActions.addView(reactionCount, LayoutHelper.createLinear(-2, -2, Gravity.CENTER, 20, 0, 4, 0))
        commentActions.addView(reactionContainer, LayoutHelper.createLinear(WRAP_CONTENT, MATCH_PARENT))
        // reaction3 is added first, so the two backdrop containers added later draw over it.
        reactionContainer.addView(reaction3, LayoutHelper.createFrame(15, 15, Gravity.CENTER_VERTICAL, 30F, 0F, 0F, 0F))

        // circular backdrop behind the second reaction icon
        val reactionContainer2 = object : FrameLayout(context) {
            private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = context.getColorFromAttr(R.attr.colorSurface)
            }

            override fun dispatchDraw(canvas: Canvas) {
                // The circle is drawn before the children, so a surface-colored disc 19 across
                // sits behind the icon 15 across, and only its rim shows around the icon.
                canvas.drawCircle(width / 2f, height / 2f, width / 2f, circlePaint)
                super.dispatchDraw(canvas)
            }
        }
        // keeps the backdrop's visibility in step with the icon
        reaction2 = object : ImageView(context) {
            override fun setVisibility(visibility: Int) {
                super.setVisibility(visibility)
                reactionContainer2.visibility = visibility
            }
        }
        // Added after reaction3 and before reactionContainer1, so this icon sits above the third
        // and below the first.
        reactionContainer.addView(reactionContainer2, LayoutHelper.createFrame(19, 19, Gravity.CENTER_VERTICAL, 15f, 0f, 0F, 0F))
        reactionContainer2.addView(reaction2, LayoutHelper.createFrame(15, 15, Gravity.CENTER))

        // circular backdrop behind the first reaction icon
        val reactionContainer1 = object : FrameLayout(context) {
            private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = context.getColorFromAttr(R.attr.colorSurface)
            }

            override fun dispatchDraw(canvas: Canvas) {
                canvas.drawCircle(width / 2f, height / 2f, width / 2f, circlePaint)
                super.dispatchDraw(canvas)
            }
        }
        // keeps the backdrop's visibility in step with the icon
        reaction1 = object : ImageView(context) {
            override fun setVisibility(visibility: Int) {
                super.setVisibility(visibility)
                reactionContainer1.visibility = visibility
            }
        }
        // Added last, so the first reaction icon draws on top of the other two.
        reactionContainer.addView(reactionContainer1, LayoutHelper.createFrame(19, 19, Gravity.CENTER_VERTICAL))
        reactionContainer1.addView(reaction1, LayoutHelper.createFrame(15, 15, Gravity.CENTER))

        avatar.setOnClickListener {
            currentCommentItem?.let { it1 -> delegate?.didPressUserAvatar(it1, adapterPosition) }
        }

        // Reveals a text spoiler: it shows the text and the media, hides the cover, and keeps the
        // container only when the text is non-empty.
        spoilerImage.setOnClickListener {
            currentCommentItem?.let {
                commentContent.isVisible = true
                spoilerImage.isVisible = false
                mediaContainer.isVisible = true
                commentContentContainer.isVisible = it.comment.comment_text.isNotEmpty()
            }
        }

        // Reveals a media-only spoiler by showing the media container and hiding its cover.
        mediaOnlySpoilerImage.setOnClickListener {
            mediaContainer.isVisible = true
            mediaOnlySpoilerImage.isVisible = false
        }

        viewRepliesIcon.setOnClickListener {
            currentCommentItem?.let {
                // The replies icon passes true and the reply button below passes false, with the
                // same comment and position.
                delegate?.onRepliesItemClick(currentCommentItem!!, true, adapterPosition)
            }
        }

        reply.setOnClickListener {
            currentCommentItem?.let {
                delegate?.onRepliesItemClick(currentCommentItem!!, false, adapterPosition)
            }
        }

        menu.setOnClickListener {
            // Ignores taps while a menu is already showing, because menuIsShowing is cleared only
            // on dismissal.
            if (!menuIsShowing) showPopupMenu(it)
        }

        // a tap toggles a plain like, or removes the current reaction
        likesContainer.setOnClickListener {
            currentCommentItem?.let {
                // This ownership check reads comment.user_id, while onSetValues disables the
                // container using owner.user_id.
                if (it.comment.user_id == loggedUser.user_id) return@let
                val reaction: String
                // Any existing reaction is removed, with the total and that kind's counter each
                // lowered by one. Otherwise a plain like is added. For example, reaction "wow"
                // with wow 2 and total 4 becomes "none" with wow 1 and total 3.
                if (hasReaction(it)) {
                    it.comment.comment_reactions_count -= 1
                    when (it.reaction) {
                        "sad" -> it.comment.comment_sad_count -= 1
                        "wow" -> it.comment.comment_wow_count -= 1
                        "care" -> it.comment.comment_care_count -= 1
                        "haha" -> it.comment.comment_haha_count -= 1
                        "like" -> it.comment.comment_like_count -= 1
                        "love" -> it.comment.comment_love_count -= 1
                        "angry" -> it.comment.comment_angry_count -= 1
                    }
                    reaction = "none"
                } else {
                    it.comment.comment_reactions_count += 1
                    it.comment.comment_like_count += 1
                    reaction = "like"
                }
                it.reaction = reaction
                setLikeButtonStatus(it)
                setReactionSummary(it)
                delegate?.onLikeCommentItemClick(it, adapterPosition)
            }

        }

        // Reading popup here builds the lazy ReactionPopup during init. Each touch on the label
        // goes to the popup, and its boolean result decides whether the touch counts as consumed.
        val reactionPopup = popup
        likesContainer.setOnTouchListener { v, event ->
            return@setOnTouchListener reactionPopup.onTouch(v, event)
        }

        reactionContainer.setOnClickListener {
            currentCommentItem?.let {
                delegate?.openReactionList(it, adapterPosition)
            }
        }

        when {
            // REPLY cells hide the reply count, swap the replies icon for the reply drawable and
            // remove its top padding.
            type == Type.REPLY -> {
                commentReplyCount.isVisible = false
                viewRepliesIcon.setImageResource(com.meltavex.android.R.drawable.ic_reply_gray_16dp)
                viewRepliesIcon.setPadding(viewRepliesIcon.paddingLeft, 0, viewRepliesIcon.paddingRight, viewRepliesIcon.paddingBottom)
            }
        }

        // A COMMENT shown in FROM_REPLIES mode cannot open its replies again and has no menu.
        if (mode == Mode.FROM_REPLIES && type == Type.COMMENT) {
            viewRepliesIcon.isEnabled = false
            menu.isVisible = false
        }

        // In FROM_NOTIFICATION mode the menu is hidden and liking is disabled, although
        // onSetValues reassigns likesContainer.isEnabled on every bind.
        if (mode == Mode.FROM_NOTIFICATION) {
            menu.isVisible = false
            likesContainer.isEnabled = false
        }

        // The reply button is shown only for COMMENT cells.
        reply.isVisible = type == Type.COMMENT
    }

    /**
     * The mode is fixed per cell: FROM_DETAILS leaves the popup direction unset, FROM_REPLIES
     * limits COMMENT cells, FROM_NOTIFICATION removes the menu and liking, and FROM_COMMENTS adds
     * no special handling in this class.
     */
    enum class Mode {
        FROM_DETAILS,
        FROM_COMMENTS,
        FROM_REPLIES,
        FROM_NOTIFICATION
    }

    /**
     * These are the values compared with the constructor's from. Only fromCharacter changes
     * behavior here, through the flower icon and the doubled coin count.
     */
    companion object {
        const val fromPost = 1
        const val fromCharacter = 2
    }
}
