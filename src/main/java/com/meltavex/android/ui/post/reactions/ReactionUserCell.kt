/*
 * Builds one list row for a user who reacted to a post: a round avatar with a small reaction badge
 * over it, the full name with an optional verified mark, the handle, a "following you" chip and
 * follow/unfollow buttons. The constructor creates and places every child view once, and setData
 * fills them for a given ReactionUser, so a recycled cell can be rebound by calling setData again.
 * Taps are passed to a ReactionUserCellDelegate together with the bound model. The cell can also
 * draw a bottom divider, which changes both its measured height and whether onDraw runs at all.
 */
package com.meltavex.android.ui.post.reactions

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.databinding.FollowUnfollowButtonBinding
import com.meltavex.android.model.post.isVerified
import com.meltavex.android.model.post.ReactionUser
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.getDp
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CombinedDrawable
import com.meltavex.android.widget.SingleLineTextView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/**
 * Every child view is created in init, so the non-null val fields are always set before any other
 * member runs.
 */
class ReactionUserCell(context: Context) : FrameLayout(context) {


    val avatar : ShapeableImageView
    val reaction : ShapeableImageView
    val fullName : TextView
    val username : TextView
    val followingYou : SingleLineTextView
    val action_layout : LinearLayout
    val follow  : MaterialButton
    val unfollow : MaterialButton

    /**
     * Set only by setData; both onMeasure and onDraw read it to decide whether to make room for
     * the divider line and draw it.
     */
    private var needDivider: Boolean = false
    /**
     * May be null, and then taps do nothing; it is not cleared when a new model is bound.
     */
    var delegate: ReactionUserCellDelegate? = null
    /**
     * Stays null until setData is first called, so clicks made before then are ignored by the
     * model?.run guards.
     */
    var model: ReactionUser? = null

    init {
        avatar = ShapeableImageView(context).apply {
            shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
                setAllCornerSizes(ShapeAppearanceModel.PILL)
            }.build()
            background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        reaction = ShapeableImageView(context).apply {
            shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
                setAllCornerSizes(ShapeAppearanceModel.PILL)
            }.build()
            scaleType = ImageView.ScaleType.FIT_CENTER
            strokeColor = ColorStateList.valueOf(
                context.getColorFromAttr(
                    android.R.attr.windowBackground
                )
            )
            strokeWidth = 1f
             setPadding(0, getDpToPx(1), 0, 0)
        }

        fullName = TextView(context).apply {
            maxLines = 1
            gravity = Gravity.LEFT
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            setTypeface(typeface, Typeface.BOLD)
            compoundDrawablePadding = getDpToPx(6)
        }

        username = TextView(context).apply {
            maxLines = 1
            gravity = Gravity.LEFT
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        }

