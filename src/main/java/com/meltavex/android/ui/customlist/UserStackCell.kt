/*
 * Shows one custom list as a card cell: up to three cover images fanned out in a stack, a title,
 * an item count, a like control and, in the two add-to-list screen modes, a check box. The caller
 * builds it with a screen mode, may call setSize, then binds an item with setData. The click
 * handlers report back through delegate and do nothing until a model is bound. Measurement runs
 * top-down: the outer cell fixes its width, imageContainer derives the image sizes from that
 * width, and its onLayout then moves the text and check controls below the stack by rewriting
 * their top margins. Checking an item shrinks the image stack, either animated or at once.
 */
package com.meltavex.android.ui.customlist

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.SoundEffectConstants
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.model.CustomListItem
import com.meltavex.android.model.isChecked
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CheckBox

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

/**
 * screenMode decides once, in init, which controls are visible and where clicks go; loggedUser is
 * compared with the bound item's owner to block self-likes.
 */
class UserStackCell(context: Context,
                    val screenMode: CustomListFragmentV2.Modes,
                    val loggedUser: ProfileData)
    : FrameLayout(context) {

    /**
     * Receives item, check and like events; while null, a like tap still changes the model and UI
     * locally but notifies no one.
     */
    var delegate: UserStackCellDelegate? = null

    /**
     * Its top margin is rewritten on every imageContainer layout, so the 132dp given in init is
     * only a starting value.
     */
    val title = TextView(context).apply {
        ellipsize = TextUtils.TruncateAt.END
        setLines(1)
        maxLines = 1
        setSingleLine(true)
        textSize = 15f
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        gravity = Gravity.RIGHT
    }

    /**
     * Shows the bound item's anime_count; as with title, the top margin from init is replaced
     * during imageContainer layout.
     */
    val countTextView = TextView(context).apply {

        ellipsize = TextUtils.TruncateAt.END
        setLines(1)
        maxLines = 1
        setSingleLine(true)
        textSize = 15f

        gravity = Gravity.RIGHT
    }

    /**
     * Sits two steps from the left, at the right end of the fan, and receives the third image URL;
     * unlike image2 and image3 it has no elevation.
     */
    val image1 = ShapeableImageView(context).apply {
        background =
                ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
        scaleType = ImageView.ScaleType.CENTER_CROP
        shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(getDpToPx(4).toFloat())
                .build()
    }

    /**
     * The middle image, one step from the left, carrying the second URL.
     */
    val image2 = ShapeableImageView(context).apply {
        background =
                ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
        scaleType = ImageView.ScaleType.CENTER_CROP
        shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setAllCornerSizes(getDpToPx(4).toFloat())
            .build()
        elevation = getDpToPx(3).toFloat()
    }

    /**
     * Drawn at the left edge with the first URL; of the two raised images it is added last, so it
     * draws over image2.
     */
    val image3 = ShapeableImageView(context).apply {
        background =
                ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
        scaleType = ImageView.ScaleType.CENTER_CROP
        shapeAppearanceModel = ShapeAppearanceModel.Builder()
            .setAllCornerSizes(getDpToPx(4).toFloat())
            .build()
        elevation = getDpToPx(3).toFloat()
    }

    /**
     * Shown centered in the stack area only when the item has no image URLs; setData toggles it.
     */
    private val emptyTextView = TextView(context).apply {

        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        textSize = 16f
        gravity = Gravity.CENTER

        visibility = View.GONE
        text = "فارغ"
    }

    /**
     * Visible only in the two add modes; checkFrame, added after it and larger, takes the taps
     * around it.
     */
    private val checkBox: CheckBox =
            CheckBox(context, 24).apply {
                setBackgroundType(7)
                setColor(
                        -0xc64d09,
                        context.getColorFromAttr(R.attr.colorSurface),
                        context.getColorFromAttr(android.R.attr.textColorPrimary)
                )
            }

    /**
     * A 42dp touch target laid over the 26dp check box: with left 0 versus 8 and top offset 28dp
     * versus 36dp, the box sits 8dp in from each edge, since (42 - 26) / 2 = 8.
     */
    private val checkFrame = FrameLayout(context).apply {
        isClickable = true
    }

    /**
     * Tinted with activeColor or passiveColor according to the bound item's liked flag; it is
     * disabled on the logged user's own list screens.
     */
    val like = ImageView(context).apply {
        setContentDescription(null)
        setImageResource(R.drawable.ic_thumb_up_grey600_16)
    }

    val likeCount = TextView(context).apply {

        ellipsize = TextUtils.TruncateAt.END
        setLines(1)
        maxLines = 1
        setSingleLine(true)
        textSize = 12f

        setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
    }

    /**
     * Tint for the like icon when the item is liked; passiveColor is used otherwise.
     */
    private val activeColor = context.getCompatColor(R.color.yt_material_blue_500)
    private val passiveColor = context.getCompatColor(R.color.yt_grey3)

    /**
     * Card background: setWillNotDraw(false) makes this FrameLayout call onDraw, which paints an
     * 8dp rounded rectangle in colorSurface behind the children.
     */
    val container = object : FrameLayout(context) {
        init {
            setWillNotDraw(false)
        }

        override fun onDraw(canvas: Canvas) {
            val radius: Float = getDpToPx(8).toFloat()
            val rectTmp = AndroidUtilities.rectTmp
            // The indexed assignment is Kotlin's set operator, so it calls rectTmp.set(0, 0,
            // width, height) to cover the whole view.
            rectTmp[0f, 0f, measuredWidth.toFloat()] = measuredHeight
                .toFloat()
            // The Paint belongs to FeelingCell, so its color is assigned before each draw rather
            // than once.
            FeelingCell.fillPaint.color = context.getColorFromAttr(R.attr.colorSurface)
            canvas.drawRoundRect(rectTmp, radius, radius, FeelingCell.fillPaint)
        }

    }

    /**
     * Holds the three images and the empty text, sizes them from its own width and, during layout,
     * places the outer container's title, count and check controls beneath itself.
     */
    val imageContainer = object : FrameLayout(context) {
        // Horizontal offset between consecutive images; it is recomputed from the width on each
        // measure.
        var stepWidth = getDpToPx(20)
        // True only while onLayout runs; requestLayout below checks it.
        var inLayout = false

        init {
            setWillNotDraw(false)
        }

        override fun onDraw(canvas: Canvas) {
            val radius: Float = getDpToPx(8).toFloat()
            val rectTmp = AndroidUtilities.rectTmp
            rectTmp[0f, 0f, measuredWidth.toFloat()] = measuredHeight
                .toFloat()
            // Same rounded fill as container but in windowBackground, so the stack area stands
            // apart from the card.
            FeelingCell.fillPaint.color = context.getColorFromAttr(android.R.attr.windowBackground)
            canvas.drawRoundRect(rectTmp, radius, radius, FeelingCell.fillPaint)
        }

        // Images are fanned out by stepWidth; the texts and check controls
        // of the outer container are pushed below the image stack.
        override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
        ) {
            // parentHeight is this container's laid-out height; every control below is offset from
            // it, so a taller stack pushes them further down.
            inLayout = true
            var parentHeight = bottom - top
            // image3 goes at x 0, image2 at one step and image1 at two; with stepWidth 40px and
            // 160px-wide images they span 0–160, 40–200 and 80–240, filling a 240px container
            // exactly.
            image3.layout(
                0,
                0,
                image3.measuredWidth,
                image3.measuredHeight
            )
            image2.layout(
                stepWidth,
                0,
                stepWidth + image2.measuredWidth,
                image2.measuredHeight
            )
            image1.layout(
                2 * stepWidth,
                0,
                2 * stepWidth + image1.measuredWidth,
                image1.measuredHeight
            )
            // Centers the empty text inside the stack area.
            val x = (right - left - emptyTextView.measuredWidth) / 2
            val y = (parentHeight - emptyTextView.measuredHeight) / 2
            emptyTextView.layout(
                x,
                y,
                x + emptyTextView.measuredWidth,
                y + emptyTextView.measuredHeight
            )

            // Gaps below the stack are title 20dp, check frame 28dp, check box 36dp and count
            // 40dp; the count also gets a 12dp bottom margin. Assigning layoutParams back requests
            // a new layout of each view.
            var layoutParams = title.layoutParams as MarginLayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                parentHeight + getDpToPx(20),
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            title.layoutParams = layoutParams

            layoutParams = countTextView.layoutParams as MarginLayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                parentHeight + getDpToPx(40),
                layoutParams.rightMargin,
                getDpToPx(12)
            )
            countTextView.layoutParams = layoutParams

            layoutParams = checkBox.layoutParams as MarginLayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                parentHeight + getDpToPx(36),
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            checkBox.layoutParams = layoutParams

            layoutParams = checkFrame.layoutParams as MarginLayoutParams
            layoutParams.setMargins(
                layoutParams.leftMargin,
                parentHeight + getDpToPx(28),
                layoutParams.rightMargin,
                layoutParams.bottomMargin
            )
            checkFrame.layoutParams = layoutParams

            inLayout = false
        }

        // Each image keeps an 80:112 aspect ratio.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Worked case at density 2 (20dp = 40px, 120dp = 240px, 80dp = 160px, 112dp = 224px)
            // with width 240px: stepWidth = 40 * 240 / 240 = 40, imageWidth = 240 - 80 = 160,
            // imageHeight = 160 * 224 / 160 = 224. Integer division rounds each step down.
            val width = MeasureSpec.getSize(widthMeasureSpec)
            stepWidth = getDpToPx(20) * width / getDpToPx(120)
            val imageWidth = width - stepWidth * 2
            val imageHeight = imageWidth * getDpToPx(112) / getDpToPx(80)

            image3.measure(
                MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY))
            image2.measure(
                MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY))
            image1.measure(
                MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY))
            // The empty text takes the full width spec and a fixed 20dp height.
            emptyTextView.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getDpToPx(20), MeasureSpec.EXACTLY)
            )
            setMeasuredDimension(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY))
        }

        // Layout requests reaching this view while its onLayout runs are ignored; outside that
        // window they pass through as usual.
        override fun requestLayout() {
            if (!inLayout) super.requestLayout()
        }
    }

    /**
     * Width handed in by setSize; onMeasure uses half of it once changed is set.
     */
    var parentWidth = 0

    /**
     * The running scale animation of imageContainer, or null; the listeners compare against it so
     * a cancelled or replaced animation cannot clear a newer one.
     */
    private var animator: AnimatorSet? = null

    /**
     * Bound item, null until setData; the like handler edits it in place.
     */
    var model: CustomListItem? = null

    /**
     * Set by setSize; while false the cell measures at a fixed 176dp width.
     */
    var changed = false

    private fun loadImage(url: String, view: ShapeableImageView) {
        // Clears any earlier request on this view first, so on rebinding an old load cannot land
        // in it; RESOURCE caching stores the decoded, transformed image on disk.
        Glide.with(this).clear(view)
        Glide.with(this)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .into(view)
    }

    /**
     * Beyond the base behavior, cancels a running check animation and snaps the stack scale to
     * match the check box: 0.787 when checked, 1 otherwise.
     */
    override fun clearAnimation() {
        super.clearAnimation()
        if (animator != null) {
            animator!!.cancel()
            animator = null
            imageContainer.scaleX = if (checkBox.isChecked) 0.787f else 1f
            imageContainer.scaleY = if (checkBox.isChecked) 0.787f else 1f
        }
    }

    /**
     * After setSize with a 1080px parent the cell is exactly 540px wide; otherwise it is 176dp.
     * Height is left to the incoming spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (changed)
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(parentWidth / 2, MeasureSpec.EXACTLY),
                    heightMeasureSpec)
        else
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(getDpToPx(176), MeasureSpec.EXACTLY),
                    heightMeasureSpec)
    }

    /**
     * Checks or unchecks the box and scales imageContainer to 0.787 when checked or back to 1. A
     * running animation is cancelled first, so the new one starts from the current scale; its
     * cancel callback already nulls animator before the assignment that follows.
     */
    fun setChecked(checked: Boolean, animated: Boolean) {
        checkBox.setChecked(-1, checked, animated)
        if (animator != null) {
            animator!!.cancel()
            animator = null
        }
        if (animated) {
            animator = AnimatorSet()
            animator!!.playTogether(
                ObjectAnimator.ofFloat(
                    imageContainer,
                    SCALE_X,
                    if (checked) 0.787f else 1f
                ),
                ObjectAnimator.ofFloat(
                    imageContainer,
                    SCALE_Y,
                    if (checked) 0.787f else 1f
                )
            )

            // Both axes animate together over 200ms.
            animator?.duration = 200L
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // An earlier animator that was replaced reaches here with animator pointing
                    // elsewhere and returns without side effects.
                    if (animator == null || animator != animation) return

                    animator = null
                    // After an animated uncheck the cell background is set to color 0, which is
                    // transparent.
                    if (!checked) {
                        setBackgroundColor(0)
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    if (animator == null || animator != animation) return

                    animator = null
                }
            })
            animator?.start()
        } else {
            imageContainer.scaleX = if (checked) 0.787f else 1f
            imageContainer.scaleY = if (checked) 0.787f else 1f
        }
    }

    /**
     * Binds an item and refreshes every control. All images are made visible first, so a rebound
     * cell does not keep views that the previous item hid.
     */
    fun setData(model: CustomListItem) {
        this.model = model

        val imageUrls = model.images

        image1.visibility = View.VISIBLE
        image2.visibility = View.VISIBLE
        image3.visibility = View.VISIBLE

        // The first URL goes to image3 at the left, the second to image2 and the third to image1;
        // URLs beyond three are ignored. With fewer URLs the unused slots become INVISIBLE, which
        // keeps their space, and with none the empty text shows. Each element is cast to String.
        if (imageUrls.size >= 3) {
            loadImage(imageUrls[0] as String, image3)
            loadImage(imageUrls[1] as String, image2)
            loadImage(imageUrls[2] as String, image1)
            emptyTextView.visibility = View.GONE
        }
        else if (imageUrls.size == 2) {
            loadImage(imageUrls[0] as String, image3)
            loadImage(imageUrls[1] as String, image2)
            image1.visibility = View.INVISIBLE
            emptyTextView.visibility = View.GONE
        }
        else if (imageUrls.size == 1) {
            loadImage(imageUrls[0] as String, image3)
            image2.visibility = View.INVISIBLE
            image1.visibility = View.INVISIBLE
            emptyTextView.visibility = View.GONE
        }
        else if (imageUrls.size == 0) {
            image1.visibility = View.INVISIBLE
            image2.visibility = View.INVISIBLE
            image3.visibility = View.INVISIBLE
            emptyTextView.visibility = View.VISIBLE
        }

        title.text = model.title
        countTextView.text = model.anime_count.toString()
        likeCount.text = model.likes_count.toString()
        // Tints the thumb to reflect whether the item is liked.
        if (model.liked) {
            ImageViewCompat.setImageTintList(like, ColorStateList.valueOf(activeColor))
        }
        else {
            ImageViewCompat.setImageTintList(like, ColorStateList.valueOf(passiveColor))
        }

        // Only the add modes show the check box, so only there is its state synced from the item,
        // without animation.
        if (screenMode == CustomListFragmentV2.Modes.ANIME_DETAILS_ADD
                || screenMode == CustomListFragmentV2.Modes.MANGA_DETAILS_ADD) {
            setChecked(model.isChecked, false)
        }
    }

    /**
     * Takes effect on the next measure: it switches the cell from the fixed 176dp width to half of
     * the given width.
     */
    fun setSize(width: Int) {
        parentWidth = width
        changed = true
    }

    /**
     * Builds the hierarchy: container inset 12dp on all sides, imageContainer 16dp from its top,
     * and the controls whose top margins imageContainer later rewrites.
     */
    init {
        addView(
                container,
                LayoutHelper.createFrame(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        12f,
                        12f,
                        12f,
                        12f
                )
        )

        container.addView(title, LayoutHelper.createFrame(
                FrameLayout.LayoutParams.MATCH_PARENT,
                20,
                12f,
                132f,
                12f,
                0f
        ))

        container.addView(
                countTextView,
                LayoutHelper.createFrame(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        20,
                        Gravity.RIGHT,
                        0f,
                        152f,
                        12f,
                        12f
                )
        )

        container.addView(
                imageContainer,
                LayoutHelper.createFrame(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER_HORIZONTAL,
                        12f,
                        16f,
                        12f,
                        0f
                )
        )

        // emptyTextView is added first, so the images draw over it.
        imageContainer.addView(emptyTextView)
        imageContainer.addView(image1)
        imageContainer.addView(image2)
        imageContainer.addView(image3)

        container.addView(
                checkBox,
                LayoutHelper.createFrame(26, 26, 8f, 152f, 0f, 0f)

        )

        container.addView(
                checkFrame,
                LayoutHelper.createFrame(42, 42, 0f, 152f - 16, 0f, 0f)
        )

        // Icon and count are pinned to the bottom left; the count starts 34dp in, clearing the
        // 16dp icon placed at 12dp.
        container.addView(
                like,
                LayoutHelper.createFrame(16, 16, Gravity.BOTTOM or Gravity.LEFT, 12f, 0f, 0f, 12f)
        )

        container.addView(
                likeCount,
                LayoutHelper.createFrame(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        16,
                        Gravity.BOTTOM or Gravity.LEFT,
                        34f,
                        0f,
                        0f,
                        12f
                )
        )

        // Ignored until a model is bound; otherwise plays the click sound, sends a click
        // accessibility event and hands the check to the delegate.
        checkFrame.setOnClickListener {
            if (model != null) {
                playSoundEffect(SoundEffectConstants.CLICK)
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED)
                delegate?.onCheckClick(this, model!!)
            }
        }

        // Outside the two add modes the check controls are removed from layout.
        if (screenMode != CustomListFragmentV2.Modes.ANIME_DETAILS_ADD
                && screenMode != CustomListFragmentV2.Modes.MANGA_DETAILS_ADD) {
            checkBox.visibility = View.GONE
            checkFrame.visibility = View.GONE
        }

        // Like controls are hidden when the cell is used to add
        // an item to a list.
        if (screenMode == CustomListFragmentV2.Modes.ANIME_DETAILS_ADD
                || screenMode == CustomListFragmentV2.Modes.MANGA_DETAILS_ADD) {
            like.visibility = View.GONE
            likeCount.visibility = View.GONE
        }
        if (screenMode == CustomListFragmentV2.Modes.MY_ANIME_CUSTOM_LIST
                || screenMode == CustomListFragmentV2.Modes.MY_MANGA_CUSTOM_LIST) {
            // The logged in user's own lists can't be liked.
            like.isEnabled = false
        }

        // Flips liked, moves likes_count by one and updates the icon and count before telling the
        // delegate; the change is made on the bound model object itself.
        like.setOnClickListener {
            model?.let { customList ->
                // Owners can't like their own lists.
                if (customList.user_id != loggedUser.user_id) {
                    if (customList.liked) {
                        customList.likes_count--
                    } else {
                        customList.likes_count++
                    }

                    customList.liked = !customList.liked

                    // Tint the thumb to match the new like state.
                    if (customList.liked) {
                        ImageViewCompat.setImageTintList(
                            like,
                            ColorStateList.valueOf(
                                activeColor
                            )
                        )
                    } else {
                        ImageViewCompat.setImageTintList(
                            like,
                            ColorStateList.valueOf(
                                passiveColor
                            )
                        )
                    }

                    // Show the new likes count
                    likeCount.text = customList.likes_count.toString()
                    delegate?.didPressLike(customList)
                }
            }
        }

        // In the add modes a tap on the card acts like a check tap, as checkFrame does but without
        // sound or accessibility event; in other modes it opens the item.
        container.setOnClickListener {
            model?.let {
                if (screenMode == CustomListFragmentV2.Modes.ANIME_DETAILS_ADD
                        || screenMode == CustomListFragmentV2.Modes.MANGA_DETAILS_ADD) {
                    delegate?.onCheckClick(this, it)
                } else {
                    delegate?.didPressItem(it)
                }
            }
        }
    }

    /**
     * Callbacks sent to the host: didPressItem for card taps outside the add modes, onCheckClick
     * with the cell itself for check taps, and didPressLike after a like toggle has already
     * updated the model.
     */
    interface UserStackCellDelegate {
        fun didPressItem(model: CustomListItem)
        fun onCheckClick(view: UserStackCell, model: CustomListItem)
        fun didPressLike(model: CustomListItem)
    }
}
