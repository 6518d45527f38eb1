/*
 * Shows a list of UpComingAnime items as a horizontally scrolling row of fixed-size cards, each
 * with a thumbnail, a play button over it, a small cover image and three single-line text rows.
 * setData stores the list in model and tells the inner adapter to rebind. The adapter reads model
 * by position and builds one UpcomingAnimeView per holder. A tap on a card goes to that card's own
 * delegate, which the adapter forwards to the outer AnimeListCellDelegate, adding the card's
 * thumbnail view for trailer taps. While no outer delegate is set, taps are dropped.
 */
package com.meltavex.android.widget.epoxy

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.epoxy.UpComingAnime
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable

class UpcomingAnimeHorizontalListCell(context: Context) :
  RecyclerView(context, null) {
  /**
   * Shorter display side in pixels, computed on the first onCreateViewHolder call and reused after
   * that; 0 means it has not been computed yet.
   */
  private var widthScreen = 0
  private val listAdapter: ListAdapter
  private var delegate: AnimeListCellDelegate? = null

  fun setDelegate(delegate: AnimeListCellDelegate?) {
      this.delegate = delegate
  }
  /**
   * The adapter reads this list directly by position; assigning it without going through setData
   * does not notify the adapter.
   */
  var model: List<UpComingAnime> = emptyList()

  /**
   * The whole list is replaced and every item rebound, because there is no diffing; stable ids let
   * RecyclerView match the old holders to anime_id values.
   */
  fun setData(model: List<UpComingAnime>) {
    this.model = model
    listAdapter.notifyDataSetChanged()
  }

  interface AnimeListCellDelegate {
    fun didPressTrailer(view: View, upcomingAnime: UpComingAnime)
    fun didPressAnime(upcomingAnime: UpComingAnime)
  }

  private inner class ListAdapter(val context: Context) :
    RecyclerView.Adapter<ViewHolder>() {

    override fun onBindViewHolder(
      holder: ViewHolder,
      position: Int
    ) {
      // This cast holds because onCreateViewHolder only ever creates UpcomingAnimeView items.
      val upcomingAnime = holder.itemView as UpcomingAnimeView
      // Only position 0 is flagged as first, so only that card leaves out the extra 8dp of width
      // in onMeasure.
      upcomingAnime.setData(model[position], position == 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
      // Cache the shorter screen side so the width is the portrait one
      var width = widthScreen
      // For example, a 1080x2340 portrait display gives 1080, and the same display in landscape
      // (2340x1080) also gives 1080.
      if (width == 0) {
        width = Resources.getSystem().displayMetrics.widthPixels
        val height: Int = Resources.getSystem().displayMetrics.heightPixels
        if (width < height) {
          widthScreen = width
        } else {
          width = height
          widthScreen = height
        }
      }
      val cell: UpcomingAnimeView = UpcomingAnimeView(context, width)
      // Bridges the card's callbacks to the outer delegate, which is read on each tap, so a
      // delegate set after the holders were created still receives them.
      cell.delegate = object : UpcomingAnimeView.UpcomingAnimeCellDelegate {
        override fun didPressAnime(upcomingAnime: UpComingAnime) {
          delegate?.didPressAnime(upcomingAnime)
        }

        override fun didPressTrailer(upcomingAnime: UpComingAnime) {
          // The thumbnail view is passed along so that the outer listener receives the view that
          // was tapped for the trailer.
          delegate?.didPressTrailer(cell.thumbnail, upcomingAnime)
        }
      }
      return RecyclerListView.Holder(cell)
    }

    override fun getItemId(position: Int): Long {
      // anime_id serves as the stable id, so two entries with the same anime_id would share an id,
      // which stable-id mode assumes does not happen.
      return model[position].anime_id.toLong()
    }

    init {
      setHasStableIds(true)
    }

    override fun getItemCount(): Int {
      return model.size
    }
  }

  private class UpcomingAnimeView(context: Context, val screenWidthPx: Int) :
    FrameLayout(context) {
    val iconContainer: FrameLayout
    val playIcon: ImageView
    val thumbnail: ShapeableImageView
    val cover: ShapeableImageView
    val title: TextView
    val genre: TextView
    val subtitle: TextView
    /**
     * Read by onMeasure to decide whether to add the 8dp gap.
     */
    var isFirst = false
    var delegate: UpcomingAnimeCellDelegate? = null
    var upcomingAnime: UpComingAnime? = null

    interface UpcomingAnimeCellDelegate {
      fun didPressTrailer(upcomingAnime: UpComingAnime)
      fun didPressAnime(upcomingAnime: UpComingAnime)
    }

    /**
     * Ignores the parent's specs and forces an exact size. A non-first card is 263 + 8 = 271dp
     * wide, and the first card is 263dp wide. Both are 224dp tall. The children are anchored at
     * the left, so the extra 8dp is left empty after the content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
      val width = getDpToPx(263) + if (isFirst) 0 else getDpToPx(8)
      super.onMeasure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getDpToPx(224), MeasureSpec.EXACTLY)
      )
    }

    private fun loadImage(url: String?, imageView: ShapeableImageView) {
      // Clearing first cancels any load still pending from the view's earlier binding, so a
      // recycled card does not later show the previous item's image.
      GlideApp.with(imageView).clear(imageView)
      GlideApp
        .with(imageView)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .centerCrop()
        .into(imageView)
    }

    /**
     * The stored item is what the click listeners report. isFirst changes the width only when this
     * view is next measured.
     */
    fun setData(upcomingAnime: UpComingAnime, isFirst: Boolean) {
      this.upcomingAnime = upcomingAnime
      this.isFirst = isFirst
      thumbnail.clipToOutline = true
      loadImage(upcomingAnime.thumbnail(), thumbnail)
      loadImage(upcomingAnime.anime_cover_image_url, cover)
      title.text = upcomingAnime.anime_name
      genre.text = upcomingAnime.anime_genres
      subtitle.text = upcomingAnime.subtitle()
    }

    init {
      thumbnail = ShapeableImageView(context)
      thumbnail.background = ColorDrawable(context.getCompatColor(R.color.colorPoloBlue))
      thumbnail.shapeAppearanceModel =
        ShapeAppearanceModel.Builder().setAllCornerSizes(getDpToPx(12).toFloat()).build()
      thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
      thumbnail.isClickable = true
      thumbnail.contentDescription = null
      // Thumbnail spans the full 263dp content width at the top, 150dp tall.
      addView(thumbnail, getDpToPx(263), getDpToPx(150))
      iconContainer = FrameLayout(context)
      iconContainer.setBackgroundResource(R.drawable.circular_shadow)
      iconContainer.isClickable = true
      addView(
        iconContainer,
        LayoutHelper.createFrame(
          56,
          56,
          Gravity.CENTER_HORIZONTAL,
          0f,
          47f,
          0f,
          0f
        )
      )
      playIcon = ImageView(context)
      playIcon.setImageDrawable(
        context.getCompatDrawable(
        R.drawable.ic_player_play,
        R.color.md_white_1000
        )
      )
      playIcon.contentDescription = null
      iconContainer.addView(
        playIcon,
        LayoutHelper.createFrame(
          20,
          20,
          Gravity.CENTER,
        )
      )
      cover = ShapeableImageView(context)
      cover.shapeAppearanceModel =
        ShapeAppearanceModel.Builder().setAllCornerSizes(getDpToPx(12).toFloat()).build()
      cover.scaleType = ImageView.ScaleType.CENTER_CROP
      addView(
        cover,
        LayoutHelper.createFrame(
          58,
          58,
          1f,
          158f,
          1f,
          1f
        )
      )
      val content = FrameLayout(context)
      content.isClickable = true
      content.setPadding(getDpToPx(8), 0, 0, 0)
      // 205dp wide with a 58dp left margin, so the text block ends at the same 263dp edge as the
      // thumbnail. The 158.5dp top margin puts it below the 150dp thumbnail.
      val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
        getDpToPx(263) - getDpToPx(58),
        LayoutParams.WRAP_CONTENT
      )
      params.setMargins(AndroidUtilities.dp(58f), AndroidUtilities.dp(158.5f), AndroidUtilities.dp(0f), AndroidUtilities.dp(0f))
      addView(content, params)
      title = TextView(context)
      title.setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
      title.textSize = 14f
      title.letterSpacing = 0.017857144f
      title.ellipsize = TextUtils.TruncateAt.END
      title.maxLines = 1
      content.addView(
        title,
        LayoutHelper.createFrame(
          -2,
          19,
        )
      )
      genre = TextView(context)
      genre.ellipsize = TextUtils.TruncateAt.END
      genre.maxLines = 1
      genre.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
      genre.textSize = 12f
      genre.letterSpacing = 0.033333335f
      content.addView(
        genre, LayoutHelper.createFrame(
          -2,
          16,
          0f,
          21f,
          0f,
          0f
        )
      )
      subtitle = TextView(context)
      subtitle.ellipsize = TextUtils.TruncateAt.END
      subtitle.maxLines = 1
      subtitle.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
      subtitle.textSize = 12f
      subtitle.letterSpacing = 0.033333335f
      content.addView(
        subtitle,
        LayoutHelper.createFrame(
          -2,
          16,
          0f,
          39f,
          0f,
          0f
        )
      )
      // Each listener checks for an item because a tap can arrive before setData has run. The play
      // icon, its container and the thumbnail all mean "play trailer", while the text block and
      // the cover mean "open anime". The icon gets its own listener because a clickable child
      // takes the tap before its parent sees it.
      iconContainer.setOnClickListener {
        if (upcomingAnime != null) delegate?.didPressTrailer(upcomingAnime!!)
      }
      playIcon.setOnClickListener {
        if (upcomingAnime != null) delegate?.didPressTrailer(upcomingAnime!!)
      }
      thumbnail.setOnClickListener {
        if (upcomingAnime != null) delegate?.didPressTrailer(upcomingAnime!!)
      }
      content.setOnClickListener {
        if (upcomingAnime != null) delegate?.didPressAnime(upcomingAnime!!)
      }
      cover.setOnClickListener {
        if (upcomingAnime != null) delegate?.didPressAnime(upcomingAnime!!)
      }
    }
  }

  init {
    val layoutManager: LinearLayoutManager =
      object : LinearLayoutManager(context, HORIZONTAL, true) {
        override fun supportsPredictiveItemAnimations(): Boolean {
          return false
        }
      }
    // This only has an effect when this list is nested inside another RecyclerView that prefetches
    // it; it then prepares four cards ahead.
    layoutManager.initialPrefetchItemCount = 4
    // With no item animator, notifyDataSetChanged rebinds without running change animations.
    itemAnimator = null
    layoutAnimation = null
    // Turning off clipToPadding lets cards scroll through the 12dp side padding instead of being
    // cut off at its edge.
    clipToPadding = false
    setPadding(getDpToPx(12), getDpToPx(8), getDpToPx(12), getDpToPx(8))
    listAdapter = ListAdapter(context)
    setLayoutManager(layoutManager)
    adapter = listAdapter
  }
}
