/*
 * Renders one feed post as a vertical stack: a header with avatar, name, handle, time and menu,
 * then the post text, then one media attachment, then a reaction summary row and a
 * like/comment/share bar. The init block builds every fixed view once, lays out the header with a
 * ConstraintSet and wires each control to a companion helper. Each helper reads feedItem and
 * forwards the event to the delegate. setData must run before any click does anything: it stores
 * the item, refills the media slot and refreshes the counters. Like and reaction taps change the
 * item's counters in place, redraw the like button and summary, and then notify the delegate.
 */
package com.meltavex.android.ui.post.feed

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.PatternsCompat
import androidx.core.view.updatePadding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.pgreze.reactions.ReactionPopup
import com.github.pgreze.reactions.ReactionsConfig
import com.github.pgreze.reactions.ReactionsConfigBuilder
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.textview.MaterialTextView
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.ExploreFollowUnfollowButtonBinding
import com.meltavex.android.model.isVerified
import com.meltavex.android.model.post.FeedModelItem
import com.meltavex.android.model.post.ImageData
import com.meltavex.android.model.post.PollItem
import com.meltavex.android.model.post.PostAnime
import com.meltavex.android.model.post.PostManga
import com.meltavex.android.model.post.hasReaction
import com.meltavex.android.model.post.isPinned
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.post.create.AnimeMangaPreview
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.Theme
import com.meltavex.android.util.URLSpanUserMention
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.Constraint
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.AlbumImage
import com.meltavex.android.widget.CombinedDrawable
import com.meltavex.android.widget.GifImage
import com.meltavex.android.widget.PostImagePreview
import com.meltavex.android.widget.read_more.ReadMoreTextView
import eightbitlab.com.blurview.BlurView
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.getTintedDrawable

/**
 * The four flags pick a variant when the cell is built. fromProfile adds a pin icon beside the
 * menu, fromExplore adds follow/unfollow buttons, and fromDetails enlarges the text, drops the top
 * padding and whole-cell click, and adds a bottom divider. fromNotificationWithComment makes the
 * comment count clickable. user is compared with post authors: it hides follow buttons on the
 * user's own posts and blocks liking them.
 */
