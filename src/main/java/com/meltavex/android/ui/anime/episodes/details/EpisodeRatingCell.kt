/*
 * Builds an episode card in code: a preview image with a title pill and an average-rating pill
 * over it, a star bar for the user's own score, and a grid of feeling emojis below a divider.
 * setData fills these views from an EpisodeDetailsItem, loads the banner or cover image with
 * Glide, and resets the feeling list to defaults before merging the item's values into it. Star
 * changes and feeling taps are passed to the delegate, and a feeling tap flips the model's mark
 * before it is reported. A wrapping FrameLayout derives the cell size from its measured width and
 * sets one grid span per pixel, so four cells and their gaps fill a row exactly.
 */
package com.meltavex.android.ui.anime.episodes.details

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.divider.MaterialDivider
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.EpisodeDetailsItem
import com.meltavex.android.model.EpisodeFeelingItem
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.BetterRatingStar
import com.meltavex.android.widget.PhotoCell
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr

@SuppressLint("SetTextI18n")
class EpisodeRatingCell @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

  /**
   * Callbacks for the host: the star bar's new value, and the tapped feeling model after its
   * user_has_marked has already been flipped.
   */
  interface EpisodeRatingCellDelegate {
    fun onRatingChanged(newRating: Int)
    fun didPressFeelingButton(model: EmojiModel)
  }

  /**
   * Every call goes through a safe call, so while this is null, rating and feeling events are
   * dropped.
   */
  var delegate: EpisodeRatingCellDelegate? = null
  /**
   * Holds the item from the last setData call and stays null until the first one.
   */
  var episodeDetailsItem: EpisodeDetailsItem? = null

  /* Ui for episode rating */

  val epsPreviewImageView = ShapeableImageView(context).apply {
    scaleType = ImageView.ScaleType.CENTER_CROP
    // The surface-coloured background shows while an image loads, or when setData finds no URL to
    // load.
    background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
    shapeAppearanceModel = ShapeAppearanceModel.Builder().setAllCornerSizes(4.dpToPx.toFloat()).build()
    if (isInEditMode)
      setImageResource(R.drawable.fairy_large)
  }

  val animeTitle = TextView(context).apply {
    setTextColor(Color.WHITE)
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
    ellipsize = TextUtils.TruncateAt.END
    setLines(1)
    maxLines = 1
    isSingleLine = true
    // Sample text appears only in the layout preview; at runtime setData supplies the title.
    if (isInEditMode)
      text = "One Piece"
  }
  val ratingText = TextView(context).apply {
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
    if (isInEditMode)
      // Preview sample built with the same two spans that setData uses.
      text = SpannedString(SpannableStringBuilder().apply {
        append(
          SpannableStringBuilder("9.49/10").apply {
            setSpan(
              buildTextAppearanceSpan(14.dpToPx),
              0,
              length,
              Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
          })
        append(
          SpannableStringBuilder(" من (122 شخص)").apply {
            setSpan(
              buildTextAppearanceSpan(12.dpToPx, Typeface.NORMAL),
              0,
              length,
              Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
          })
      })
  }
  val starImage = ImageView(context).apply {
    setImageResource(R.drawable.rating_star_as)
  }
  val ratingLabel = TextView(context).apply {
    textSize = 16f
    setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
    text = "تقييمك للحلقة:"
  }
  val ratingStar = BetterRatingStar(context)
  val feelingText = TextView(context).apply {
    textSize = 18f
    setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
    text = "ما هو شعورك بعد الانتهاء من الحلقة؟"
  }

  /* Ui for episode feeling */


  var itemsPerRow = 4
  /**
   * Recomputed from the width on every measure, so the 100dp starting value lasts only until the
   * first measure pass.
   */
  var itemSize = 100.dpToPx
  /**
   * In pixels, and also used as a span count because the grid has one span per pixel.
   */
  val spaceBetweenCells = 8.dpToPx

  val sizeNotifierFrameLayout: FrameLayout
  val feelingList: RecyclerView
  var layoutManager: GridLayoutManager? = null
  var listAdapter: ListAdapter? = null

  init {

    orientation = VERTICAL

    // A ViewGroup skips onDraw unless setWillNotDraw(false) is called, so the frame does this to
    // paint its own rounded surface-coloured rect.
    val epsPreviewFrameLayout = object : FrameLayout(context) {
      init {
        setWillNotDraw(false)
      }

      override fun onDraw(canvas: Canvas) {
        val radius = 4.dpToPx.toFloat()
        // rectTmp is a shared scratch rect, so it is reset to this view's bounds just before each
        // draw.
        AndroidUtilities.rectTmp.set(
          0f,
          0f,
          measuredWidth.toFloat(),
          measuredHeight.toFloat()
        )
        // The shared paint's colour is set on every draw because other code may have changed it
        // since.
        FeelingCell.fillPaint.color = context.getColorFromAttr(R.attr.colorSurface)
        canvas.drawRoundRect(
          AndroidUtilities.rectTmp,
          radius, radius, FeelingCell.fillPaint
        )
      }
    }
    addView(
      epsPreviewFrameLayout,
      LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 182, 12f, 0f, 12f, 0f)
    )

    epsPreviewFrameLayout.addView(epsPreviewImageView, LayoutHelper.createFrame(-1, -1))

    // Small rounded pill at the top-left of the preview that holds the anime title, drawn with the
    // same paint as the rating pill.
    val animeTitleContainer = object : FrameLayout(context) {
      init {
        setWillNotDraw(false)
      }

      override fun onDraw(canvas: Canvas) {
        AndroidUtilities.rectTmp.set(
          0f,
          0f,
          measuredWidth.toFloat(),
          measuredHeight.toFloat()
        )
        val radius = AndroidUtilities.dp(4f).toFloat()
        canvas.drawRoundRect(
          AndroidUtilities.rectTmp,
          radius,
          radius,
          PhotoCell.timeBackgroundPaint
        )
      }
    }
    animeTitleContainer.setPadding(AndroidUtilities.dp(5f), 0, AndroidUtilities.dp(5f), 0)

    epsPreviewFrameLayout.addView(
      animeTitleContainer, LayoutHelper.createFrame(
        LayoutHelper.WRAP_CONTENT, 17,
        Gravity.TOP or Gravity.LEFT, 8f, 8f, 0f, 4f
      )
    )

    animeTitleContainer.addView(
      animeTitle, LayoutHelper.createFrame(
        LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
        Gravity.CENTER_VERTICAL or Gravity.LEFT, 2f, 0f, 2f, 1f
      )
    )

    // Rounded pill at the bottom-right of the preview holding the rating text followed by a star
    // icon.
    val ratingLayout = object : LinearLayout(context) {
      init {
        setWillNotDraw(false)
      }

      override fun onDraw(canvas: Canvas) {
        AndroidUtilities.rectTmp.set(
          0f,
          0f,
          measuredWidth.toFloat(),
          measuredHeight.toFloat()
        )
        val radius = AndroidUtilities.dp(4f).toFloat()
        canvas.drawRoundRect(
          AndroidUtilities.rectTmp,
          radius,
          radius,
          PhotoCell.timeBackgroundPaint
        )
      }
    }
    ratingLayout.setPadding(AndroidUtilities.dp(5f), 0, AndroidUtilities.dp(5f), 0)
    epsPreviewFrameLayout.addView(
      ratingLayout, LayoutHelper.createFrame(
        LayoutHelper.WRAP_CONTENT, 20,
        Gravity.BOTTOM or Gravity.RIGHT, 8f, 0f, 8f, 8f
      )
    )

    ratingLayout.addView(
      ratingText,
      LayoutHelper.createLinear(
        LayoutHelper.WRAP_CONTENT,
        LayoutHelper.WRAP_CONTENT,
        Gravity.CENTER_VERTICAL,
        0, 0, 8, 0
      )
    )

    ratingLayout.addView(
      starImage,
      LayoutHelper.createLinear(
        14, 14,
        Gravity.CENTER_VERTICAL
      )
    )

    addView(
      ratingLabel, LayoutHelper.createLinear(
        LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,
        0, 8, 0, 0
      )
    )

    addView(
      ratingStar, LayoutHelper.createLinear(
        LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,
        12, 10, 12, 0
      )
    )

    // Passes the star bar's changes through unchanged to the cell's delegate.
    ratingStar.setOnRatingChangeListener(object : BetterRatingStar.OnRatingChangeListener {
      override fun onRatingChanged(newRating: Int) {
        delegate?.onRatingChanged(newRating)
      }
    })

    addView(
      MaterialDivider(context),
      LayoutHelper.createLinear(
        LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
        Gravity.CENTER_HORIZONTAL, 12, 16, 12, 0
      )
    )

    addView(
      feelingText,
      LayoutHelper.createLinear(
        LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
        Gravity.CENTER_HORIZONTAL, 12, 16, 12, 0
      )
    )

    // Hosts the feeling grid and turns its own width into the cell size and the grid's span count.
    sizeNotifierFrameLayout = object : FrameLayout(context) {
      private var lastItemSize = 0
      private var lastNotifyWidth = 0
      private var ignoreLayout = false
      override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // On a width change, every cell is rebound so it picks up the new itemSize.
        if (lastNotifyWidth != right - left) {
          lastNotifyWidth = right - left
          listAdapter?.notifyDataSetChanged()
        }
        val count = childCount

        for (index in 0 until count) {
          val child = getChildAt(index)
          if (child.visibility == GONE) {
            continue
          }

          val lp = child.layoutParams as FrameLayout.LayoutParams
          val width = child.measuredWidth
          val height = child.measuredHeight

          // A gravity of -1 means none was set, which is treated as top-start.
          var gravity = if (lp.gravity == -1) Gravity.TOP or Gravity.START else lp.gravity

          val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK and Gravity.VERTICAL_GRAVITY_MASK
          val hGravity = (gravity and Gravity.HORIZONTAL_GRAVITY_MASK and Gravity.HORIZONTAL_GRAVITY_MASK)

          // START does not match any branch and falls to the else case. Example of centring: a
          // 300px-wide parent and a 100px child with no margins gives a left edge of 100.
          val childLeft: Int = when (hGravity) {
            Gravity.CENTER_HORIZONTAL -> (right - left - width) / 2 + lp.leftMargin - lp.rightMargin
            Gravity.LEFT -> lp.leftMargin + paddingLeft
            Gravity.RIGHT -> right - left - width - lp.rightMargin - paddingRight
            else -> lp.leftMargin + paddingLeft
          }
          // Any value other than the three listed vertical gravities lays the child out at its top
          // margin only, ignoring padding.
          val childTop: Int = when (verticalGravity) {
            Gravity.CENTER_VERTICAL -> (bottom - paddingBottom - top - height) / 2 + lp.topMargin - lp.bottomMargin
            Gravity.TOP -> lp.topMargin + paddingTop
            Gravity.BOTTOM -> bottom - paddingBottom - top - height - lp.bottomMargin
            else -> lp.topMargin
          }
          child.layout(childLeft, childTop, childLeft + width, childTop + height)
        }
      }

      override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)

        // The row size is fixed at four on every measure, whatever its value was before.
        itemsPerRow = 4

        // setSpanCount can request a layout during measure, and the requestLayout override drops
        // such requests while this flag is set.
        ignoreLayout = true

        // Example: a width of 1080px at density 3 leaves 1080 - 72 = 1008, which gives an itemSize
        // of 252.
        itemSize = (widthSize - 24.dpToPx) / itemsPerRow
        if (lastItemSize != itemSize) {
          lastItemSize = itemSize
          // The rebind is posted to the UI thread instead of running in the middle of the measure
          // pass.
          AndroidUtilities.runOnUIThread {
            listAdapter?.notifyDataSetChanged()
          }
        }
        // One span per pixel: a row spans all items plus the gaps between them
        layoutManager?.let { lm ->
          val indexSize = (itemSize * itemsPerRow) + ((itemsPerRow - 1) * spaceBetweenCells)
          // Continuing the example with 8dp = 24px gaps: 252 * 4 + 3 * 24 = 1080 spans.
          lm.setSpanCount(indexSize)
        }

        ignoreLayout = false

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
      }

      // Drops layout requests only while the flag is set inside onMeasure.
      override fun requestLayout() {
        if (ignoreLayout) return
        super.requestLayout()
      }
    }
    addView(
      sizeNotifierFrameLayout,
      LayoutHelper.createLinear(
        LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
        12f, 16f, 12f, 0f
      )
    )

    feelingList = RecyclerView(context, null).apply {
      clipToPadding = false
      isHorizontalScrollBarEnabled = false
      isVerticalScrollBarEnabled = false
      itemAnimator = null
      layoutAnimation = null
      // The starting count of 4 is replaced by the per-pixel count in onMeasure. Predictive
      // animations are turned off, as are the item animator and layout animation.
      layoutManager = object : GridLayoutManager(context, 4) {
        override fun supportsPredictiveItemAnimations(): Boolean {
          return false
        }
      }.also {
        this@EpisodeRatingCell.layoutManager = it
      }
      // The last cell in a row gets no trailing gap. Example: spans are 276, 276, 276 and 252,
      // which sum to the 1080 span count, so exactly four cells fit per row.
      this@EpisodeRatingCell.layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          return itemSize + (if (position % itemsPerRow == itemsPerRow - 1) 0 else spaceBetweenCells)
        }
      }

      sizeNotifierFrameLayout.addView(
        this, LayoutHelper.createFrame(
          LayoutHelper.MATCH_PARENT,
          LayoutHelper.MATCH_PARENT, Gravity.TOP or Gravity.LEFT
        )
      )
    }
    // The adapter starts with the default feelings, so the grid has cells before setData runs.
    listAdapter = ListAdapter(context).also {
      feelingList.adapter = it

    }
    listAdapter?.notifyDataSetChanged()
  }


  fun setData(episodeDetailsItem: EpisodeDetailsItem, position: Int) {
    this.episodeDetailsItem = episodeDetailsItem
    val rating: String = episodeDetailsItem.episode_rating
    val ratingUserCount = episodeDetailsItem.episode_rating_user_count

    // The text is the rating over 10 in bold 14dp white, followed by the user count in normal 12dp
    // white.
    ratingText.text = SpannedString(SpannableStringBuilder().apply {
      append(
        SpannableStringBuilder("$rating/10").apply {
          setSpan(
            buildTextAppearanceSpan(14.dpToPx),
            0,
            length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
          )
        })
      append(
        SpannableStringBuilder(" من (${ratingUserCount} شخص)").apply {
          setSpan(
            buildTextAppearanceSpan(12.dpToPx, Typeface.NORMAL),
            0,
            length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
          )
        })
    })

    animeTitle.text = episodeDetailsItem.anime_name

    // The banner is used when present, else the cover; the result is a non-null string, checked
    // only for emptiness.
    val photoUrl = episodeDetailsItem.anime_banner_image_url ?: episodeDetailsItem.anime_cover_image_url

    val requestManager = GlideApp.with(this)
    // Clearing first stops a reused view from keeping the previous image; with an empty URL the
    // view is left cleared, showing its surface background.
    requestManager.clear(epsPreviewImageView)
    if (photoUrl.isNotEmpty()) {
      requestManager.load(photoUrl)
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .placeholder(android.R.color.transparent)
        .into(epsPreviewImageView)
    }

    // Shows the current user's own rating on the star bar.
    ratingStar.setRating(episodeDetailsItem.episode_rating_by_user)

    // Feelings go back to the defaults before the new values are applied. Entries missing from
    // the list show the defaults.
    updateFeelings(episodeDetailsItem.episode_feeling)
    listAdapter?.notifyDataSetChanged()
  }

  /**
   * A fresh default list replaces the data each time, so values from an earlier item never carry
   * over; a null list leaves all eight defaults in place.
   */
  fun updateFeelings(feelings: List<EpisodeFeelingItem>?) {
    listAdapter?.apply {
      data.clear()
      data.addAll(empjies())
      updateData(feelings)
    }?.notifyDataSetChanged()
  }

  companion object {
    /**
     * The size is in pixels, since callers pass dpToPx values. The colour is always white, and the
     * null family keeps the TextView's font.
     */
    private fun buildTextAppearanceSpan(
      textSize: Int,
      style: Int = Typeface.BOLD
    ): TextAppearanceSpan? {
      val colorList = ColorStateList.valueOf(Color.WHITE)
      return TextAppearanceSpan(null, style, textSize, colorList, null)
    }
  }

  /**
   * An inner class, so binding reads the outer cell's current itemSize.
   */
  inner class ListAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val data = empjies()

    init {
      // Ids are positions, which works here because the list is always the same eight feelings in
      // a fixed order.
      setHasStableIds(true)
    }

    /**
     * Returns a new list on each call: eight feelings, each at "0%" and "No". The title strings
     * are the keys updateData matches on.
     */
    fun empjies() = mutableListOf(
      EmojiModel(
        R.drawable.emoji_happy,
        "happy",
        "0%", "No"
      ),
      EmojiModel(
        R.drawable.emoji_sad,
        "sad",
        "0%", "No"
      ),
      EmojiModel(
        R.drawable.emoji_angry,
        "angry",
        "0%", "No"
      ),
      EmojiModel(
        R.drawable.emoji_amazed,
        "amazed",
        "0%", "No"
      ),
      EmojiModel(
        R.drawable.emoji_excited,
        "excited",
        "0%", "No"
      ),
      EmojiModel(
        R.drawable.emoji_shocked,
        "shocked",
        "0%", "No"
      ),
      EmojiModel(
        R.drawable.emoji_bored,
        "bored",
        "0%", "No"
      ),
      EmojiModel(
        R.drawable.emoji_confused,
        "confused",
        "0%", "No"
      )

    )

    override fun getItemCount(): Int {
      return data.size
    }

    override fun getItemId(position: Int): Long {
      return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val view = holder.itemView
      // The cast holds because onCreateViewHolder only ever creates FeelingCell views.
      val feelingCell = view as FeelingCell
      feelingCell.tag = position
      // The size is applied on every bind, so cells follow a new itemSize once the adapter is
      // notified.
      feelingCell.setItemSize(itemSize)
      feelingCell.setData(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val view: View = FeelingCell(context).apply {
        delegate = object : FeelingCell.FeelingCellDelegate {
          override fun didPressFeelingButton(cell: FeelingCell, data: EmojiModel) {
            // The check is case-sensitive: "yes" becomes "no", and anything else, including the
            // default "No", becomes "yes".
            data.user_has_marked = if (data.user_has_marked == "yes") "no" else "yes"
            this@EpisodeRatingCell.delegate?.didPressFeelingButton(data)
          }
        }
      }
      // Wraps the cell in the list's generic holder, since the adapter has a single view type.
      return RecyclerListView.Holder(view)


    }

    fun updateData(feelings: List<EpisodeFeelingItem>?) {
      feelings ?: return
      feelings.forEach {
        // Matching is an exact title comparison. An entry with no matching title is skipped, and
        // if two entries share a title, the later one overwrites the earlier.
        val index = this.data.indexOfFirst { model ->
          model.title == it.episode_feeling
        }

        if (index != -1) {
          this.data[index].feeling_per = it.feeling_percentage
          this.data[index].user_has_marked = it.user_has_marked
        }
      }
    }

  }
}
