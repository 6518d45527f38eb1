/*
 * Builds a profile header row with several parts: a round avatar on the end side, a name and
 * handle stacked beside it, a chevron on the start side, two pill chips between them showing coin
 * and point counts, and an optional animated gift button. The constructor creates every view and
 * adds it to an inner ConstraintLayout. It then positions everything in one constraint pass, so
 * each view taking part needs a generated id before that pass runs. setData fills the texts and
 * starts the avatar load, and can be called again when the cell is reused. Taps go out through the
 * delegate, which is read only at click time.
 */
package com.meltavex.android.ui.more

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.annotation.Dimension
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.salomonbrys.kotson.fromJson
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.gson.Gson
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.meta.NewAppConfig
import com.meltavex.android.model.meta.isHomeGiftEnabled
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.model.user.isVerified
import com.meltavex.android.util.FormatUtil
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.Constraint
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.CombinedDrawable
import com.meltavex.android.ui.anime.characters.details.FlowerCell

import io.wax911.support.getColorFromAttr
import io.wax911.support.getDrawableFromAttr

import uy.kohesive.injekt.injectLazy

@SuppressLint("SetTextI18n")
class ProfileHeaderCell(context: Context) : FrameLayout(context) {

    /**
     * Pill corners on a square view give a circle. The generated id lets the constraint pass below
     * connect to it.
     */
    val cover = ShapeableImageView(context).apply {
        id = View.generateViewId()
        shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
            setAllCornerSizes(ShapeAppearanceModel.PILL)
        }.build()
    }

    /**
     * Holds the name above the handle. It is the only view the barrier references, and it gets a
     * width of 0 so it stretches between the star chip and the avatar.
     */
    val name_container = LinearLayout(context).apply {
        id = View.generateViewId()
        orientation = LinearLayout.VERTICAL
    }

    val name = TextView(context).apply {
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.RIGHT
        includeFontPadding = false
        typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        maxLines = 1
        // The size is set before the headline text appearance is applied, so a size defined in
        // that appearance replaces it.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.getDpToPx.toFloat())
        compoundDrawablePadding = 6.getDpToPx
        // The theme attribute is resolved to a style resource id, and getResourceId falls back to
        // 0 if the theme lacks it. The typed array is recycled right after the read, before the
        // style is applied.
        val styledAttrs = context.obtainStyledAttributes(intArrayOf(R.attr.textAppearanceHeadline6))
        val textAppearanceResId = styledAttrs.getResourceId(0, 0)
        styledAttrs.recycle()
        TextViewCompat.setTextAppearance(this, textAppearanceResId)
    }

    val email = TextView(context).apply {
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false
        maxLines = 1
        setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        val styledAttrs = context.obtainStyledAttributes(intArrayOf(R.attr.textAppearanceBody2))
        val textAppearanceResId = styledAttrs.getResourceId(0, 0)
        styledAttrs.recycle()
        TextViewCompat.setTextAppearance(this, textAppearanceResId)
        // Set after the text appearance, so this 13sp size wins over any size the body style
        // carries.
        setTextSize(Dimension.SP, 13f)
    }

    val handle = AppCompatImageView(context).apply {
        id = View.generateViewId()
        setImageResource(R.drawable.chevron_left)
        // Tinting from the iconColor attribute makes the chevron follow the current theme.
        context.getColorFromAttr(R.attr.iconColor).let {
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(it))
        }
    }

    /**
     * A START barrier on the name container marks that container's start edge. Both chips and the
     * gift end at it, so they cannot run under the name.
     */
    val barrier = Barrier(context).apply {
        id = View.generateViewId()
        type = Barrier.START
        referencedIds = intArrayOf(name_container.id)
    }

    /**
     * Both are resolved from the Injekt graph on first access.
     */
    val prefs: PreferenceHelper by injectLazy()
    val gson: Gson by injectLazy()

    /**
     * Parsed once, on its first read inside init below. A missing stored config makes the !!
     * throw, and that, like a parse failure, is caught and yields null, which leaves the gift
     * views out.
     */
    val appConfig: NewAppConfig? by lazy {
        try {
            gson.fromJson<NewAppConfig>(prefs.appConfigeration!!)
        } catch (e: Exception) {
            null
        }
    }

    val root: ConstraintLayout
    val coin: ImageView
    val coinValue: TextView
    val star: ImageView
    val starValues: TextView
    /**
     * These stay null unless the home gift is enabled; the constraint pass checks them with let
     * before connecting anything.
     */
    var giftLottie: LottieAnimationView? = null
    var gifClickArea: FrameLayout? = null

    init {
        setBackground(ColorDrawable(context.getColorFromAttr(R.attr.colorSurface)))
        root = ConstraintLayout(context)
        // The ripple background sits on root while the cell itself keeps the surface color
        // underneath, so the whole row gives press feedback for the avatar tap.
        root.background = context.getDrawableFromAttr(R.attr.selectableItemBackground)
        root.setPadding(0, 20.getDpToPx, 0, 20.getDpToPx)

        addView(root, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            root.addView(cover, LayoutHelper.createConstraint(56, 56, 0f, 0f, 16f, 0f))
            // A width of 0 means match-constraints, so the container fills the space between its
            // start and end connections.
            root.addView(name_container, LayoutHelper.createConstraint(0 , LayoutParams.WRAP_CONTENT, 12f, 0f, 12f, 0f))
                name_container.addView(name, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT))
                name_container.addView(email, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 2, 0, 0))
            root.addView(handle, LayoutHelper.createConstraint(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 16f, 0f, 0f, 0f))
            root.addView(barrier, LayoutHelper.createConstraint(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

            // Pill-shaped rows drawing their own rounded background
            val linear = object: LinearLayout(context) {
                // Drawing is switched on so onDraw runs, because a LinearLayout skips it by
                // default.
                init {
                    id = View.generateViewId()
                    setWillNotDraw(false)
                }

                // The rect and paint are shared static objects, so the color is set again on every
                // draw before use. The rect spans the full measured size. With a 15dp radius and a
                // row 28dp tall, the radius is more than the 14dp half height, and drawRoundRect
                // clamps it, giving fully rounded ends.
                override fun onDraw(canvas: Canvas) {
                    val r = 15.getDpToPx.toFloat()
                    val rect = AndroidUtilities.rectTmp
                    rect[0f, 0f, measuredWidth.toFloat()] = measuredHeight.toFloat()
                    FlowerCell.fillPaint.setColor(context.getColorFromAttr(R.attr.listSelectorColor))
                    canvas.drawRoundRect(rect, r, r, FlowerCell.fillPaint)
                }
            }.apply {
                // Keeps each chip at least 50dp wide even when its number is short.
                minimumWidth = 50.getDpToPx
            }
            root.addView(linear, LayoutHelper.createConstraint(LayoutParams.WRAP_CONTENT, 28))

            // Draws the same way as the star row above. This row holds the coin icon and the
            // points value and sits directly under the star row.
            val pointsLinear = object: LinearLayout(context) {
                init {
                    id = View.generateViewId()
                    setWillNotDraw(false)
                }

                override fun onDraw(canvas: Canvas) {
                    val r = 15.getDpToPx.toFloat()
                    val rect = AndroidUtilities.rectTmp
                        rect[0f, 0f, measuredWidth.toFloat()] = measuredHeight.toFloat()
                    FlowerCell.fillPaint.setColor(context.getColorFromAttr(R.attr.listSelectorColor))
                    canvas.drawRoundRect(rect, r, r, FlowerCell.fillPaint)
                }
            }.apply {
                minimumWidth = 50.getDpToPx
            }
            root.addView(pointsLinear, LayoutHelper.createConstraint(LayoutParams.WRAP_CONTENT, 28))

            coin =
                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setImageResource(R.drawable.p)
                }
            // The weighted Space between icon and text pushes the value to the far end of the
            // chip.
            pointsLinear.addView(coin, LayoutHelper.createLinear(16, 16, Gravity.LEFT or Gravity.CENTER_VERTICAL, 9, 0, 4, 0))
            pointsLinear.addView(Space(context), LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f))

            coinValue =
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
                    setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                    typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                }
            // In setData this text receives user.points, not user.coins.
            pointsLinear.addView(coinValue, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0, 0, 9, 0))

            star =
                ImageView(context).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setImageResource(R.drawable.star)
                }
            linear.addView(star, LayoutHelper.createLinear(16, 16, Gravity.LEFT or Gravity.CENTER_VERTICAL, 9, 0, 4, 0))
            linear.addView(Space(context), LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f))

            starValues =
                TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f)
                    setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                    typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                }
            // In setData this text receives user.coins.
            linear.addView(starValues, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0, 0, 9, 0))

            // Checked only once, at construction, so a later change to the stored config does not
            // add or remove gift views on an existing cell.
            if (appConfig?.isHomeGiftEnabled() == true) {
                giftLottie = LottieAnimationView(context).apply {
                    id = View.generateViewId()
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    repeatCount = LottieDrawable.INFINITE
                    speed = 1f
                    // The negative top padding shifts the animation's drawing area up by 2dp.
                    val padding = (-2).getDpToPx
                    setPadding(paddingLeft, padding, paddingRight, paddingBottom)
                    setAnimation(R.raw.gift)
                    playAnimation()
                }
                // Taller than the chip (38 against 28) and lifted by a negative top margin in the
                // constraint pass, so the animation rises above the points row.
                root.addView(giftLottie, LayoutHelper.createConstraint(28, 38))
                // Added after the animation, so it is drawn on top and receives the taps. Its top
                // and bottom are pinned to the points chip, so the tappable square lines up with
                // the chip rather than with the raised animation.
                gifClickArea = FrameLayout(context).apply {
                    id = View.generateViewId()
                    setOnClickListener {
                        delegate?.didPressGift()
                    }
                }
                root.addView(gifClickArea, LayoutHelper.createConstraint(28, 28))
            }

        // Horizontally, the avatar is pinned 16dp from the end and the chevron 16dp from the
        // start. Each chip runs from the chevron to the barrier with bias 0, so it hugs the
        // chevron side. Vertically, the star chip is at the top and the points chip sits 8dp below
        // it, pinned to the bottom. The chevron is centred between top and bottom, and the name
        // container is centred on the avatar.
        Constraint(root).apply {
            connect(cover.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 16.getDpToPx)
            connect(cover.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            connect(name_container.id, ConstraintSet.END, cover.id, ConstraintSet.START, 12.getDpToPx)
            connect(name_container.id, ConstraintSet.START, linear.id, ConstraintSet.END, 12.getDpToPx)
            connect(name_container.id, ConstraintSet.TOP, cover.id, ConstraintSet.TOP, 0)
            connect(name_container.id, ConstraintSet.BOTTOM, cover.id, ConstraintSet.BOTTOM, 0)
            connect(linear.id, ConstraintSet.END, barrier.id, ConstraintSet.START, 0)
            setHorizontalBias(linear.id, 0f)
            connect(linear.id, ConstraintSet.START, handle.id, ConstraintSet.END, 4.getDpToPx)
            connect(linear.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
            setVerticalChainStyle(linear.id, ConstraintSet.CHAIN_PACKED)
            // The gift starts 6dp after the points chip, with its top 15dp above the chip's top; a
            // bias of 0 keeps it next to the chip rather than centred toward the barrier.
            giftLottie?.let { gift ->
                connect(gift.id, ConstraintSet.START, pointsLinear.id, ConstraintSet.END, 6.getDpToPx)
                connect(gift.id, ConstraintSet.TOP, pointsLinear.id, ConstraintSet.TOP, (-15).getDpToPx)
                setHorizontalBias(gift.id, 0f)
                connect(gift.id, ConstraintSet.END, barrier.id, ConstraintSet.START, 0)
            }
            gifClickArea?.let { clickArea ->
                connect(clickArea.id, ConstraintSet.START, pointsLinear.id, ConstraintSet.END, 6.getDpToPx)
                connect(clickArea.id, ConstraintSet.TOP, pointsLinear.id, ConstraintSet.TOP, 0)
                setHorizontalBias(clickArea.id, 0f)
                connect(clickArea.id, ConstraintSet.END, barrier.id, ConstraintSet.START, 0)
                connect(clickArea.id, ConstraintSet.BOTTOM, pointsLinear.id, ConstraintSet.BOTTOM, 0)
            }
            connect(pointsLinear.id, ConstraintSet.TOP, linear.id, ConstraintSet.BOTTOM, 8.getDpToPx)
            connect(pointsLinear.id, ConstraintSet.END, barrier.id, ConstraintSet.START, 0)
            setHorizontalBias(pointsLinear.id, 0f)
            connect(pointsLinear.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            connect(pointsLinear.id, ConstraintSet.START, handle.id, ConstraintSet.END, 4.getDpToPx)
            connect(handle.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            setHorizontalBias(handle.id, 0f)
            connect(handle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 16.getDpToPx)
            connect(handle.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        }.applyTo(root)

        // Any tap on the row that no child with its own listener handles is reported as an avatar
        // press.
        root.setOnClickListener {
            delegate?.didPressUserAvatarUser()
        }
    }

    /**
     * Declared after init, but the listeners above read it only when clicked, so it can be null at
     * construction and assigned by the caller afterwards.
     */
    var delegate: ProfileHeaderCellDelegate? = null
    /**
     * Built the first time a verified user is shown and reused for later ones.
     */
    private val verifyDrawable by lazy { CombinedDrawable(Theme.dialogs_verifiedDrawable, Theme.dialogs_verifiedCheckDrawable).also { it.setFullsize(true) } }

    fun setData(user: ProfileData) {
        name.text = user.user_full_name
        // The left compound slot is cleared for unverified users, which matters when a reused cell
        // previously showed a verified one.
        if (user.isVerified()) name.setCompoundDrawablesWithIntrinsicBounds(verifyDrawable, null, null, null)
            else name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        email.text = "@" + user.user_handle
        starValues.text = FormatUtil.formatShortNumber(user.coins)
        // Null points are shown as a formatted zero instead of leaving stale or empty text.
        coinValue.text = FormatUtil.formatShortNumber(user.points ?: 0)

        // Clearing first cancels any pending request on this view, so a slow load for the previous
        // user cannot land on a reused cell. RESOURCE caches the center-cropped and circle-cropped
        // result on disk, and the user drawable covers both loading and error.
        GlideApp.with(cover).clear(cover)
        GlideApp.with(cover)
            .load(user.user_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .circleCrop()
            .placeholder(R.drawable.user)
            .error(R.drawable.user)
            .into(cover)
    }

    /**
     * Implemented by the host. didPressUserAvatarUser fires from a tap anywhere on the row.
     * didPressGift fires only from the gift click area, which exists only when the gift is
     * enabled.
     */
    interface ProfileHeaderCellDelegate {
        fun didPressUserAvatarUser()
        fun didPressGift()
    }

}