class PostDetailsCell(
    context: Context,
    val pollListener: ConsumerPollListener,
    val user: ProfileData,
    val prefs: PreferenceHelper,
    val fromDetails: Boolean,
    val fromProfile: Boolean,
    val fromExplore: Boolean,
    val fromNotificationWithComment: Boolean = false
) : LinearLayout(context) {

    /**
     * Every user action on the cell reaches its owner through this interface. Methods with an
     * empty default body may be left out by implementers. The others must be implemented.
     */
    interface PostDetailsCellDelegate {
        fun onPostLikeClick(cell: PostDetailsCell, item: FeedModelItem)
        fun onPostMenuClick(cell: PostDetailsCell, item: FeedModelItem)
        fun openUserProfile(cell: PostDetailsCell, item: FeedModelItem)
        fun onSharePost(cell: PostDetailsCell, item: FeedModelItem)
        fun didPressFollow(cell: PostDetailsCell, item: FeedModelItem) {}
        fun didPressUnfollow(cell: PostDetailsCell, item: FeedModelItem) {}
        /**
         * list is the full image list of the post, and position is the index of the tapped image
         * in that list, as reported by AlbumImage.
         */
        fun openImageClick(
            cell: PostDetailsCell,
            list: List<ImageData>,
            position: Int,
            item: FeedModelItem
        )

        fun openYoutubeVideoClick(cell: PostDetailsCell, youtubeId: String)
        /**
         * url is the stream URL when the post has a non-empty one, otherwise the original video
         * URL. cover is the video cover URL.
         */
        fun openVideoClick(
            cell: PostDetailsCell,
            postImagePreview: PostImagePreview,
            url: String,
            cover: String
        )

        fun openAnimePreview(
            cell: PostDetailsCell,
            item: FeedModelItem,
            anime: PostAnime
        )

        fun openMangaPreview(
            cell: PostDetailsCell,
            item: FeedModelItem,
            manga: PostManga
        )

        fun onCommentClick(cell: PostDetailsCell, item: FeedModelItem)
        fun openReactionList(cell: PostDetailsCell, item: FeedModelItem)
        fun didPressCommentSummary(cell: PostDetailsCell, item: FeedModelItem) {}
        fun openPostDetails(cell: PostDetailsCell, item: FeedModelItem) {}
        /**
         * Called with true when the reaction popup opens and false when it closes. It is forwarded
         * straight from the popup's state listener.
         */
        fun onReactionPopupStateChangeListener(cell: PostDetailsCell, isShowing: Boolean)
    }

    /**
     * Ids are generated for every view the ConstraintSet refers to, because connections need ids.
     * The PILL corner size makes the avatar round, and the surface-colored background shows behind
     * it while Glide loads the image in setData.
     */
    val profileImage: ShapeableImageView = ShapeableImageView(context)
        .apply {
            id = View.generateViewId()
            isClickable = true
            background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
            shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCornerSizes(ShapeAppearanceModel.PILL)
                .build()
        }

    /**
     * Single line, ending in an ellipsis. compoundDrawablePadding spaces the verified badge that
     * setData puts at the end of the text.
     */
    val name: MaterialTextView = MaterialTextView(context)
        .apply {
            id = View.generateViewId()
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            textSize = 14f
            setTypeface(typeface, Typeface.BOLD)
            compoundDrawablePadding = 6.dpToPx
        }

    /**
     * Kept GONE in this code, yet it is still a link in the header chain between name and dot.
     * ConstraintLayout treats a GONE view as a point, so dot's 4dp start margin still applies
     * against it.
     */
    val profileBadge = ImageView(context)
        .apply {
            id = View.generateViewId()
            contentDescription = null
            visibility = View.GONE
        }

    val userName: MaterialTextView = MaterialTextView(context)
        .apply {
            id = View.generateViewId()
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            textSize = 13f
        }

    /**
     * Shows the relative post time. Its start compound drawable is the edit icon, which
     * setPostTextAndEdit sets or clears, and compoundDrawablePadding separates the icon from the
     * text.
     */
    val time: MaterialTextView = MaterialTextView(context)
        .apply {
            id = View.generateViewId()
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            compoundDrawablePadding = 6.dpToPx
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            textSize = 13f
        }

    /**
     * Separator between the name block and the time. setData hides it when the post has no
     * creation time or when the explore list hides the time.
     */
    val dot: MaterialTextView = MaterialTextView(context)
        .apply {
            id = View.generateViewId()
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            text = "•"
        }

    /**
     * Ad marker shown on the second header line after the handle. setPostTextAndEdit shows it only
     * for items with isPostAds, with a trailing icon tinted to the secondary text color.
     */
    val adTextView: MaterialTextView = MaterialTextView(context)
        .apply {
            id = View.generateViewId()
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            compoundDrawablePadding = 6.dpToPx
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            textSize = 13f
            text = "اعلان • "
            gravity = Gravity.CENTER_VERTICAL
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                context.getTintedDrawable(
                    R.drawable.arrow_top_left_bold_box,
                    android.R.attr.textColorSecondary
                ),
                null
            )
            visibility = View.GONE
        }

    /**
     * Has no id, so it is never constrained directly. It always sits inside menuContainer, which
     * does carry an id. The 8dp padding inside a 32dp box leaves a 16dp icon.
     */
    val menu: ImageView = ImageView(context)
        .apply {
            contentDescription = null
            scaleType = ImageView.ScaleType.FIT_CENTER
            background =
                context.getDrawableFromAttr(R.attr.selectableItemBackgroundBorderless)
            val padding = 8.dpToPx
            setPadding(padding, padding, padding, padding)
            setImageResource(R.drawable.ic_dots_vertical_600_24dp)
        }

    /**
     * Vertical holder for contentText. It is constrained below the avatar and above the media
     * container, so the media always follows the text.
     */
    val tweetContent = LinearLayout(context)
        .apply {
            id = View.generateViewId()
            orientation = VERTICAL
        }

    /**
     * The second constructor argument is true only outside the details screen. Details gets 16sp
     * text, and the feed gets 14sp.
     */
    val contentText: ReadMoreTextView = ReadMoreTextView(
        context,
        !fromDetails
    ).apply {
        this.textSize = if (fromDetails) 16.0f else 14.0f
        // TEXT_DIRECTION_ANY_RTL lays a paragraph out right-to-left if it holds any strong RTL
        // character, so mixed-language posts align by their content.
        textDirection = View.TEXT_DIRECTION_ANY_RTL
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        setLineSpacing(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                2f,
                this.resources.displayMetrics
            ), 1f
        )
        // LinkMovementMethod is what lets the URLSpanUserMention spans built in setPostTextAndEdit
        // receive taps. Without it the mentions and links would render but not react.
        movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Covers exactly the media container, through the four edge constraints set later, whenever
     * the post is marked as a spoiler. It is clickable so taps on it do not reach the media
     * underneath. The outline comes from the 8dp rounded background, so the blur is clipped to
     * rounded corners.
     */
    val spoilerBlurView: BlurView =
        BlurView(context).apply {
            isClickable = true
            id = View.generateViewId()
            background = Theme.createRoundRectDrawable(8.dpToPx, Color.TRANSPARENT, Color.WHITE)
            visibility = View.GONE
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
            setOverlayColor(Color.parseColor("#A2000000"))
        }

    /**
     * Title and description are centred in the blur view and shifted apart by the frame offsets
     * given in init. The shadow keeps the white text readable over light media.
     */
    val spoilerTitle = TextView(context)
        .apply {
            setTextColor(
                context.getCompatColor(
                    R.color.md_white_1000
                )
            )
            typeface =
                ResourcesCompat.getFont(context, R.font.roboto_medium)
            textSize = 18f
            text = "تنبيه"
            setShadowLayer(
                2f,
                0f,
                0f,
                context.getCompatColor(R.color.textColorPrimaryLight)
            )
        }

    val spoilerDescription = TextView(context)
        .apply {
            setTextColor(
                context.getCompatColor(
                    R.color.md_white_1000
                )
            )
            textSize = 14f
            text = "قد يحتوي على حرق 🔥"
            setShadowLayer(
                2f,
                0f,
                0f,
                context.getCompatColor(R.color.textColorPrimaryLight)
            )
        }

    /**
     * Zero insets, zero minimum width and no vertical padding let the 70x30dp frame in init set
     * the button's real size. Tapping it runs hideSpoilerClick.
     */
    val spoilerButton = MaterialButton(context)
        .apply {
            supportBackgroundTintList =
                ColorStateList.valueOf(context.getCompatColor(R.color.md_black_1000))
            setTextColor(
                context.getCompatColor(
                    R.color.md_white_1000
                )
            )
            cornerRadius = 15.dpToPx
            minWidth = 0
            minHeight = 30.dpToPx
            setPadding(paddingLeft, 0, paddingRight, 0)
            insetTop = 0
            insetBottom = 0
            text = "اظهار"
        }

    /**
     * Slot for the single attachment. setData empties and refills it on every bind. It is also the
     * blur source for spoilerBlurView.
     */
    val cardMediaPostContainer = FrameLayout(context)
        .apply { id = View.generateViewId() }

    /**
     * Shows post_reactions_count as formatted by FormatUtil. It is not the sum of the seven
     * per-reaction counters.
     */
    val reactionCount: MaterialTextView = MaterialTextView(context)
        .apply {
            includeFontPadding = false
            textSize = 13f
        }

    /**
     * Comment count shown at the end of the summary row. hideSummaryIfNeeded sets it INVISIBLE
     * rather than GONE at zero, so the row keeps its height. It is clickable only in the
     * notification variant.
     */
    val commentsLabel: MaterialTextView =
        MaterialTextView(context)
            .apply {
                includeFontPadding = false
                textSize = 13f
            }

    /**
     * Holds the three overlapping top-reaction icons. Tapping anywhere on it asks the delegate to
     * open the reaction list.
     */
    val reactionContainer = FrameLayout(context)

    /**
     * The like button. A click runs likeClick to toggle a plain like. Every touch is also handed
     * to the reaction popup in init.
     */
    val likesContainer = LinearLayout(context)
        .apply {
            background =
                context.getDrawableFromAttr(R.attr.selectableItemBackground)
            isClickable = true
            isFocusable = true
            gravity = Gravity.CENTER
            orientation = HORIZONTAL
            val padding = 7.dpToPx
            setPadding(paddingLeft, padding, paddingRight, padding)
        }

    val likeIcon = ImageView(context)
        .apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.thumb_up_outline)
        }

    /**
     * Label and color are overwritten on each bind and reaction change by setLikeButtonStatus.
     */
    val likes: MaterialTextView =
        MaterialTextView(context)
            .apply {
                textSize = 13f
                text = context.getString(R.string.feed_likes)
            }

    val shareContainer = LinearLayout(context)
        .apply {
            background =
                context.getDrawableFromAttr(R.attr.selectableItemBackground)
            isClickable = true
            isFocusable = true
            gravity = Gravity.CENTER
            orientation = HORIZONTAL
            val padding = 7.dpToPx
            setPadding(paddingLeft, padding, paddingRight, padding)
        }

    val shareIcon = ImageView(context)
        .apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.share)
        }

    val share: MaterialTextView = MaterialTextView(context)
        .apply {
            textSize = 13f
            text = context.getString(R.string.feed_share)
        }

    /**
     * Separator above the action bar. hideSummaryIfNeeded changes its top margin depending on
     * whether the summary row is shown.
     */
    val divider1 = View(context)
        .apply {
            background =
                ColorDrawable(
                    context.getColorFromAttr(
                        R.attr.abstractColorDivider
                    )
                )
        }

    /**
     * Disabled by setPostCommentsStatus when comments are closed on the post, so taps stop
     * reaching commentClick.
     */
    val commentsContainer = LinearLayout(context)
        .apply {
            background =
                context.getDrawableFromAttr(R.attr.selectableItemBackground)
            isClickable = true
            isFocusable = true
            gravity = Gravity.CENTER
            orientation = HORIZONTAL
            val padding = 7.dpToPx
            setPadding(paddingLeft, padding, paddingRight, padding)
        }

    val commentsIcon = ImageView(context)
        .apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setImageResource(R.drawable.comment_outline)
        }

    val comments: MaterialTextView =
        MaterialTextView(context)
            .apply {
                text = context.getString(R.string.feed_comments)
                textSize = 13f
            }

    /**
     * The 44dp row with reaction icons, total, star count and comment count. It is GONE when the
     * post has neither comments nor reactions.
     */
    val reactionSummaryContainer = LinearLayout(context)
        .apply {
            orientation = HORIZONTAL
            setPadding(12.dpToPx, paddingTop, 12.dpToPx, paddingBottom)
        }

    /**
     * These colors are read from the theme once, when the cell is built, and reused on every bind.
     */
    val primaryTextColor = context.getColorFromAttr(android.R.attr.textColorPrimary)
    val secdTextColor = context.getColorFromAttr(android.R.attr.textColorSecondary)
    /**
     * Text color of the like label while any reaction is set. The neutral state uses
     * secdTextColor.
     */
    val likedColor = context.getCompatColor(R.color.blue_post)
    /**
     * Set only when a post with poll choices is bound. showPollResult does nothing while it is
     * null.
     */
    private var consumerPollCard: ConsumerPollCard? = null
    /**
     * Last album view created by setData. It is replaced on each bind with images.
     */
    var albumImage: AlbumImage? = null
    /**
     * Last anime or manga preview created by setData, for either kind of preview post.
     */
    var animeMangaPreview: AnimeMangaPreview? = null

    /**
     * The item from the last setData. Every companion click helper returns early while it is null,
     * so taps before the first bind are ignored.
     */
    var feedItem: FeedModelItem? = null
    /**
     * Created the first time a verified author is bound. It is a transparent full-size background
     * with the verified icon drawn at 14dp.
     */
    private val verifyDrawable by lazy {
        CombinedDrawable(
            ColorDrawable(Color.TRANSPARENT),
            ContextCompat.getDrawable(context, R.drawable.verified)!!)
            .apply {
            setFullSize(true)
            setIconSize(14.dpToPx, 14.dpToPx)
        }
    }
    /**
     * The order of these drawables fixes the popup position numbers: 0 like, 1 love, 2 care, 3
     * haha, 4 wow, 5 sad, 6 angry. getNewReactionAt, setPopupReaction and setReactionSummary all
     * rely on this same numbering, so reordering here means changing all three.
     */
    val config: ReactionsConfig by lazy {
        ReactionsConfigBuilder(context)
            .withReactions(
                intArrayOf(
                    R.drawable.ic_reaction_like,
                    R.drawable.ic_reaction_love,
                    R.drawable.ic_reaction_care,
                    R.drawable.ic_reaction_laughing,
                    R.drawable.ic_reaction_wow,
                    R.drawable.ic_reaction_crying,
                    R.drawable.ic_reaction_angry
                )
            )
            .build()
    }
    /**
     * Declared lazy but read in init for the touch listener, so it is built during construction.
     */
    val popup: ReactionPopup by lazy {
        ReactionPopup(context, config).apply {
            // Works on the bound item only, and ignores negative positions. With an existing
            // reaction, setPopupReaction swaps or clears it. Example: with love=3 and total=5,
            // picking position 1 gives love=2, total=4 and "none". Picking 0 instead gives love=2,
            // like+1 and total still 5. Without a reaction, the total goes up and getNewReactionAt
            // adds the chosen one.
            reactionSelectedListener = { position ->
                val item = feedItem
                if (item != null && position >= 0) {
                    if (item.hasReaction()) {
                        item.reaction = setPopupReaction(item, position)
                    } else {
                        item.postItem.post_reactions_count++
                        item.reaction = getNewReactionAt(item, position)
                    }
                    // The view is refreshed from the mutated item before the delegate is told, so
                    // the screen reflects the change even if the delegate's work later fails.
                    setLikeButtonStatus(item)
                    setReactionSummary(item)
                    delegate?.onPostLikeClick(this@PostDetailsCell, item)
                }
                true
            }
            // Only forwards the popup's open/closed state. The cell itself does nothing with it.
            reactionPopupStateChangeListener = { isShowing ->
                delegate?.onReactionPopupStateChangeListener(this@PostDetailsCell, isShowing)
            }
        }
    }
    /**
     * With no delegate, likes and popup reactions still change the item's counters and the view,
     * but nothing leaves the cell.
     */
    var delegate: PostDetailsCellDelegate? = null
    /**
     * Created only in the profile variant. setData shows it for pinned posts.
     */
    var pin: ImageView? = null
    /**
     * The three reaction icons are assigned in init. reaction1 is leftmost and added last, so it
     * draws on top of reaction2, which draws on top of reaction3.
     */
    val reaction3: ImageView
    val reaction2: ImageView
    val reaction1: ImageView
    val starCount: MaterialTextView

    /**
     * Both are non-null only in the explore variant, where they come from the inflated
     * follow/unfollow binding.
     */
    var followButton: MaterialButton? = null
    var unFollowButton: MaterialButton? = null

    /**
     * All views are created once here. setData only changes their content and visibility, plus the
     * media slot.
     */
    init {
        orientation = VERTICAL

        // The feed list gets 12dp of top spacing between cells. The details screen does not.
        if (!fromDetails) {
            this@PostDetailsCell.updatePadding(top = 12.dpToPx)
        }

        // Only the start side gets 12dp padding. The end inset comes from the 12dp end margins on
        // the text and media constraints, so both sides match.
        val constraintLayout = ConstraintLayout(context).apply {
            setPadding(
                12.dpToPx,
                0,
                0,
                0
            )
        }

        addView(
            constraintLayout, LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                0f,
                6f,
                0f,
                0f
            )
        )

        // The avatar is 54x54dp and is the anchor for the rest of the header and the text below
        // it.
        constraintLayout.addView(
            profileImage,
            LayoutHelper.createConstraint(54, 54)
        )
        constraintLayout.addView(
            name,
            LayoutHelper.createConstraint(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                true
            )
        )

        constraintLayout.addView(
            profileBadge,
            LayoutHelper.createConstraint(14, 14)
        )

        constraintLayout.addView(
            userName,
            LayoutHelper.createConstraint(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT
            )
        )
        constraintLayout.addView(
            time,
            LayoutHelper.createConstraint(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT
            )
        )
        constraintLayout.addView(
            adTextView,
            LayoutHelper.createConstraint(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT
            )
        )
        constraintLayout.addView(
            dot,
            LayoutHelper.createConstraint(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT
            )
        )

        constraintLayout.addView(
            cardMediaPostContainer,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
            )
        )

        constraintLayout.addView(
            tweetContent,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                0
            )
        )

        // Zero width and height make it match its constraints. It takes its size from the four
        // edges tied to cardMediaPostContainer.
        constraintLayout.addView(
            spoilerBlurView,
            LayoutHelper.createLinear(
                0,
                0
            )
        )

        // Holds the variant-specific end controls: menu alone, menu plus pin, or follow buttons
        // plus menu.
        val menuContainer = FrameLayout(context).apply {
            id = View.generateViewId()
        }
        constraintLayout.addView(
            menuContainer,
            LayoutHelper.createConstraint(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT
            )
        )

        Constraint(constraintLayout).apply {
            connect(
                profileImage.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0
            )
            connect(
                profileImage.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0
            )
            // name heads a packed horizontal chain name→profileBadge→dot→time. The chain is
            // anchored from the avatar's end to menuContainer's start, and bias 0 packs it against
            // the avatar.
            setHorizontalBias(name.id, 0.0f)
            setHorizontalChainStyle(
                name.id,
                ConstraintSet.CHAIN_PACKED
            )
            connect(
                name.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                2.dpToPx
            )
            connect(
                name.id, ConstraintSet.START, profileImage.id,
                ConstraintSet.END, 12.dpToPx
            )
            connect(
                name.id, ConstraintSet.END, profileBadge.id,
                ConstraintSet.START, 0
            )
            // name is pulled up to the parent top with 2dp, and userName is placed 1dp under it,
            // giving the two header lines.
            connect(
                name.id, ConstraintSet.BOTTOM, userName.id,
                ConstraintSet.TOP, 0
            )

            // Tying the badge's top and bottom to name's centres it vertically on the name line.
            connect(
                profileBadge.id, ConstraintSet.BOTTOM, name.id,
                ConstraintSet.BOTTOM, 0
            )
            connect(
                profileBadge.id, ConstraintSet.END, dot.id,
                ConstraintSet.START, 0
            )
            connect(
                profileBadge.id, ConstraintSet.START, name.id,
                ConstraintSet.END, 4.dpToPx
            )
            connect(
                profileBadge.id, ConstraintSet.TOP, name.id,
                ConstraintSet.TOP, 0
            )

            connect(
                userName.id, ConstraintSet.START, name.id,
                ConstraintSet.START, 0
            )
            connect(
                userName.id, ConstraintSet.TOP, name.id,
                ConstraintSet.BOTTOM, 1.dpToPx
            )

            connect(
                dot.id, ConstraintSet.START, profileBadge.id,
                ConstraintSet.END, 4.dpToPx
            )
            // Equal 1dp margins on top and bottom keep dot, and time below, vertically centred on
            // the name line.
            connect(
                dot.id, ConstraintSet.TOP, name.id,
                ConstraintSet.TOP, 1.dpToPx
            )

            connect(
                dot.id, ConstraintSet.BOTTOM, name.id,
                ConstraintSet.BOTTOM, 1.dpToPx
            )
            connect(
                dot.id, ConstraintSet.END, time.id,
                ConstraintSet.START, 0
            )

            connect(
                time.id, ConstraintSet.START, dot.id,
                ConstraintSet.END, 4.dpToPx
            )
            connect(
                time.id, ConstraintSet.TOP, name.id,
                ConstraintSet.TOP, 1.dpToPx
            )

            connect(
                time.id, ConstraintSet.BOTTOM, name.id,
                ConstraintSet.BOTTOM, 1.dpToPx
            )
            connect(
                time.id, ConstraintSet.END, menuContainer.id,
                ConstraintSet.START, 0
            )

            // The ad marker follows the handle on the second header line, 4dp after it.
            connect(
                adTextView.id, ConstraintSet.START, userName.id,
                ConstraintSet.END, 4.dpToPx
            )
            connect(
                adTextView.id, ConstraintSet.TOP, name.id,
                ConstraintSet.BOTTOM, 1.dpToPx
            )

            // The end controls are pinned to the parent end and top-aligned with the avatar.
            connect(
                menuContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID,
                ConstraintSet.END, 0
            )
            connect(
                menuContainer.id, ConstraintSet.TOP, profileImage.id,
                ConstraintSet.TOP, 0
            )

            // The text starts 12dp below the avatar and spans the full width minus a 12dp end
            // margin, so it is not indented under the name.
            connect(
                tweetContent.id,
                ConstraintSet.TOP,
                profileImage.id,
                ConstraintSet.BOTTOM,
                12.dpToPx
            )
            connect(
                tweetContent.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                0
            )
            connect(
                tweetContent.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                12.dpToPx
            )

            connect(
                cardMediaPostContainer.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                0
            )
            connect(
                cardMediaPostContainer.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                12.dpToPx
            )
            // The media sits 7dp under the text block, which moves down as the text grows.
            connect(
                cardMediaPostContainer.id,
                ConstraintSet.TOP,
                tweetContent.id,
                ConstraintSet.BOTTOM,
                7.dpToPx
            )

            // The blur view covers only the media container, so a spoiler hides the attachment
            // while the text stays readable.
            connect(
                spoilerBlurView.id,
                ConstraintSet.START,
                cardMediaPostContainer.id,
                ConstraintSet.START,
                0
            )
            connect(
                spoilerBlurView.id,
                ConstraintSet.END,
                cardMediaPostContainer.id,
                ConstraintSet.END,
                0
            )
            connect(
                spoilerBlurView.id,
                ConstraintSet.TOP,
                cardMediaPostContainer.id,
                ConstraintSet.TOP,
                0
            )
            connect(
                spoilerBlurView.id,
                ConstraintSet.BOTTOM,
                cardMediaPostContainer.id,
                ConstraintSet.BOTTOM,
                0
            )
        }.applyTo(constraintLayout)

        // In the profile variant the menu gets a 28dp start offset inside the frame, leaving room
        // for the pin at the start edge. The pin starts hidden until setData finds a pinned post.
        if (fromProfile) {
            menuContainer.addView(
                menu,
                LayoutHelper.createFrame(32, 32, 28f, 0f, 0f, 0f)
            )
            this@PostDetailsCell.pin = ImageView(context).apply {
                contentDescription = null
                setImageDrawable(
                    context.getTintedDrawable(
                        R.drawable.ic_pin_24dp,
                        R.attr.colorSecondary
                    )
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
                val padding = 8.dpToPx
                this.setPadding(padding, padding, padding, padding)
                visibility = View.GONE
            }.also {
                menuContainer.addView(
                    it,
                    LayoutHelper.createFrame(
                        32, 32, Gravity.CENTER_VERTICAL or Gravity.LEFT, 0f, 0.3f, 0f, 0f
                    )
                )
            }
        } else if (fromExplore) {
            // The follow/unfollow buttons are inflated into this horizontal row, and the menu is
            // appended after them, so the menu ends up at the row's end.
            val buttonsContainer = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            val followBinding = ExploreFollowUnfollowButtonBinding
                .inflate(LayoutInflater.from(context), buttonsContainer)
            followButton = followBinding.follow
            unFollowButton = followBinding.unfollow
            buttonsContainer.addView(menu, LayoutHelper.createLinear(32, 32))
            menuContainer.addView(buttonsContainer)
        } else {
            menuContainer.addView(menu, LayoutHelper.createFrame(32, 32))
        }

        // 4dp under the text separates it from the media, in addition to the 7dp media margin.
        tweetContent.addView(
            contentText,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT,
                0f,
                0f,
                0f,
                4f
            )
        )

        // Title and description share the centre and are shifted by -16dp and +12dp, so the title
        // sits above the description.
        spoilerBlurView.addView(
            spoilerTitle,
            LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER,
                0f,
                -16f,
                0f,
                0f
            )
        )

        spoilerBlurView.addView(
            spoilerDescription,
            LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER,
                0f,
                12f,
                0f,
                0f
            )
        )

        // The reveal button is anchored to the bottom-right corner with 12dp margins.
        spoilerBlurView.addView(
            spoilerButton,
            LayoutHelper.createFrame(
                70,
                30,
                Gravity.BOTTOM or Gravity.RIGHT,
                0f,
                0f,
                12f,
                12f
            )
        )

        // Everything from here on stacks below the header and post block in the cell's vertical
        // layout.
        val reactionsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        addView(
            reactionsContainer,
            LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT)
        )

        val reactionStarLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        reactionsContainer.addView(
            reactionStarLayout,
            LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT)
        )

        reactionStarLayout.addView(
            reactionSummaryContainer,
            LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44)
        )

        reactionSummaryContainer.addView(
            reactionContainer,
            LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT)
        )

        // Icons are 18dp, stepped 18dp apart. reaction3 starts at 36dp, reaction2's holder at 18dp
        // and reaction1's holder at 0, so later icons partly overlap earlier ones.
        reaction3 = ImageView(context)
        reactionContainer.addView(
            reaction3,
            LayoutHelper.createFrame(
                18,
                18,
                Gravity.CENTER_VERTICAL,
                36f,
                0f,
                0f,
                0f
            )
        )

        // Each overlapping reaction icon sits in its own holder, which follows the icon's visibility
        val reactionContainer2 = FrameLayout(context)
        // Overriding setVisibility means setReactionSummary can toggle just the icon, and the 22dp
        // holder appears and disappears with it.
        reaction2 = object : ImageView(context) {
            override fun setVisibility(visibility: Int) {
                super.setVisibility(visibility)
                reactionContainer2.visibility = visibility
            }
        }
        // The 22dp holder around the 18dp icon is what gets offset 18dp in reactionContainer.
        reactionContainer.addView(
            reactionContainer2,
            LayoutHelper.createFrame(22, 22, Gravity.CENTER_VERTICAL, 18f, 0f, 0f, 0f)
        )
        reactionContainer2.addView(
            reaction2,
            LayoutHelper.createFrame(18, 18, Gravity.CENTER)
        )

        // Same holder arrangement as reaction2, but without an offset, so this icon sits at the
        // start of the group.
        val reactionContainer1 = FrameLayout(context)
        reaction1 = object : ImageView(context) {
            override fun setVisibility(visibility: Int) {
                super.setVisibility(visibility)
                reactionContainer1.visibility = visibility
            }
        }
        reactionContainer.addView(
            reactionContainer1,
            LayoutHelper.createFrame(22, 22, Gravity.CENTER_VERTICAL)
        )
        reactionContainer1.addView(
            reaction1,
            LayoutHelper.createFrame(18, 18, Gravity.CENTER)
        )

        // Total count follows the icon group with 4dp spacing.
        reactionSummaryContainer.addView(
            reactionCount,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL,
                4,
                0,
                0,
                0
            )
        )

        // frame holds the star icon, and dotV is the separator before it. Both are switched
        // through starCount's visibility override.
        val frame = FrameLayout(context)
        val dotV = MaterialTextView(context).apply {
            includeFontPadding = false
            textSize = 13f
            text = "•"
        }
        val staricon = ImageView(context).apply {
            setImageResource(R.drawable.star)
        }
        // The star icon and its leading dot are shown and hidden together with the count
        starCount = object : MaterialTextView(context) {
            // Mirroring the visibility keeps the star icon and its separator from showing when
            // setReactionButtonAndSummary hides a zero star count.
            override fun setVisibility(visibility: Int) {
                super.setVisibility(visibility)
                frame.visibility = visibility
                dotV.visibility = visibility
            }
        }.apply {
            includeFontPadding = false
            textSize = 13f
        }
        frame.addView(
            staricon,
            LayoutHelper.createFrame(17, 17, Gravity.CENTER)
        )
        // 8dp on each side spaces the separator between the reaction total and the star icon.
        reactionSummaryContainer.addView(
            dotV,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL,
                8,
                0,
                8,
                0
            )
        )
        reactionSummaryContainer.addView(
            frame,
            LayoutHelper.createLinear(22, 22, Gravity.CENTER_VERTICAL)
        )
        // 12dp end margin separates the star count from the flexible space that follows.
        reactionSummaryContainer.addView(
            starCount,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL,
                2,
                0,
                12,
                0
            )
        )
        // The weighted empty Space takes all remaining width, which pushes commentsLabel to the
        // row's end.
        reactionSummaryContainer.addView(
            Space(context),
            LayoutHelper.createLinear(
                0,
                LayoutHelper.WRAP_CONTENT,
                1f
            )
        )
        reactionSummaryContainer.addView(
            commentsLabel,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL
            )
        )

        //divider
        addView(
            divider1,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                1,
                12f,
                0f,
                12f,
                0f
            )
        )

        // The action bar is 44dp high, split into three equal-weight buttons: like, comment and
        // share.
        val bottomContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        addView(
            bottomContainer,
            LayoutHelper.createLinear(
                LayoutHelper.MATCH_PARENT,
                44,
                Gravity.CENTER_VERTICAL
            )
        )

        bottomContainer.addView(
            likesContainer,
            LayoutHelper.createLinear(
                0,
                LayoutHelper.MATCH_PARENT,
                1f,
                Gravity.CENTER
            )
        )

        bottomContainer.addView(
            commentsContainer,
            LayoutHelper.createLinear(
                0,
                LayoutHelper.MATCH_PARENT,
                1f,
                Gravity.CENTER
            )
        )

        bottomContainer.addView(
            shareContainer,
            LayoutHelper.createLinear(
                0,
                LayoutHelper.MATCH_PARENT,
                1f,
                Gravity.CENTER
            )
        )

        // Each action icon is 20dp wide with 6dp before its label. The same pattern repeats for
        // comments and share.
        likesContainer.addView(
            likeIcon,
            LayoutHelper.createLinear(
                20,
                LayoutHelper.WRAP_CONTENT,
                0f,
                0f,
                6f,
                0f
            )
        )

        likesContainer.addView(
            likes,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT
            )
        )

        commentsContainer.addView(
            commentsIcon,
            LayoutHelper.createLinear(20, LayoutHelper.WRAP_CONTENT, 0f, 0f, 6f, 0f)
        )

        commentsContainer.addView(
            comments,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT
            )
        )

        shareContainer.addView(
            shareIcon,
            LayoutHelper.createLinear(
                20,
                LayoutHelper.WRAP_CONTENT,
                0f,
                0f,
                6f,
                0f
            )
        )

        shareContainer.addView(
            share,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT
            )
        )

        // The details screen adds a full-width divider under the action bar. The feed relies on
        // cell spacing instead.
        if (fromDetails) {
            addView(
                View(context).apply {
                    background =
                        ColorDrawable(
                            context.getColorFromAttr(
                                R.attr.abstractColorDivider
                            )
                        )
                },
                LayoutHelper.createLinear(
                    LayoutHelper.MATCH_PARENT,
                    1,
                    12f,
                    0f,
                    12f,
                    0f
                )
            )
        }
        profileImage.setOnClickListener {
            openUserProfileClick(this@PostDetailsCell)
        }

        // The comment count becomes a tap target only in this variant. Elsewhere it is plain text.
        if (fromNotificationWithComment) {
            commentsLabel.setOnClickListener {
                didPressCommentSummaryClick(this@PostDetailsCell)
            }
        }

        commentsContainer.setOnClickListener {
            commentClick(this@PostDetailsCell)
        }

        // The menu icon and the long press at the end of init both end in the delegate's
        // onPostMenuClick.
        menu.setOnClickListener {
            postMenuClick2(this@PostDetailsCell)
        }

        likesContainer.setOnClickListener {
            likeClick(this@PostDetailsCell)
        }

        // Reading popup here builds the lazy popup right away. Every touch on the like button is
        // passed to it, while the click listener above still handles the plain tap.
        val reactionPopup = popup
        likesContainer.setOnTouchListener { view, motionEvent ->
            reactionPopup.onTouch(view, motionEvent)
        }

        shareContainer.setOnClickListener {
            sharePostClick(this@PostDetailsCell)
        }

        // Revealing a spoiler changes only these views and not the item, so the next setData with
        // the same spoiler post shows the blur again.
        spoilerButton.setOnClickListener {
            hideSpoilerClick(this@PostDetailsCell)
        }

        // Outside the details screen, a tap anywhere on the cell that no child handles opens the
        // post details.
        if (!fromDetails) {
            setOnClickListener {
                openPostDetailsClick(this@PostDetailsCell)
            }
        }

        setOnLongClickListener {
            postMenuClick(this@PostDetailsCell)
            true
        }

        // The blur reads from cardMediaPostContainer. Auto update re-blurs when the attachment
        // inside changes, for example after setData swaps it.
        spoilerBlurView.setupWith(cardMediaPostContainer)
            .setBlurRadius(20f)
            .setBlurAutoUpdate(true)

        reactionContainer.setOnClickListener {
            openReactionListClick(this@PostDetailsCell)
        }

        // Null unless the cell was built for explore, so these listeners are attached only there.
        followButton?.setOnClickListener {
            followClick(this@PostDetailsCell)
        }

        unFollowButton?.setOnClickListener {
            unfollowClick(this@PostDetailsCell)
        }
    }

    /**
     * Forwards to the current poll card. withAnimation defaults to true.
     */
    fun showPollResult(item: PollItem, withAnimation: Boolean = true) {
        consumerPollCard?.showPollResult(item, withAnimation)
    }

    /**
     * Formats the comment count into the label, then re-checks whether the summary row should
     * show. Callers can therefore update the count alone after a comment is added or removed.
     */
    fun setCommentCount(item: FeedModelItem) {
        commentsLabel.text = context.getString(
            R.string.comments_count,
            FormatUtil.formatShortNumber(item.postItem.post_comments_count)
        )
        hideSummaryIfNeeded(item)
    }

    /**
     * position is passed only to ConsumerPollCard. feedItem is stored first so that any click
     * arriving after this call already sees the new item.
     */
    fun setData(item: FeedModelItem, position: Int) {
        feedItem = item

        name.text = item.user.user_full_name
        // Setting or clearing all compound drawables on every bind keeps a reused cell from
        // carrying a previous author's verified icon.
        if (item.user.isVerified) {
            name.setCompoundDrawablesWithIntrinsicBounds(
                null, null, verifyDrawable, null)
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null)
        }

        // No follow buttons on the user's own posts. following is compared with true, so a null
        // value is treated as not following and shows the follow button.
        if (item.user.user_id == user.user_id) {
            followButton?.visibility = View.GONE
            unFollowButton?.visibility = View.GONE
        } else {
            followButton?.visibility = if (item.following == true) View.GONE else View.VISIBLE
            unFollowButton?.visibility = if (item.following == true) View.VISIBLE else View.GONE
        }

        userName.text = buildString {
            append('@')
            append(item.user.user_handle)
        }
        // The explore list hides both time and dot. Every other case shows the dot only when a
        // creation time exists.
        if (fromExplore && !fromDetails) {
            time.visibility = View.GONE
            dot.visibility = View.GONE
        } else {
            dot.visibility = if (item.postItem.post_created_at != null) View.VISIBLE else View.GONE
            time.text = TimeUtil.formatXTime(item.postItem.post_created_at)
        }

        setPostCommentsStatus(item.postItem.post_has_no_comments)

        // setCommentCount and setReactionButtonAndSummary both end in hideSummaryIfNeeded. The
        // row's final state depends on the comment and reaction counts, whichever runs last.
        setCommentCount(item)
        setReactionButtonAndSummary(item)
        // Only the exact string "Yes" marks a spoiler. Any other value, including a differently
        // cased one, hides the blur.
        spoilerBlurView.visibility = if (item.postItem.post_is_spoiler == "Yes") View.VISIBLE else View.GONE

        setPostTextAndEdit(item)

        if (fromProfile) {
            pin?.visibility = if (item.isPinned()) View.VISIBLE else View.GONE
        }

        // The slot is emptied before choosing a new attachment, so a reused cell never shows the
        // previous post's media.
        cardMediaPostContainer.removeAllViews()

        // The container hides only when none of the attachment kinds below is present. A non-null
        // but empty image list still counts as having images and keeps the container visible.
        val isPollEmpty = item.pollItem?.choices.isNullOrEmpty()
        val hasImages = item.images != null
        val hideContainer = isPollEmpty &&
                !hasImages &&
                item.postItem.youtube_video_id == null &&
                item.postItem.gifItem == null &&
                item.postItem.videoData == null &&
                item.previewAnime == null &&
                item.previewManga == null

        cardMediaPostContainer.visibility = if (hideContainer) View.GONE else View.VISIBLE

        // At most one attachment is shown, checked in this priority order: poll with choices,
        // images, YouTube, gif, video, anime, manga. A post with both images and a video shows
        // only the images. The poll card receives the container itself instead of being added
        // here.
        if (!item.pollItem?.choices.isNullOrEmpty()) {
            consumerPollCard = ConsumerPollCard(
                cardMediaPostContainer,
                item.pollItem!!,
                pollListener,
                primaryTextColor,
                position,
                user,
            )
        } else if (hasImages) {
            // The callback's index is the tapped image. The delegate gets that index together with
            // the whole image list and the item.
            albumImage = AlbumImage(context, item.images!!) { _, i ->
                delegate?.openImageClick(this@PostDetailsCell, item.images!!, i, item)
            }.also {
                cardMediaPostContainer.addView(it, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
            }
        } else if (item.postItem.youtube_video_id != null) {
            // The id is copied into a local before the click lambda captures it, so the lambda
            // does not read the item field later.
            val view = PostImagePreview(context, true)
            val youtubeId = item.postItem.youtube_video_id!!
            view.showVideoPreview {
                delegate?.openYoutubeVideoClick(this@PostDetailsCell, youtubeId)
            }
            view.loadYoutubeVideo(youtubeId)
            view.requestLayout()
            cardMediaPostContainer.addView(view,
                LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.WRAP_CONTENT
                )
            )
        } else if (item.postItem.gifItem != null) {

            val gifView = GifImage(context, fromDetails)
            gifView.setGifItem(item.postItem.gifItem!!)
            cardMediaPostContainer.addView(gifView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
        } else if (item.postItem.videoData != null) {
            val videoData = item.postItem.videoData!!
            // The stream URL wins whenever it is non-empty. Example: original "a.mp4" and stream
            // "" give "a.mp4", while stream "s.m3u8" gives "s.m3u8". The cover URL is used both
            // for the preview and for the delegate.
            var videoUrl = videoData.original_video_url
            if (videoData.stream_video_url.isNotEmpty()) {
                videoUrl = videoData.stream_video_url
            }

            val view = PostImagePreview(context, false)
            view.showVideoPreview {
                delegate?.openVideoClick(this@PostDetailsCell, view, videoUrl, videoData.video_cover_url)
            }
            view.loadVideo(videoData.video_cover_url)
            view.requestLayout()
            cardMediaPostContainer.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
        } else if (item.previewAnime != null) {
            // The preview background matches the surrounding screen: surface color on details,
            // window background in the feed. The whole preview root opens the delegate's anime
            // preview.
            animeMangaPreview = AnimeMangaPreview(context)
            animeMangaPreview!!.changeToFeedView()

            if (fromDetails) {
                animeMangaPreview!!.changeBackgroundColor(context.getColorFromAttr(R.attr.colorSurface))
            } else {
                animeMangaPreview!!.changeBackgroundColor(context.getColorFromAttr(android.R.attr.windowBackground))
            }

            animeMangaPreview!!.binding.root.setOnClickListener {
                delegate?.openAnimePreview(this@PostDetailsCell, item, item.previewAnime!!)
            }

            animeMangaPreview!!.setAnimeData(item.previewAnime!!)
            cardMediaPostContainer.addView(animeMangaPreview!!, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
        } else if (item.previewManga != null) {
            // Same construction as the anime branch, filled with manga data and routed to
            // openMangaPreview.
            animeMangaPreview = AnimeMangaPreview(context)
            animeMangaPreview!!.changeToFeedView()
            if (fromDetails) {
                animeMangaPreview!!.changeBackgroundColor(context.getColorFromAttr(R.attr.colorSurface))
            } else {
                animeMangaPreview!!.changeBackgroundColor(context.getColorFromAttr(android.R.attr.windowBackground))
            }

            animeMangaPreview!!.binding.root.setOnClickListener {
                delegate?.openMangaPreview(this@PostDetailsCell, item, item.previewManga!!)
            }

            animeMangaPreview!!.setMangaData(item.previewManga!!)
            cardMediaPostContainer.addView(animeMangaPreview!!, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
        }
        // Clearing first cancels any pending load for this ImageView, so a reused cell cannot
        // receive the previous author's avatar late. The user drawable shows while loading and on
        // failure, and the transformed result is what gets disk-cached.
        GlideApp.with(this).clear(profileImage)
        GlideApp.with(this)
            .load(item.user.user_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .circleCrop()
            .placeholder(R.drawable.user)
            .error(R.drawable.user)
            .into(profileImage)
    }

    /**
     * Only "Yes" closes comments: the icon switches to the closed variant and the container stops
     * taking clicks. Any other value reopens it, which matters for reused cells.
     */
    fun setPostCommentsStatus(post_has_no_comments: String) {
        if (post_has_no_comments == "Yes") {
            commentsIcon.setImageResource(R.drawable.comment_off_outline)
            commentsContainer.isEnabled = false
        } else {
            commentsIcon.setImageResource(R.drawable.comment_outline)
            commentsContainer.isEnabled = true
        }
    }

    fun setPostTextAndEdit(item: FeedModelItem) {
        // Runs of newlines collapse to one, so "a\n\n\nb" becomes "a\nb". All match offsets below
        // refer to this collapsed text, not the original post text.
        val postText = item.postItem.post_text.replace("\n+".toRegex(), "\n")

        val matcher = AndroidUtilities.mentionRegex.matcher(postText)
        val mentions = mutableListOf<PostEntity>()
        // Each match gives type (group 1), id (group 2) and name (group 3, with leading '<', '^'
        // and '~' trimmed). The start and the length of the whole match are recorded so the match
        // can be replaced by the name alone.
        while (matcher.find()) {
            val start = matcher.start()
            val match = matcher.group(0)
            val group1 = matcher.group(1)
            val group2 = matcher.group(2)
            val group3 = matcher.group(3)?.trimStart('<', '^', '~')
            mentions.add(PostEntity(
                group2!!,
                group3!!,
                group1!!,
                start,
                match!!.length
            ))
        }

        // URLs are found on the same collapsed text. Only matches with an http or https scheme
        // pass URLUtil.isNetworkUrl. Each becomes an entity of type "url" named by the URL itself,
        // with the cell user's handle as id.
        val urlMatcher = PatternsCompat.WEB_URL.matcher(postText)
        while (urlMatcher.find()) {
            val start = urlMatcher.start()
            val url = urlMatcher.group(0)!!
            if (URLUtil.isNetworkUrl(url)) {
                mentions.add(PostEntity(
                    user.user_handle,
                    url,
                    "url",
                    start,
                    url.length
                ))
            }
        }

        val contentAfter = postText
        val spannableStringBuilder = SpannableStringBuilder(
            contentAfter
        )

        // Replacements run from the end of the list backwards. Mention matches become their
        // shorter name, shifting everything after them, so working from the last one keeps earlier
        // offsets valid. URL entities keep their length, so handling them first shifts nothing.
        mentions.reversed().forEach { entity ->
            val spannableString = SpannableString(entity.name)
            val spannableValue = "${entity.type}.${entity.id}.${entity.name}"
            spannableString.setSpan(
                URLSpanUserMention(spannableValue),
                0,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.replace(
                entity.start,
                entity.start + entity.length,
                spannableString
            )
        }
        contentText.text = spannableStringBuilder

        // Any positive edit value puts the edit icon before the time. Otherwise the icon is
        // cleared so a reused cell does not keep it.
        if (item.postItem.is_edited > 0) {
            time.setCompoundDrawablesWithIntrinsicBounds(Theme.posts_editDrawable, null, null, null)
        } else {
            time.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        adTextView.visibility = if (!item.isPostAds) View.GONE else View.VISIBLE
    }

    /**
     * Refreshes the reaction summary, the star count and the like button in one call, as setData
     * does on every bind.
     */
    fun setReactionButtonAndSummary(item: FeedModelItem) {
        setReactionSummary(item)
        val value = item.postItem.post_star_count
        // Stars show only for a non-null, non-zero count. The text is still set when hidden, using
        // 0 for null.
        val showStars = value != null && 0 != value

        starCount.visibility = if (showStars) View.VISIBLE else View.GONE
        starCount.setText(FormatUtil.formatShortNumber(value ?: 0))
        setLikeButtonStatus(item)
    }

    /**
     * For the delegate to call once a follow succeeds. It has no effect outside the explore
     * variant, where both buttons are null.
     */
    fun setUserFollowing() {
        unFollowButton?.visibility = View.VISIBLE
        followButton?.visibility = View.GONE
    }

    /**
     * The reverse of setUserFollowing, shown after an unfollow.
     */
    fun setUserUnfollowing() {
        followButton?.visibility = View.VISIBLE
        unFollowButton?.visibility = View.GONE
    }

    // Drops the current reaction; picking the same one again clears it, otherwise switches to the new one
    fun setPopupReaction(item: FeedModelItem, position: Int): String {
        // The caller checks hasReaction first, so reaction is expected to be non-null here.
        // Positions follow the popup order. Example: "haha" with position 3 gives haha-1, total-1
        // and "none". "haha" with position 0 gives haha-1, like+1 and "like", with the total
        // unchanged.
        when (item.reaction!!) {
            "like" -> {
                if (position == 0) {
                    item.postItem.post_like_count--
                    item.postItem.post_reactions_count--
                    return "none"
                }
                item.postItem.post_like_count--
                return getNewReactionAt(item, position)
            }
            "love" -> {
                if (position == 1) {
                    item.postItem.post_love_count--
                    item.postItem.post_reactions_count--
                    return "none"
                }
                item.postItem.post_love_count--
                return getNewReactionAt(item, position)
            }
            "care" -> {
                if (position == 2) {
                    item.postItem.post_care_count--
                    item.postItem.post_reactions_count--
                    return "none"
                }
                item.postItem.post_care_count--
                return getNewReactionAt(item, position)
            }
            "haha" -> {
                if (position == 3) {
                    item.postItem.post_haha_count--
                    item.postItem.post_reactions_count--
                    return "none"
                }
                item.postItem.post_haha_count--
                return getNewReactionAt(item, position)
            }
            "wow" -> {
                if (position == 4) {
                    item.postItem.post_wow_count--
                    item.postItem.post_reactions_count--
                    return "none"
                }
                item.postItem.post_wow_count--
                return getNewReactionAt(item, position)
            }
            "sad" -> {
                if (position == 5) {
                    item.postItem.post_sad_count--
                    item.postItem.post_reactions_count--
                    return "none"
                }
                item.postItem.post_sad_count--
                return getNewReactionAt(item, position)
            }
            "angry" -> {
                if (position == 6) {
                    item.postItem.post_angry_count--
                    item.postItem.post_reactions_count--
                    return "none"
                }
                item.postItem.post_angry_count--
                return getNewReactionAt(item, position)
            }
        }
        // A reaction string that matches no case leaves every counter as it was and returns an
        // empty string. setLikeButtonStatus matches no branch for that string and leaves the
        // button's look unchanged.
        return ""
    }

    /**
     * Each known reaction sets its own label and icon in likedColor. "none" and null both restore
     * the neutral thumb icon in the secondary text color. Any other string leaves the button as it
     * was.
     */
    fun setLikeButtonStatus(item: FeedModelItem) {
        when(item.reaction) {
            "like" -> {
                likes.text = "أعجبني"
                likes.setTextColor(likedColor)
                likeIcon.setImageResource(R.drawable.ic_reaction_like)
            }
            "love" -> {
                likes.text = "أحببته"
                likes.setTextColor(likedColor)
                likeIcon.setImageResource(R.drawable.ic_reaction_love)
            }
            "care" -> {
                likes.text = "أدعمه"
                likes.setTextColor(likedColor)
                likeIcon.setImageResource(R.drawable.ic_reaction_care)
            }
            "wow" -> {
                likes.text = "واااو"
                likes.setTextColor(likedColor)
                likeIcon.setImageResource(R.drawable.ic_reaction_wow)
            }
            "haha" -> {
                likes.text = "هاهاها"
                likes.setTextColor(likedColor)
                likeIcon.setImageResource(R.drawable.ic_reaction_laughing)
            }
            "sad" -> {
                likes.text = "أحزنني"
                likes.setTextColor(likedColor)
                likeIcon.setImageResource(R.drawable.ic_reaction_crying)
            }
            "angry" -> {
                likes.text = "أغضبني"
                likes.setTextColor(likedColor)
                likeIcon.setImageResource(R.drawable.ic_reaction_angry)
            }
            "none" -> {
                likes.text = "أعجبني"
                likes.setTextColor(secdTextColor)
                likeIcon.setImageResource(R.drawable.thumb_up_outline)
            }
            null -> {
                likes.text = "أعجبني"
                likes.setTextColor(secdTextColor)
                likeIcon.setImageResource(R.drawable.thumb_up_outline)
            }
        }
    }

    /**
     * Pairs each counter with its popup position, so the icons chosen below map back to the same
     * reaction numbering as the popup config.
     */
    fun setReactionSummary(item: FeedModelItem) {
        val reactionCounts = buildList {
            add(0 to item.postItem.post_like_count)
            add(1 to item.postItem.post_love_count)
            add(2 to item.postItem.post_care_count)
            add(3 to item.postItem.post_haha_count)
            add(4 to item.postItem.post_wow_count)
            add(5 to item.postItem.post_sad_count)
            add(6 to item.postItem.post_angry_count)
        }

        // Sorting is stable, so ties keep popup order. Taking three happens before dropping zeros.
        // Example: like=5, haha=5, care=2 gives like, haha, care. With only like=1, the top three
        // are like, love(0) and care(0), which filter down to just like.
        val topThree = reactionCounts
            .sortedByDescending { it.second }
            .take(3)
            .filter { it.second > 0 }

        when {
            // The number of non-zero top reactions decides how many icons show, from three down to
            // none. The total count hides only when no reaction has a positive count.
            topThree.size == 3 -> {
                reaction1.visibility = View.VISIBLE
                reaction2.visibility = View.VISIBLE
                reaction3.visibility = View.VISIBLE
                reactionCount.visibility = View.VISIBLE
            }
            topThree.size == 2 -> {
                reaction1.visibility = View.VISIBLE
                reaction2.visibility = View.VISIBLE
                reaction3.visibility = View.GONE
                reactionCount.visibility = View.VISIBLE
            }
            topThree.size == 1 -> {
                reaction1.visibility = View.VISIBLE
                reaction2.visibility = View.GONE
                reaction3.visibility = View.GONE
                reactionCount.visibility = View.VISIBLE
            }
            topThree.isEmpty() -> {
                reaction1.visibility = View.GONE
                reaction2.visibility = View.GONE
                reaction3.visibility = View.GONE
                reactionCount.visibility = View.GONE
            }
        }

        // Index 0 fills reaction1, the leftmost and topmost icon, so the most frequent reaction
        // draws on top. Position 6 and anything else map to the angry icon.
        topThree.forEachIndexed { index, (refId, _) ->
            val res = when (refId) {
                0 -> R.drawable.ic_reaction_like
                1 -> R.drawable.ic_reaction_love
                2 -> R.drawable.ic_reaction_care
                3 -> R.drawable.ic_reaction_laughing
                4 -> R.drawable.ic_reaction_wow
                5 -> R.drawable.ic_reaction_crying
                else -> R.drawable.ic_reaction_angry
            }
            when (index) {
                0 -> reaction1.setImageResource(res)
                1 -> reaction2.setImageResource(res)
                2 -> reaction3.setImageResource(res)
            }
        }
        reactionCount.text = FormatUtil.formatShortNumber(item.postItem.post_reactions_count)

        hideSummaryIfNeeded(item)
    }

    /**
     * The comment label turns INVISIBLE at zero comments, so the summary row keeps its layout when
     * only reactions exist.
     */
    private fun hideSummaryIfNeeded(item: FeedModelItem) {
        if (item.postItem.post_comments_count == 0) {
            commentsLabel.visibility = View.INVISIBLE
        } else {
            commentsLabel.visibility = View.VISIBLE
        }

        // The summary row shows if either count is non-zero, and the divider then sits flush under
        // it. With both counts at zero, the row is GONE and the divider gets a 13dp top margin
        // instead. Reassigning layoutParams makes the change take effect.
        if (item.postItem.post_comments_count != 0 || item.postItem.post_reactions_count != 0) {
            val layoutParm = divider1.layoutParams as ViewGroup.MarginLayoutParams
            layoutParm.setMargins(
                layoutParm.leftMargin,
                0,
                layoutParm.rightMargin,
                layoutParm.bottomMargin
            )
            divider1.layoutParams = layoutParm
            reactionSummaryContainer.visibility = View.VISIBLE
        } else {
            val layoutParm = divider1.layoutParams as ViewGroup.MarginLayoutParams
            layoutParm.setMargins(
                layoutParm.leftMargin,
                13.dpToPx,
                layoutParm.rightMargin,
                layoutParm.bottomMargin
            )
            divider1.layoutParams = layoutParm
            reactionSummaryContainer.visibility = View.GONE
        }
    }

    companion object {

        /** A press on the cell opens the post menu, as the long press does. */
        fun onCellPress(cell: PostDetailsCell) = postMenuClick(cell)

        /**
         * Adds one to the chosen reaction's own counter and returns its name. It never changes
         * post_reactions_count, which the callers adjust. An index outside 0..6 changes nothing
         * and returns "".
         */
        private fun getNewReactionAt(item: FeedModelItem, index: Int): String {
            return when (index) {
                0 -> {
                    item.postItem.post_like_count++
                    "like"
                }
                1 -> {
                    item.postItem.post_love_count++
                    "love"
                }
                2 -> {
                    item.postItem.post_care_count++
                    "care"
                }
                3 -> {
                    item.postItem.post_haha_count++
                    "haha"
                }
                4 -> {
                    item.postItem.post_wow_count++
                    "wow"
                }
                5 -> {
                    item.postItem.post_sad_count++
                    "sad"
                }
                6 -> {
                    item.postItem.post_angry_count++
                    "angry"
                }
                else -> ""
            }
        }

        /**
         * Like every helper below, it ignores taps before the first setData and does nothing
         * without a delegate.
         */
        private fun openUserProfileClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.openUserProfile(cell, feedItem)
        }

        private fun openPostDetailsClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.openPostDetails(cell, feedItem)
        }

        /**
         * Changes only the views. The item's spoiler flag is untouched, so rebinding shows the
         * blur again.
         */
        private fun hideSpoilerClick(cell: PostDetailsCell) {
            cell.spoilerBlurView.visibility = View.GONE
            cell.contentText.visibility = View.VISIBLE
            cell.cardMediaPostContainer.visibility = View.VISIBLE
        }

        /**
         * Posts by the cell's own user cannot be liked from here. A tap toggles the reaction: any
         * existing reaction is removed, with its counter and the total decremented, leaving
         * "none". Otherwise a like is added. Example: with "wow", wow=2 and total=4, a tap gives
         * wow=1, total=3 and "none".
         */
        private fun likeClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            if (feedItem.postItem.user_id == cell.user.user_id) return

            var newReaction = "like"
            if (feedItem.hasReaction()) {
                feedItem.postItem.post_reactions_count--
                when(feedItem.reaction!!) {
                    "like" -> { feedItem.postItem.post_like_count-- }
                    "love" -> { feedItem.postItem.post_love_count-- }
                    "care" -> { feedItem.postItem.post_care_count-- }
                    "wow" -> { feedItem.postItem.post_wow_count-- }
                    "haha" -> { feedItem.postItem.post_haha_count-- }
                    "sad" -> { feedItem.postItem.post_sad_count-- }
                    "angry" -> { feedItem.postItem.post_angry_count-- }
                }
                newReaction = "none"
            } else {
                feedItem.postItem.post_reactions_count++
                feedItem.postItem.post_like_count++
            }

            // The new state goes onto the item before the redraw, so both the like button and the
            // summary read the updated values. The delegate is notified last.
            feedItem.reaction = newReaction
            cell.setLikeButtonStatus(feedItem)
            cell.setReactionSummary(feedItem)

            cell.delegate?.onPostLikeClick(cell, feedItem)
        }

        /**
         * Reached from the cell's long press. It gives the same delegate call as the menu icon
         * handler below.
         */
        private fun postMenuClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.onPostMenuClick(cell, feedItem)
        }

        /**
         * Reached from the menu icon's click. It is identical in effect to postMenuClick.
         */
        private fun postMenuClick2(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.onPostMenuClick(cell, feedItem)
        }

        private fun sharePostClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.onSharePost(cell, feedItem)
        }

        private fun commentClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.onCommentClick(cell, feedItem)
        }

        private fun openReactionListClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.openReactionList(cell, feedItem)
        }

        /**
         * Wired only when the cell was built with fromNotificationWithComment.
         */
        private fun didPressCommentSummaryClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.didPressCommentSummary(cell, feedItem)
        }

        /**
         * Only the explore variant has buttons that call this and unfollowClick below. Visibility
         * is not changed here, since setUserFollowing and setUserUnfollowing do that.
         */
        private fun followClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.didPressFollow(cell, feedItem)
        }

        private fun unfollowClick(cell: PostDetailsCell) {
            val feedItem = cell.feedItem ?: return
            cell.delegate?.didPressUnfollow(cell, feedItem)
        }
    }
}
