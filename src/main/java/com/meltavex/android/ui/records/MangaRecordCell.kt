/*
 * Renders one manga reading record as a list row: a rounded card with the cover, title, chapter
 * progress bar, chapter label, optional rating and an edit button, plus an orange overlay card
 * stacked on top for the reading state. setData binds a MangaItem: it stores the model, fills the
 * text and progress through setChapterName, toggles the rating, updates the overlay through
 * setWatchingView and reloads the cover with Glide. The button, cover and card clicks send the
 * stored model to the delegate, so they do nothing until setData has run and a delegate is set.
 * Both card backgrounds draw with a shared rect and paint, and onMeasure fixes the row height.
 */
package com.meltavex.android.ui.records

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.color.MaterialColors
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.ReadingModeView
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr

class MangaRecordCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Callbacks for the three click targets; each receives the model last bound by setData.
     */
    interface RecordCellDelegate{
        fun didPressCover(model: RecordSectionUi.MangaItem)
        fun didPressEye(model: RecordSectionUi.MangaItem)
        fun didPressItem(model: RecordSectionUi.MangaItem)
    }

    /**
     * Set only by setData and read by the click listeners; while null, clicks are ignored.
     */
    var model: RecordSectionUi.MangaItem? = null
    var delegate: RecordCellDelegate? = null

    @SuppressLint("ViewConstructor")
    val container: FrameLayout = object : FrameLayout(context) {
        init {
            setWillNotDraw(false)
        }
        // Rounded card background in the surface colour
        override fun onDraw(canvas: Canvas) {
            // rectTmp and fillPaint are shared objects, so the bounds and colour are set again on
            // every draw rather than cached.
            val rectTmp = AndroidUtilities.rectTmp
            rectTmp[0f, 0f, measuredWidth.toFloat()] = measuredHeight.toFloat()
            FeelingCell.fillPaint.color = context.getColorFromAttr(R.attr.colorSurface)
            canvas.drawRoundRect(rectTmp, getDpToPx(4).toFloat(), getDpToPx(4).toFloat(), FeelingCell.fillPaint)
        }
    }
    /**
     * Only the left corners are rounded, by the same 4 dp radius as the card, so the cover follows
     * the card's left edge.
     */
    val cover = ShapeableImageView(context).apply {
        val shapeAppearanceBuilder = ShapeAppearanceModel.Builder()
        shapeAppearanceBuilder.setTopLeftCornerSize(getDpToPx(4).toFloat())
        shapeAppearanceBuilder.setBottomLeftCornerSize(getDpToPx(4).toFloat())
        shapeAppearanceModel = shapeAppearanceBuilder.build()
        background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
        scaleType = ImageView.ScaleType.CENTER_CROP
        if (isInEditMode) {
            setImageResource(R.drawable.fairy_large)
        }
    }
    /**
     * Cover width and card height, passed to LayoutHelper and to onMeasure's height.
     */
    val twidth = 66
    val theight = 86
    val title = TextView(context).apply {
        setTextSize(15f)
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        setLines(1)
        maxLines = 1
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        if (isInEditMode) {
            setText("Fairy Tail (2016)")
        }
    }

    val epsTitle = TextView(context).apply {
        setTextSize(14f)
        setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        setLines(1)
        maxLines = 1
        gravity = Gravity.RIGHT
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        if (isInEditMode) {
            setText("الفصل 1")
        }
    }
    val rating = TextView(context).apply {
        setPadding(0, 0, getDpToPx(8), getDpToPx(2))
        setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
        compoundDrawablePadding = getDpToPx(4)
        setTextSize(12.5f)
        val drawable = ContextCompat.getDrawable(context, R.drawable.ic_star_orange_600_18dp)
        if (drawable != null) {
            val starDrawable: Drawable = drawable.let { DrawableCompat.wrap(it).mutate() }
            DrawableCompat.setTint(starDrawable, Color.parseColor("#FFC600"))
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        if (isInEditMode) {
            setText("9.2")
        }
    }
    val watchButton = ImageView(context).apply {
        setImageResource(R.drawable.square_edit_outline)
    }

    /**
     * Starts hidden; only setWatchingView shows it, for the READING and READING_LOADING states.
     */
    val showWatchViewContainer: FrameLayout = object : FrameLayout(context) {
        init {
            visibility = GONE
            setWillNotDraw(false)
        }

        // Rounded orange overlay shown while the reading state is displayed
        override fun onDraw(canvas: Canvas) {
            // Uses the same shared rect and paint as the main card, so it must set its own colour
            // before drawing.
            val rectTmp = AndroidUtilities.rectTmp
            rectTmp[0f, 0f, measuredWidth.toFloat()] = measuredHeight.toFloat()
            FeelingCell.fillPaint.setColor(Color.parseColor("#FF5722"))
            canvas.drawRoundRect(
                rectTmp,
                getDpToPx(4).toFloat(),
                getDpToPx(4).toFloat(),
                FeelingCell.fillPaint
            )
        }
    }

    val icon = ImageView(context).apply {
        // mutate() gives this view its own drawable state, so the colour filter does not reach
        // other users of the same resource.
        val mIcon = context.resources.getDrawable(R.drawable.list_check).mutate()
        mIcon.setColorFilter(PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY))
        setImageDrawable(mIcon)
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    val labelWatchText = TextView(context).apply {
        setTextSize(18f)
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        setLines(1)
        maxLines = 1
        isSingleLine = true
    }

    val watchLoading = CircularProgressIndicator(context).apply {
        isIndeterminate = true
        setIndicatorColor(Color.WHITE)
        trackThickness = getDpToPx(2)
        indicatorSize = getDpToPx(19)
    }

    /**
     * Determinate bar; setChapterName replaces these colours and sets its max and progress for
     * each bound item.
     */
    val progress = LinearProgressIndicator(context).apply {
        isIndeterminate = false
        setIndicatorColor(Color.WHITE)
        setTrackColor(MaterialColors.compositeARGBWithAlpha(Color.WHITE, 128))
        trackThickness = getDpToPx(4)
    }

    init {
        container.foreground = context.getDrawableFromAttr(R.attr.selectableItemBackground)
        // The card is 86 tall with 12 side margins, and the row adds 12 more to the height in
        // onMeasure.
        addView(container, LayoutHelper.createFrame(
            LayoutParams.MATCH_PARENT, 86,
            12f, 0f, 12f, 0f
        ))
        // The icon and the spinner both sit at top 27/2 = 13.5, and only one of them is visible at
        // a time.
        showWatchViewContainer.addView(
            icon,
            LayoutHelper.createFrame(
                26,
                19,
                Gravity.CENTER_HORIZONTAL,
                0f,
                27.0f / 2f,
                0f,
                0f
            )
        )
        showWatchViewContainer.addView(
            watchLoading,
            LayoutHelper.createFrame(
                19,
                19,
                Gravity.CENTER_HORIZONTAL,
                0f,
                27.0f / 2f,
                0f,
                0f
            )
        )
        // The label sits below the icon: 13.5 + 35 = 48.5 from the top.
        showWatchViewContainer.addView(
            labelWatchText,
            LayoutHelper.createFrame(
                LayoutParams.WRAP_CONTENT,
                24,
                Gravity.CENTER_HORIZONTAL,
                0f,
                27.0f / 2f + 35,
                0f,
                0f
            )
        )
        // Added after the card, so the FrameLayout draws it on top and it covers the card with the
        // same size and margins.
        addView(
            showWatchViewContainer,
            LayoutHelper.createFrame(
                LayoutParams.MATCH_PARENT, 86,
                12f, 0f, 12f, 0f
            )
        )

        container.addView(
            cover,
            LayoutHelper.createFrame(
                twidth,
                86
            )
        )
        // Text column starts at twidth + 8 = 74, just right of the cover; the right margin of 46
        // leaves room for the 30-wide button.
        container.addView(
            title,
            LayoutHelper.createFrame(
                LayoutParams.MATCH_PARENT, 18,
                twidth + 8f, (16f / 2), 46f, 0f
            )
        )

        // Top offset is 18 + 8 + 8 + 8 = 42, below the title's 8 to 26 band.
        container.addView(
            progress,
            LayoutHelper.createFrame(
                LayoutParams.MATCH_PARENT, 10,
                twidth + 8f, 18 + 8f + (16 / 2) + 8, 16 + 46f, 0f
            )
        )

        // Top offset is 18 + 8 + 8 + 10 + 8 = 52, below the 10-tall progress bar; right-aligned
        // text with a 62 right margin.
        container.addView(
            epsTitle,
            LayoutHelper.createFrame(
                LayoutParams.MATCH_PARENT, 18,
                twidth + 8f, 18 + 8f + (16 / 2) + 10 + 8f, 16 + 46f, 0f
            )
        )

        // Same row as the chapter label but left-aligned, so the rating and the chapter text share
        // the line.
        container.addView(
            rating,
            LayoutHelper.createFrame(
                LayoutParams.WRAP_CONTENT, 18,
                twidth + 8f, 18 + 8f + (16 / 2) + 10 + 8f, 0f, 0f
            )
        )
        container.addView(
            watchButton,
            LayoutHelper.createFrame(
                30, 30,
                Gravity.CENTER_VERTICAL or Gravity.RIGHT,
                0f, 0f, 12f, 0f
            )
        )
        // Listeners read model at click time, so a row that is bound again forwards its newest
        // item.
        watchButton.setOnClickListener {  model?.let { delegate?.didPressEye(it) } }
        cover.setOnClickListener {  model?.let { delegate?.didPressCover(it) } }
        container.setOnClickListener { model?.let { delegate?.didPressItem(it) }  }
    }
    /**
     * In the layout editor the row takes the screen width and theight dp; at runtime it keeps the
     * parent's width spec and is exactly theight + 12 = 98 dp tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(Resources.getSystem().displayMetrics.widthPixels, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getDpToPx(theight), MeasureSpec.EXACTLY)
            )
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getDpToPx(theight + 12), MeasureSpec.EXACTLY))

        }
    }

    @SuppressLint("SetTextI18n")
    fun setChapterName(model: RecordSectionUi.MangaItem) {
        // Only the exact status string "Finished" gets the green bar; every other value, null
        // included, gets blue.
        if (model.data.manga_status == "Finished") {
            progress.setIndicatorColor(context.getCompatColor(R.color.yt_material_green_500))
            progress.setTrackColor(MaterialColors.compositeARGBWithAlpha(Color.GRAY, 80))
        } else {
            progress.setIndicatorColor(context.getCompatColor(R.color.blue_post))
            progress.setTrackColor(MaterialColors.compositeARGBWithAlpha(Color.GRAY, 80))
        }
        // With a total, the bar is read/total, a missing read count counting as 0; without a total
        // it shows a fixed half bar, 50 of 100.
        if (model.data.chapters != null) {
            progress.setMax(model.data.chapters!!.toInt())

            progress.setProgress(model.data.chapters_user_read ?: 0)

        } else {
            progress.setMax(100)
            progress.setProgress(50)
        }
        // Shows the total (or "?") first and the read count second, e.g. chapters 20 and 5 read
        // give "20 / 5" followed by the label word.
        epsTitle.text = "${model.data.chapters ?: "?"} / ${model.data.chapters_user_read ?: 0} فصل"
    }

    /**
     * Binds every part of the row from the item; it calls setChapterName and setWatchingView,
     * which update the chapter views and the overlay.
     */
    fun setData(model: RecordSectionUi.MangaItem){
        this.model = model
        title.text = model.data.manga_name

        setChapterName(model)

        // A null rating hides the view and sets its text to null.
        rating.visibility = if (model.data.manga_rating == null) GONE else VISIBLE
        rating.text = model.data.manga_rating

        setWatchingView(model)

        // Clearing first cancels any earlier load on this ImageView, so a slow earlier request
        // cannot put its image over this item's cover.
        GlideApp.with(this).clear(cover)
        GlideApp.with(this).load(model.data.manga_cover_url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop()
            .into(cover)
    }

    @SuppressLint("SetTextI18n")
    fun setWatchingView(model: RecordSectionUi.MangaItem) {
        // Switches the overlay between hidden, a finished state with the check icon, and a loading
        // state with the spinner and a remaining-chapter count.
        when (model.data.readingModeView) {
            ReadingModeView.NONE -> {
                showWatchViewContainer.visibility = GONE
            }
            ReadingModeView.READING -> {
                showWatchViewContainer.visibility = VISIBLE
                watchLoading.visibility = GONE
                labelWatchText.text = "تم قراءتها"
                icon.visibility = VISIBLE
            }
            ReadingModeView.READING_LOADING -> {
                showWatchViewContainer.visibility = VISIBLE
                watchLoading.visibility = VISIBLE
                icon.visibility = GONE

                // Chapters still left after the one being marked as read
                val allChaptersSize = ((model.data.chapters?.toInt())?:0)
                val watchedChaptersSize = (model.data.chapters_user_read) ?: 0
                // The extra -1 counts the chapter being marked: with 20 chapters and 5 read, count
                // = 14, while 19 read gives 0 and the finished text.
                val count = allChaptersSize - watchedChaptersSize - 1

                // With no total the label is not set here, so it keeps its previous text.
                if (model.data.chapters != null) {
                    labelWatchText.text = if (count > 0) {
                        "$count فصل متبقي"
                    } else {
                        "تم الانتهاء"
                    }
                }
            }
        }
    }
}
