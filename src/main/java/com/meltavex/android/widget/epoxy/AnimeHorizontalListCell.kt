/*
 * Shows a horizontal, scrollable row of fixed-size cover cards for either anime or manga items, a
 * choice made once through fromManga. The owner hands in a list with setData or setMangaData;
 * either call replaces the stored list and rebinds every visible card. The inner adapter reads
 * whichever list fromManga selects for its item count, stable ids and binding. Each card is an
 * AnimeView built in code, and its clicks travel through a delegate made by the adapter up to the
 * cell's own AnimeListCellDelegate.
 */
package com.meltavex.android.widget.epoxy

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.MangaPagingItem
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable
import io.wax911.support.getDrawableFromAttr

/**
 * The cell is built only in code, with extra constructor arguments and no inflation constructors,
 * so the lint check for view constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
class AnimeHorizontalListCell(
    context: Context,
    animeViewPool: RecyclerView.RecycledViewPool,
    enableNestedScrolling: Boolean = true,
    val fromManga: Boolean = false
) : RecyclerView(context) {

    /**
     * Assigned in init and shared by every card this cell creates.
     */
    private val listAdapter: AnimeListAdapter

    /**
     * Read by the adapter only when fromManga is false. Assigning it directly skips the notify
     * done by setData, so the row is not refreshed.
     */
    var model = listOf<Anime>()

    var mangaModel = listOf<MangaPagingItem>()

    init {
        isNestedScrollingEnabled = enableNestedScrolling

        setRecycledViewPool(animeViewPool)
        listAdapter = AnimeListAdapter(context)

        // With reverseLayout set to true, position 0 sits at the end edge, which is the right side
        // in a left-to-right layout, and later items extend toward the start.
        val layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true) {
            override fun supportsPredictiveItemAnimations() = false
        }
        // This prefetch count is used when this row is nested inside another RecyclerView, so four
        // cards are prepared before the row scrolls into view.
        layoutManager.initialPrefetchItemCount = 4

        // With no item or layout animation, the full rebinds triggered by notifyDataSetChanged
        // swap content without any animation.
        itemAnimator = null
        layoutAnimation = null
        // Turning off clipping lets cards draw into the 12dp and 8dp padding while they scroll.
        clipToPadding = false

        setPadding(12.dpToPx, 8.dpToPx, 12.dpToPx, 8.dpToPx)
        setLayoutManager(layoutManager)
        adapter = listAdapter
    }

    /**
     * Rebinds all items. Because stable ids are on, views are matched to items by anime_id rather
     * than by position.
     */
    fun setData(model: List<Anime>) {
        this.model = model
        listAdapter.notifyDataSetChanged()
    }

    fun setMangaData(mangaModel: List<MangaPagingItem>) {
        this.mangaModel = mangaModel
        listAdapter.notifyDataSetChanged()
    }

    private var delegate: AnimeListCellDelegate? = null

    /**
     * The delegate is read at click time, so it can be set or replaced after cards already exist.
     */
    fun setDelegate(delegate: AnimeListCellDelegate?) {
        this.delegate = delegate
    }

    interface AnimeListCellDelegate {
        fun didPressAnime(anime: Anime)
        /**
         * This has an empty default, so anime-only owners need not implement it.
         */
        fun didPressManga(manga: MangaPagingItem) {}
    }

    inner class AnimeListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            // Stable ids come from anime_id or manga_id, so each list is expected to hold no two
            // items with the same id.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return if (!fromManga) model.size else mangaModel.size
        }

        override fun getItemId(position: Int): Long {
            return if (!fromManga) model[position].anime_id else mangaModel[position].manga_id
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder below only ever creates AnimeView items.
            val view = holder.itemView as AnimeView
            if (!fromManga) {
                // The first position gets the narrower width in AnimeView.onMeasure.
                view.setData(model[position], position == 0)
            } else {
                view.setMangaData(mangaModel[position], position == 0)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = AnimeView(context, fromManga)
            // The card's presses are forwarded to the cell's delegate, and nothing happens while
            // that delegate is null.
            view.delegate = object : AnimeView.AnimeCellDelegate {
                override fun didPressAnime(anime: Anime) {
                    delegate?.didPressAnime(anime)
                }

                override fun didPressManga(manga: MangaPagingItem) {
                    delegate?.didPressManga(manga)
                }
            }
            return RecyclerListView.Holder(view)
        }
    }

    /**
     * A card is 125dp of content plus an optional 8dp gap, and 230dp tall. It holds the cover with
     * the year drawn over it, a title, and a row showing status, a star and the rating.
     */
    internal class AnimeView(context: Context, fromManga: Boolean) : FrameLayout(context) {

        val title: TextView
        val container: FrameLayout
        val cover: ShapeableImageView
        val year: TextView
        val type: TextView
        val rating: TextView
        val card: FrameLayout
        val starImage: AppCompatImageView

        init {
            container = FrameLayout(context)
            container.foreground = context.getDrawableFromAttr(R.attr.selectableItemBackground)

            // The container is pinned left at 125dp wide, so the extra 8dp that onMeasure adds to
            // non-first cards becomes empty space on the right. With the reversed layout, that
            // space separates each card from its neighbour toward position 0.
            addView(
                container,
                LayoutHelper.createFrame(
                    125,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.LEFT or Gravity.TOP
                )
            )

            card = object : FrameLayout(context) {
                init {
                    // Views normally skip onDraw, so this call is needed for the override below to
                    // run.
                    setWillNotDraw(false)
                }
                override fun onDraw(canvas: Canvas) {
                    val radius = 4.dpToPx.toFloat()
                    val rectTmp = AndroidUtilities.rectTmp
                    rectTmp.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())
                    FeelingCell.fillPaint.color = context
                        .getCompatColor(android.R.color.transparent)

                    canvas.drawRoundRect(rectTmp, radius, radius, FeelingCell.fillPaint)
                }
            }

            container.addView(
                card,
                LayoutHelper.createFrame(
                    125,
                    175,
                    Gravity.LEFT or Gravity.TOP
                )
            )

            cover = ShapeableImageView(context)
            // This surface colour shows while the image loads or after Glide clears it.
            cover.background = android.graphics.drawable.ColorDrawable(
                context.getColorFromAttr(R.attr.colorSurface)
            )
            cover.shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCornerSizes(4.dpToPx.toFloat())
                .build()
            cover.scaleType = ImageView.ScaleType.CENTER_CROP
            card.addView(cover, LayoutHelper.createFrame(125, 175))

            year = TextView(context)
            year.gravity = Gravity.END
            year.setTextColor(Color.WHITE)
            year.textSize = 12F
            year.setPadding(8.dpToPx, 8.dpToPx, 8.dpToPx, 8.dpToPx)
            year.setTypeface(year.typeface, Typeface.BOLD)
            year.background = context.getCompatDrawable(R.drawable.gradient_shadow)
            // Anchored to the bottom of the 175dp card, so the year overlays the lower edge of the
            // cover.
            card.addView(year, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM
                ))

            title = TextView(context)
            title.setLines(1)
            title.maxLines = 1
            title.isSingleLine = true
            title.ellipsize = TextUtils.TruncateAt.END
            // The 28dp bottom margin lifts the title above the status and rating row, which sits
            // at an 8dp bottom margin.
            container.addView(title, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM, 8F, 8F, 8F, 28F)
            )
            val viewGroup = LinearLayout(context)
            viewGroup.orientation = LinearLayout.HORIZONTAL
            container.addView(viewGroup, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM, 8F, 0F, 8F, 8F)
            )
            type = TextView(context)
            type.setLines(1)
            type.maxLines = 1
            type.isSingleLine = true
            type.ellipsize = TextUtils.TruncateAt.END
            type.textSize = 12F
            type.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            viewGroup.addView(
                type,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            val space = Space(context)
            // A fixed 4dp gap separates the status text from the star icon.
            viewGroup.addView(space, LayoutHelper.createFrame(
                    4,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            starImage = androidx.appcompat.widget.AppCompatImageView(context)
            starImage.setImageResource(R.drawable.ic_star_orange_600_18dp)
            viewGroup.addView(starImage, LayoutHelper.createFrame(
                    12,
                    12,
                    Gravity.CENTER, 0F, 0F, 4F, 0F)
            )
            rating = TextView(context)
            rating.setLines(1)
            rating.maxLines = 1
            rating.isSingleLine = true
            rating.ellipsize = TextUtils.TruncateAt.END
            rating.textSize = 12F
            rating.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            viewGroup.addView(
                rating,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            // The bound item is read when the click happens, so a click acts on the last bound
            // item, and does nothing before the first bind.
            container.setOnClickListener {
                if (!fromManga) {
                    anime?.run { delegate?.didPressAnime(this) }
                } else {
                    manga?.run { delegate?.didPressManga(this) }
                }
            }
        }

        var anime: Anime? = null
        var manga: MangaPagingItem? = null
        /**
         * Set during binding, before the card is laid out, and read by onMeasure to choose the
         * width.
         */
        var isFirst: Boolean = false
        var delegate: AnimeCellDelegate? = null

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // Every item except the first one gets extra spacing
            var width = 125
            if (!isFirst) {
                width += 8
            }
            // Both dimensions are forced. For example, at a density of 2, a non-first card
            // measures (125 + 8) × 2 = 266px wide and 460px tall, while the first card is 250px
            // wide.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(width.dpToPx, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(230.dpToPx, MeasureSpec.EXACTLY)
            )
        }

        /**
         * Stores the item and the isFirst flag that the click handler and onMeasure read, then
         * fills the texts and starts the cover load.
         */
        fun setData(anime: Anime, isFirst: Boolean) {
            this.anime = anime
            this.isFirst = isFirst

            title.text = anime.anime_name
            type.text = anime.get_anime_status_tran()
            rating.text = anime.anime_rating

            // Items that have not aired yet hide both the star and the rating text, so no empty
            // rating is shown.
            if (anime.isNotAiredYet()) {
                starImage.visibility = View.GONE
                rating.visibility = View.GONE
            } else {
                starImage.visibility = View.VISIBLE
                rating.visibility = View.VISIBLE
            }

            year.text = anime.anime_release_year
            // Clearing first cancels any load still pending from this recycled card's previous
            // item, so an old cover cannot land on the new item. DATA caches only the downloaded
            // source, not the resized result.
            GlideApp.with(this).clear(cover)

            GlideApp.with(this)
                .load(anime.anime_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(cover)
        }

        /**
         * Mirrors setData for manga. Here isNotYetPublished decides whether the star and rating
         * are hidden.
         */
        fun setMangaData(manga: MangaPagingItem, isFirst: Boolean) {
            this.manga = manga
            this.isFirst = isFirst

            title.text = manga.manga_name
            type.text = manga.get_manga_status_tran()
            rating.text = manga.manga_rating

            if (manga.isNotYetPublished()) {
                starImage.visibility = View.GONE
                rating.visibility = View.GONE
            } else {
                starImage.visibility = View.VISIBLE
                rating.visibility = View.VISIBLE
            }

            year.text = manga.manga_release_year
            GlideApp.with(this).clear(cover)

            GlideApp.with(this)
                .load(manga.manga_cover_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(cover)
        }

        /**
         * Implemented only by the adapter, which relays both calls to the cell's
         * AnimeListCellDelegate.
         */
        interface AnimeCellDelegate {
            fun didPressAnime(anime: Anime)
            fun didPressManga(manga: MangaPagingItem)
        }
    }
}
