/*
 * Builds one list row for an anime record: a rounded card with a cover image, title, episode line,
 * rating badge and eye button, and a green overlay drawn over the card to show watch progress.
 * setData binds a RecordSectionUi.AnimeItem, fills the texts, loads the cover through Glide and
 * calls setWatchingView. setWatchingView maps the item's watchingModeView to the overlay's
 * visibility, icon, spinner and label. Tapping the eye stores WATCHING on the item and fades the
 * overlay in, then after fixed delays switches to WATCHING_LOADING and calls the delegate's
 * didPressEye. The state lives on the item's data, not the cell, so a reused cell shows the state
 * of whatever item it is bound to.
 */
package com.meltavex.android.ui.records

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.toColorInt

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.WatchingModeView
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable
import io.wax911.support.getDrawableFromAttr

import logcat.LogPriority
import logcat.logcat

class RecordCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Receives taps on the cover, the eye button and the rest of the card, each with the item
     * bound when the tap happened; nothing fires while model is null.
     */
    interface RecordCellDelegate {
        fun didPressCover(model: RecordSectionUi.AnimeItem)
        fun didPressEye(model: RecordSectionUi.AnimeItem)
        fun didPressItem(model: RecordSectionUi.AnimeItem)
    }

    val container: FrameLayout
    val cover: ShapeableImageView
    val title: TextView
    val epsTitle: TextView
    val rating: TextView
    val watchButton: ImageView
    val showWatchViewContainer: FrameLayout
    val icon: ImageView
    val labelWatchText: TextView
    val watchLoading: CircularProgressIndicator
    /**
     * Cover width and card height. The text column starts at twidth + 8, and the row measures
     * theight + 12, leaving 12 below the 86-high card.
     */
    val twidth = 66
    val theight = 86

    /**
     * The bound item; every click listener reads it, and the delayed eye steps compare against it
     * to tell whether the cell was rebound.
     */
    var model: RecordSectionUi.AnimeItem? = null
    var delegate: RecordCellDelegate? = null
    /**
     * Bumped once per eye tap; each tap keeps its own value so its delayed steps can tell whether
     * a newer tap followed.
     */
    private var watchSequence = 0

    init {
        // Draws its own rounded surface-colored background, so setWillNotDraw(false) is needed or
        // onDraw would be skipped for a FrameLayout with no background.
        container = object : FrameLayout(context) {
            init {
                setWillNotDraw(false)
            }
            override fun onDraw(canvas: Canvas) {
                val w = this.measuredWidth
                val h = this.measuredHeight
                // Reuses the shared scratch rect and FeelingCell paint instead of allocating per
                // frame; the color is set on every draw because the overlay's onDraw sets the same
                // paint to green.
                AndroidUtilities.rectTmp[0f, 0f, w.toFloat()] = h.toFloat()
                FeelingCell.fillPaint.color = context.getColorFromAttr(R.attr.colorSurface)
                canvas.drawRoundRect(
                    AndroidUtilities.rectTmp,
                    4.getDpToPx().toFloat(),
                    4.getDpToPx().toFloat(),
                    FeelingCell.fillPaint
                )
            }
        }

        // Only the left corners are rounded so the cover follows the card's rounded left edge
        // while its right edge meets the text.
        cover = ShapeableImageView(context).apply {
            shapeAppearanceModel = ShapeAppearanceModel.Builder().apply {
                setTopLeftCornerSize(4.getDpToPx().toFloat())
                setBottomLeftCornerSize(4.getDpToPx().toFloat())
            }.build()

            background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
            scaleType = ImageView.ScaleType.CENTER_CROP

            // The isInEditMode blocks only fill sample content for the layout preview.
            if (isInEditMode) {
                setImageResource(R.drawable.fairy_large)
            }
        }
        title = TextView(context).apply {
            textSize = 15f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            setLines(1)
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END

            if (isInEditMode) {
                text = "Fairy Tail (2016)"
            }
        }

        epsTitle = TextView(context).apply {
            textSize = 14f
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            setLines(1)
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.LEFT

            if (isInEditMode) {
                text = "الحلقة 1"
            }
        }

        rating = TextView(context).apply {
            setPadding(
                8.getDpToPx(), 2.getDpToPx(), 8.getDpToPx(), 2.getDpToPx()
            )
            background = context.getCompatDrawable(R.drawable.eps_rating_bg)
            setTextColor(context.getCompatColor(R.color.md_white_1000))
            compoundDrawablePadding = 4.getDpToPx()
            textSize = 11f

            // The star is tinted and shown left of the rating text; if the drawable can't be
            // loaded, the badge shows text only.
            val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_star_orange_600_18dp)
            drawable?.let {
                DrawableCompat.setTint(
                    DrawableCompat.wrap(it).mutate(),
                    "#FFC600".toColorInt()
                )
                setCompoundDrawablesWithIntrinsicBounds(
                    it, null, null, null
                )
            }

            if (isInEditMode) {
                text = "9.2"
            }
        }

        watchButton = ImageView(context).apply {
            setImageResource(R.drawable.eye_24dp)
        }

        // Covers the whole card when visible; starts GONE so a row shows no overlay until
        // setWatchingView or an eye tap shows it.
        showWatchViewContainer = object : FrameLayout(context) {
            init {
                visibility = GONE
                setWillNotDraw(false)
            }
            override fun onDraw(canvas: Canvas) {
                val w = this.measuredWidth
                val h = this.measuredHeight
                AndroidUtilities.rectTmp[0f, 0f, w.toFloat()] = h.toFloat()
                FeelingCell.fillPaint.color = context.getCompatColor(R.color.yt_material_green_500)
                canvas.drawRoundRect(
                    AndroidUtilities.rectTmp,
                    4.getDpToPx().toFloat(),
                    4.getDpToPx().toFloat(),
                    FeelingCell.fillPaint
                )

            }
        }

        icon = ImageView(context).apply {
            val drawable = context.resources
                .getDrawable(R.drawable.list_check).mutate()
            drawable.colorFilter = PorterDuffColorFilter(
                Color.WHITE, PorterDuff.Mode.MULTIPLY
            )
            setImageDrawable(drawable)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }

        labelWatchText = TextView(context).apply {
            textSize = 18f
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            setLines(1)
            maxLines = 1
            isSingleLine = true
        }

        watchLoading = CircularProgressIndicator(context).apply {
            isIndeterminate = true
            setIndicatorColor(Color.WHITE)
            trackThickness = 2.getDpToPx()
            indicatorSize = 19.getDpToPx()
        }

        // The ripple is set as the foreground so it shows over the custom-drawn background and the
        // children.
        container.foreground = context.getDrawableFromAttr(
            R.attr.selectableItemBackground
        )
        // Added before the overlay, so the overlay is drawn on top of the card.
        addView(container, LayoutHelper.createFrame(
            ViewGroup.LayoutParams.MATCH_PARENT, theight.toFloat(), 12f, 0f, 12f, 0f
        ))

        showWatchViewContainer.apply {
            // The check icon and the spinner share one slot 27 / 2 = 13.5 from the top;
            // setWatchingView shows one or the other.
            addView(icon, LayoutHelper.createFrame(
                26, 19f,
                Gravity.CENTER_HORIZONTAL,
                0f,
                27 / 2f, 0f, 0f
            ))

            addView(watchLoading, LayoutHelper.createFrame(
                19, 19f,
                Gravity.CENTER_HORIZONTAL,
                0f,
                27 / 2f, 0f, 0f
            ))

            // The label sits 35 below that slot, at 27 / 2 + 35 = 48.5 from the top.
            addView(labelWatchText, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, 24f,
                Gravity.CENTER_HORIZONTAL,
                0f,
                27 / 2f + 35, 0f, 0f
            ))
        }
        addView(showWatchViewContainer, LayoutHelper.createFrame(
            ViewGroup.LayoutParams.MATCH_PARENT, theight.toFloat(), 12f, 0f, 12f, 0f
        ))

        container.apply {
            addView(cover, LayoutHelper.createFrame(twidth, theight.toFloat()))

            // Rows stack in the column at left margin twidth + 8 = 74: title at 8, episode line at
            // 8 + 26 = 34, rating at 8 + 2 × 26 = 60, each 18 tall. The right margin of 46 keeps
            // the two text rows clear of the 30-wide eye button at right margin 12.
            addView(title, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT, 18f,
                twidth + 8f,
                16 / 2f, 46f, 0f
            ))

            addView(epsTitle, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT, 18f,
                twidth + 8f,
                16 / 2f + (18 + 8f), 46f, 0f
            ))

            addView(rating, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT, 18f,
                twidth + 8f,
                16 / 2f + 2 * (18 + 8f), 0f, 0f
            ))

            // The button has its own click listener, so taps on it go to the eye handler and not
            // to the card's didPressItem.
            addView(watchButton, LayoutHelper.createFrame(
                30, 30f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0f, 0f, 12f, 0f
            ))
        }

        // Fade in the "watched" overlay, then switch it to the loading state and notify the delegate.
        watchButton.setOnClickListener {
            // The item is captured once here; the delayed steps below act on this item even if the
            // cell is rebound meanwhile.
            val model = this.model
            if (model != null) {
                showWatchViewContainer.apply {
                    visibility = VISIBLE
                    alpha = 0f
                }
                watchLoading.visibility = GONE
                labelWatchText.text = "تم مشاهدتها"
                icon.visibility = VISIBLE
                // Written to the item's data so that a rebind during the fade restores the same
                // overlay through setWatchingView.
                model.data.watchingModeView = WatchingModeView.WATCHING

                // The listener is cleared before cancelling so that cancelling an earlier fade
                // does not run that earlier tap's end callback.
                showWatchViewContainer.animate().setListener(null).cancel()
                // Taken after the cancel, so a second tap makes the first tap's pending steps
                // stale. For example, the first tap holds 1 and the second holds 2; the first
                // tap's checks see 1 != 2 and stop while the item is still bound.
                val sequence = ++watchSequence
                showWatchViewContainer.animate().alpha(1f).setDuration(250)
                    .setListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                AndroidUtilities.runOnUIThread({
                                    // A newer tap on this item restarted the steps. A cell bound
                                    // to another item keeps that item's overlay.
                                    if (sequence != watchSequence && this@RecordCell.model == model) return@runOnUIThread
                                    // Runs 250 ms after the 250 ms fade ends, so the loading state
                                    // appears about 500 ms after the tap.
                                    model.data.watchingModeView = WatchingModeView.WATCHING_LOADING
                                    // The item's data changes even when the cell now shows another
                                    // item; this item's views only update when it is bound again.
                                    if (this@RecordCell.model == model) setWatchingView(model)

                                    // After another 350 ms, about 850 ms from the tap, the
                                    // delegate gets the captured item even if the cell was
                                    // rebound.
                                    AndroidUtilities.runOnUIThread({
                                        if (sequence != watchSequence && this@RecordCell.model == model) return@runOnUIThread
                                        logcat("watchButton") { "didPressEye ${model.data.anime_name}" }
                                        delegate?.didPressEye(model)
                                    }, 350)
                                }, 250)
                            }
                        }
                    ).start()
            }
        }

        cover.setOnClickListener {
            val model = this.model
            if (model != null) {
                delegate?.didPressCover(model)
            }
        }

        // The container fills the card, so taps anywhere except on the cover or the eye button
        // arrive here.
        container.setOnClickListener {
            val model = this.model
            if (model != null) {
                delegate?.didPressItem(model)
            }
        }
    }

    /**
     * Height is always fixed: 86 in the editor preview, which also forces full screen width, and
     * otherwise theight + 12 = 98 converted to pixels.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    Resources.getSystem().displayMetrics.widthPixels, MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    86.getDpToPx(), MeasureSpec.EXACTLY
                )
            )
        } else {
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                    (theight + 12).getDpToPx(), MeasureSpec.EXACTLY
                )
            )
        }
    }

    /**
     * Must run on every bind because the cell is reused: it replaces the model, the texts, the
     * overlay state and the cover image.
     */
    fun setData(model: RecordSectionUi.AnimeItem) {
        this.model = model
        title.text = model.data.anime_name
        // A positive remaining_episodes count is appended in parentheses with a plus, so 3 gives "
        // (3+)"; zero or a negative count adds nothing.
        epsTitle.text = model.data.episode_name.toString() + if (model.data.remaining_episodes > 0) " (${model.data.remaining_episodes}+)" else ""
        rating.text = model.data.episode_rating

        setWatchingView(model)

        // Clearing first cancels any load still running for an earlier item, so a slow earlier
        // cover can't land in this bind.
        GlideApp.with(this).clear(cover)
        GlideApp.with(this)
            .load(model.data.anime_cover_image_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .centerCrop()
            .into(cover)
    }

    /**
     * Called from setData and from the delayed eye step. NONE hides the overlay, WATCHING shows
     * the check icon and a fixed label, WATCHING_LOADING shows the spinner and a count-based
     * label. Any other value leaves the overlay as the previous bind set it.
     */
    fun setWatchingView(model: RecordSectionUi.AnimeItem) {
        when (model.data.watchingModeView) {
            WatchingModeView.NONE -> showWatchViewContainer.visibility = GONE
            WatchingModeView.WATCHING -> {
                showWatchViewContainer.visibility = VISIBLE
                watchLoading.visibility = GONE
                labelWatchText.text = "تم مشاهدتها"
                icon.visibility = VISIBLE
            }
            WatchingModeView.WATCHING_LOADING -> {
                showWatchViewContainer.visibility = VISIBLE
                watchLoading.visibility = VISIBLE
                icon.visibility = GONE
                // Uses remaining_episodes in the label when it is positive, otherwise a fixed
                // completion label.
                labelWatchText.text =
                    if (model.data.remaining_episodes > 0) "${model.data.remaining_episodes} حلقة متبقي" else "تم الانتهاء"
            }
            else -> {}
        }
    }

}
