/*
 * A list row built entirely in code. It shows a custom list's title, author, description, date and
 * like count, plus up to three stacked cover images. The constructor creates and places every
 * child view once, and setData fills them from a CustomListItem that it keeps in model. Click
 * listeners on the row, the author label and the like icon read model at click time and pass the
 * item to the optional delegate. They do nothing until setData has run. The like handler changes
 * the item's liked flag and count in place before notifying the delegate, so the view and the item
 * stay in step.
 */
package com.meltavex.android.ui.customlist

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.model.CustomListItem
import com.meltavex.android.model.isVerified
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.Theme
import com.meltavex.android.util.lang.TimeUtil
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CombinedDrawable
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr

/**
 * The only constructor needs a ProfileData, so this view can only be created in code and never
 * inflated from XML, which is what the lint suppression covers.
 */
@SuppressLint("ViewConstructor")
class StackCell(
    context: Context,
    val loggedUser: ProfileData
) : FrameLayout(context) {

    /**
     * Tint for the like icon while the bound item is liked; passiveColor is used otherwise, both
     * in setData and after a like tap.
     */
    @ColorInt val activeColor = context.getCompatColor(R.color.yt_material_blue_500)
    @ColorInt val passiveColor = context.getCompatColor(R.color.yt_grey3)

    /**
     * Built on the first bind of a verified author, then reused by every later bind of this cell
     * at a size of 10 dp square.
     */
    private val verifyDrawable by lazy {
        CombinedDrawable(Theme.dialogs_verifiedDrawable, Theme.dialogs_verifiedCheckDrawable).also {
            it.setCustomSize(10f.dp, 10f.dp)
        }
    }

    /* Where delegate relayed events */
    var delegate: StackCellDelegate? = null

    /* Model to Populate */
    var model: CustomListItem? = null

    /**
     * Every child view is created and added in init, so these are non-null for the cell's whole
     * life.
     */
    val title: TextView
    val author: TextView
    val description: TextView
    val date: TextView
    val like: ImageView
    val likeCount: TextView
    val imageContainer: FrameLayout
    val image1: ShapeableImageView
    val image2: ShapeableImageView
    val image3: ShapeableImageView

    init {
        // The row's own padding applies around all children, including imageContainer.
        setPadding(12.dpToPx, 8.dpToPx, 12.dpToPx, 8.dpToPx)

        // A ripple or selection background from the theme gives feedback for the row click set at
        // the end of init.
        setBackground(context.getDrawableFromAttr(R.attr.selectableItemBackground))

        title = TextView(context)
        title.run { 
            ellipsize = TextUtils.TruncateAt.END
            setLines(1)
            maxLines = 1
            isSingleLine = true
            textSize = 15f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            gravity = Gravity.RIGHT
        }
        addView(title, LayoutHelper.createFrame(
            -1, 20, 
            0f, 4f, 128f, 0f)
        )

        author = TextView(context)
        author.run {
            setLines(1)
            maxLines = 1
            isSingleLine = true
            textSize = 13f
            gravity = Gravity.RIGHT
            setTextColor(context.getColorFromAttr(R.attr.colorSecondary))
            compoundDrawablePadding = 6.dpToPx
            includeFontPadding = false
            setPadding(0, 0, 0, 1.dpToPx)
        }
        addView(author, LayoutHelper.createFrame(
            -2, 16, Gravity.RIGHT, 
            0f, 28f, 128f, 0f
        ))

        description = TextView(context)
        description.run {
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 2
            textSize = 13f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            gravity = Gravity.RIGHT
        }
        addView(description, LayoutHelper.createFrame(
            -1, -2, 
            0f, 51f, 128f, 0f
        ))

        date = TextView(context)
        date.run {
            ellipsize = TextUtils.TruncateAt.END
            setLines(1)
            maxLines = 1
            isSingleLine = true
            textSize = 12f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        }
        addView(date, LayoutHelper.createFrame(
            -2, 16, Gravity.BOTTOM or Gravity.RIGHT, 
            0f, 0f, 128f, 4f
        ))

        // The thumb stays the same drawable; only its tint changes, to show whether the item is
        // liked.
        like = ImageView(context)
        like.run {
            contentDescription = null
            setImageResource(R.drawable.ic_thumb_up_grey600_16)
        }
        
        addView(like, LayoutHelper.createFrame(
            16, 16, Gravity.BOTTOM or Gravity.LEFT, 
            0f, 0f, 128f, 4f
        ))

        likeCount = TextView(context)
        likeCount.run {
            ellipsize = TextUtils.TruncateAt.END
            setLines(1)
            maxLines = 1
            isSingleLine = true
            textSize = 12f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        }
        addView(likeCount, LayoutHelper.createFrame(
            -2, 16, Gravity.BOTTOM or Gravity.LEFT, 
            22f, 0f, 128f, 4f
        ))

        // Holds the three covers. In a FrameLayout, later children draw over earlier ones, so the
        // order of the addView calls below sets the stacking.
        imageContainer = FrameLayout(context)
        addView(imageContainer, LayoutHelper.createFrame(
            -2, -2, Gravity.RIGHT
        ))

        val colorSurface = context.getColorFromAttr(R.attr.colorSurface)

        // The surface-coloured background fills the rounded frame until Glide delivers the image.
        image1 = ShapeableImageView(context)
        image1.run {
            background = ColorDrawable(colorSurface)
            scaleType = ImageView.ScaleType.CENTER_CROP
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(4.dpToPx.toFloat())
                .build()
        }
        // image1 gets an offset of 40, image2 20 and image3 none, so the three covers step across
        // in 20-unit stages.
        imageContainer.addView(image1, LayoutHelper.createFrame(
            80, 112, 
            40f, 0f, 0f, 0f
        ))

        image2 = ShapeableImageView(context)
        image2.run {
            background = ColorDrawable(colorSurface)
            scaleType = ImageView.ScaleType.CENTER_CROP
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(4.dpToPx.toFloat())
                .build()
            // Elevation lifts image2 and image3 above image1. Between these two equal-elevation
            // siblings, image3 draws on top because it is added last.
            elevation = 3.dpToPx.toFloat()
        }
        imageContainer.addView(image2, LayoutHelper.createFrame(
            80, 112, 
            20f, 0f, 0f, 0f
        ))

        image3 = ShapeableImageView(context)
        image3.run {
            background = ColorDrawable(colorSurface)
            scaleType = ImageView.ScaleType.CENTER_CROP
            shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(4.dpToPx.toFloat())
                .build()
            elevation = 3.dpToPx.toFloat()
        }
        imageContainer.addView(image3, LayoutHelper.createFrame(80, 112))

        // The item is read when the tap happens, so a recycled cell reports whatever item it was
        // last bound to.
        author.setOnClickListener {
            when (val item = model) {
                null -> {}
                else -> delegate?.didPressAuthor(item)
            }
        }

        // Taps on a list owned by the logged-in user are ignored. Example: liked=false with 5
        // likes becomes liked=true with 6, active tint, text "6", then didPressLike gets the
        // changed item.
        like.setOnClickListener {
            when (val item = model) {
                null -> {}
                else -> if (item.user_id != loggedUser.user_id) {
                    // The count is adjusted using the old flag before the flip. Swapping these two
                    // lines would decrement on a like and increment on an unlike.
                    when (item.liked) { true -> item.likes_count--; else -> item.likes_count++ }
                    item.liked = !item.liked

                    when (item.liked) {
                        true -> ImageViewCompat.setImageTintList(like, ColorStateList.valueOf(activeColor))
                        else -> ImageViewCompat.setImageTintList(like, ColorStateList.valueOf(passiveColor))
                    }

                    likeCount.text = item.likes_count.toString()
                    delegate?.didPressLike(item)
                }
            }
        }

        // A tap anywhere on the row outside the author label and like icon reaches didPressItem
        // with the bound item.
        setOnClickListener {
            when (val item = model) {
                null -> {}
                else -> delegate?.didPressItem(item)
            }
        }
    }

    /**
     * Clearing first cancels any pending request on this view. Otherwise a slow load started for
     * an earlier item in a reused cell could finish after the new one and overwrite it. RESOURCE
     * caches the transformed, center-cropped result on disk.
     */
    private fun loadImage(image: String, view: ShapeableImageView) {
        Glide.with(this).clear(view)
        Glide.with(this)
            .load(image)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .into(view)
    }

    /**
     * All three covers are made visible first, because a reused cell may still hide some of them
     * from its previous item; the size cases below then hide only what this item lacks.
     */
    fun setData(model: CustomListItem) {
        this.model = model

        // images[0] goes to image3, the topmost view at offset 0, so the first image is in front
        // and later ones fan out behind it. Lists of more than three images show their first three.
        image1.visibility = View.VISIBLE
        image2.visibility = View.VISIBLE
        image3.visibility = View.VISIBLE
        // INVISIBLE rather than GONE keeps each hidden cover's space in imageContainer, so an item
        // with fewer covers keeps the same layout. Example: two images fill image3 and image2, and
        // image1 is hidden.
        when {
            (model.images.size >= 3) -> {
                loadImage(model.images[0], image3)
                loadImage(model.images[1], image2)
                loadImage(model.images[2], image1)
            }
            (model.images.size == 2) -> {
                loadImage(model.images[0], image3)
                loadImage(model.images[1], image2)
                image1.visibility = View.INVISIBLE
            }
            (model.images.size == 1) -> {
                loadImage(model.images[0], image3)
                image2.visibility = View.INVISIBLE
                image1.visibility = View.INVISIBLE
            }
            (model.images.size == 0) -> {
                image1.visibility = View.INVISIBLE
                image2.visibility = View.INVISIBLE
                image3.visibility = View.INVISIBLE
            }
        }

        title.text = model.title
        description.text = model.description
        author.text = model.user_full_name

        // The else branch is needed because the cell is reused, and a badge left from a verified
        // author would otherwise stay on an unverified one.
        when {
            model.isVerified -> {
                author.setCompoundDrawablesWithIntrinsicBounds(verifyDrawable, null, null, null)
            }
            else -> {
                author.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        date.text = TimeUtil.formatTime(model.created_at)
        likeCount.text = model.likes_count.toString()

        // The tint is set on every bind for the same reason, since the previous item's liked state
        // is still on the icon.
        when (model.liked) {
            true -> ImageViewCompat.setImageTintList(like, ColorStateList.valueOf(activeColor))
            else -> ImageViewCompat.setImageTintList(like, ColorStateList.valueOf(passiveColor))
        }
    }

    /**
     * Each callback gets the bound item. For didPressLike, liked and likes_count have already been
     * toggled when it is called.
     */
    interface StackCellDelegate {
        fun didPressAuthor(model: CustomListItem)
        fun didPressLike(model: CustomListItem)
        fun didPressItem(model: CustomListItem)
    }
}