        followingYou = SingleLineTextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(getDpToPx(6), paddingTop, getDpToPx(6), paddingBottom)
            text = "يتابعك"
            setTextColor(context.getCompatColor(R.color.md_white_1000_70))
            setTextSize(12f)
        }

        action_layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        setPadding(
            getDpToPx(12), getDpToPx(12),
            getDpToPx(12), getDpToPx(12)
        )

        foreground = context.getDrawableFromAttr(R.attr.selectableItemBackground)

        addView(
            avatar,
            LayoutHelper.createFrame(
                54,
                54
                 )
        )
        addView(
            reaction,
            LayoutHelper.createFrame(
                27,
                27,
                32F, 29F, 0F, 0F
            )
        )
        val container1 = LinearLayout(context)
        addView(
            container1,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT, 19F, 0F, 0F, 0F, 0F
            )
        )


        // The theme is read only once, at construction, so a theme change affects cells created
        // afterwards but not this one.
        when (Injekt.get<PreferenceHelper>().isDarkTheme()) {
            true -> {
                followingYou.setTextColor(context.getCompatColor(R.color.md_white_1000_70))
                followingYou.background =
                    Theme.createRoundRectDrawable(getDpToPx(4), context.getCompatColor(R.color.md_grey_800), Color.WHITE)
            }
            false -> {
                followingYou.setTextColor(context.getCompatColor(R.color.md_black_1000_70))
                followingYou.background = Theme.createRoundRectDrawable(getDpToPx(4), context.getCompatColor(R.color.md_grey_200), Color.WHITE)
            }
        }

        container1.addView(
            fullName,
            LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                19F, 64f, 0f, 0f, 0f
            )
        )
        container1.addView(
            followingYou,
            LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                16F, 8f, 0f, 104f, 0f
            )
        )

        addView(
            username,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                19F, 64F, 19F, 0F, 0F
            )
        )

        // The two-argument inflate attaches the generated follow and unfollow buttons straight
        // into action_layout, so no separate addView is needed for them.
        val binding = FollowUnfollowButtonBinding.inflate(LayoutInflater.from(context), action_layout)
        follow = binding.follow
        unfollow = binding.unfollow

        addView(
            action_layout,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.RIGHT
            )
        )

        // Each handler passes the model bound at the time of the tap, not the one bound when the
        // listener was set.
        follow.setOnClickListener { model?.run { delegate?.didPressFollow(this) } }
        unfollow.setOnClickListener { model?.run { delegate?.didPressUnfollow(this) } }

        setOnClickListener {
            model?.run { delegate?.didPressItem(this) }
        }

    }

    /**
     * Built on the first bind of a verified user and then reused for every later verified bind of
     * this cell.
     */
    private val  verifyDrawable : CombinedDrawable by lazy {
        val verifyDrawable = CombinedDrawable(
            Theme.dialogs_verifiedDrawable,
            Theme.dialogs_verifiedCheckDrawable
        )
        verifyDrawable.setCustomSize(getDp(11f), getDp(11f))
        verifyDrawable
    }

    /**
     * ViewGroups skip onDraw while willNotDraw is set, so this only runs after setData has enabled
     * drawing for a divider row.
     */
    override fun onDraw(canvas: Canvas) {
        if (needDivider) {
            // This is the horizontal line
            canvas.drawLine(
                0f,
                measuredHeight - getDpToPx(1).toFloat(),
                measuredWidth.toFloat(), measuredHeight - getDpToPx(1).toFloat(),
                Theme.dividerPaint
            )
        }
    }

    /**
     * With a divider, the height offered by the parent grows by getDpToPx(1) and the spec mode
     * stays the same. For example, an EXACTLY spec of 150 on a density where getDpToPx(1) is 3
     * becomes an EXACTLY spec of 153, so the line drawn at measuredHeight minus 3 sits below the
     * content rather than over it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = MeasureSpec.getSize(heightMeasureSpec) + if (needDivider) getDpToPx(1) else 0
        super.onMeasure(
            widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.getMode(heightMeasureSpec))
        )
    }

    /**
     * Binds a user in a fixed order: text, verified mark, chip, buttons, images, and last the
     * divider flag. Any field left unset by one call keeps the value from the previous bind.
     */
    fun setData(model: ReactionUser, divider: Boolean) {
        this.model = model

        fullName.text = model.run { user_full_name }

        if (model.isVerified) {
            fullName.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                verifyDrawable,
                null
            )
        } else {
            // Clearing the compound drawable matters because a recycled cell may still show the
            // mark from an earlier verified user.
            fullName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // For example, a handle of "sam" is shown as "@sam".
        username.text = StringBuilder().apply {
            append('@')
            append(model.run { user_handle })
        }.toString()

        followingYou.visibility = if (model.run { followsYou }) View.VISIBLE else View.GONE

        setFollowingState(model)

        avatar.apply {
            val path = model.run { user_image_url }
            // Clearing first cancels any request still loading for the previous user, so a late
            // result cannot land in the rebound avatar. The error drawable is shown when the load
            // fails.
            GlideApp.with(this).clear(this)
            GlideApp.with(this).load(path).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop().circleCrop().error(R.drawable.user).into(this)
        }

        reaction.apply {
           // this.reaction points to the model's field here, because inside model.run the receiver
           // is the model and not the ImageView. The reaction strings are matched exactly and are
           // case-sensitive.
           when (model.run { this.reaction }) {
                "angry"  -> setImageResource(R.drawable.ic_reaction_angry)
               "care"  -> setImageResource(R.drawable.ic_reaction_care)
               "haha"  -> setImageResource(R.drawable.ic_reaction_laughing)
               "like"  -> setImageResource(R.drawable.ic_reaction_like)
               "love"  -> setImageResource(R.drawable.ic_reaction_love)
               "sad"  -> setImageResource(R.drawable.ic_reaction_crying)
               "wow"  -> setImageResource(R.drawable.ic_reaction_wow)
            }
        }

        needDivider = divider
        // Drawing is switched on only for rows that need the divider, so rows without it skip
        // onDraw entirely.
        setWillNotDraw(!needDivider)

    }

    /**
     * Public, so a caller can flip the buttons after a follow or unfollow without rebinding the
     * whole row. Exactly one of the two buttons is visible for any value of following.
     */
    fun setFollowingState(model : ReactionUser) {
        follow.visibility = if (model.run { following }) View.GONE else View.VISIBLE
        unfollow.visibility = if (model.run { following }) View.VISIBLE else View.GONE
    }

    /**
     * Receives the bound ReactionUser for a row tap or a button tap. Every call is made on the
     * view's click listener, so on the main thread.
     */
    interface ReactionUserCellDelegate {
        fun didPressItem(model: ReactionUser)
        fun didPressFollow(model: ReactionUser)
        fun didPressUnfollow(model: ReactionUser)
    }

}
