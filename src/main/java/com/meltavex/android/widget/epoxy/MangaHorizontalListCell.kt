/*
 * Shows a horizontal, reversed row of manga cards, each with a cover, release year, title, status
 * and rating, and forwards taps on a card to a delegate. Callers pass the list through setData,
 * which stores it in model and rebinds every item; the inner adapter reads model by position, and
 * each bound MangaView gets its manga and whether it is at position 0. Card views come from the
 * RecycledViewPool passed in, so rows that share one pool can reuse each other's MangaViews. A tap
 * goes from a card's container to its own delegate and then to this cell's delegate.
 */
package com.meltavex.android.widget.epoxy

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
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
import com.meltavex.android.model.epoxy.Manga
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable
import io.wax911.support.getDrawableFromAttr

class MangaHorizontalListCell          (
    context: Context,
    mangaViewPool: RecyclerView.RecycledViewPool,
    enableNestedScrolling: Boolean = true,
) : RecyclerView(context) {

    /**
     * The adapter reads this list directly, so assigning it without calling setData leaves the
     * shown items stale until something else triggers a rebind.
     */
    var model           : List<Manga> = listOf()
    private var delegate        : MangaListCellDelegate? = null

    /**
     * Can be set or replaced after cards exist, because every card's forwarding delegate looks up
     * this field only when a press happens.
     */
    fun setDelegate(delegate: MangaListCellDelegate?) {
        this.delegate = delegate
    }

    private val listAdapter: AnimeListAdapter

    init {
        // RecyclerView's own call is used here; when false, this row does not join nested
        // scrolling with a scrolling parent.
        setNestedScrollingEnabled(enableNestedScrolling)
        // Sharing one pool lets several rows built with the same pool reuse MangaViews instead of
        // inflating new ones.
        setRecycledViewPool(mangaViewPool)

        // reverseLayout is true, so position 0 is placed at the end where layout begins and later
        // items extend away from it.
        val linearLayoutManager = object : LinearLayoutManager(context, HORIZONTAL, true) {
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }

        // RecyclerView uses this count when the row is nested in another RecyclerView and
        // prefetched by it, so four cards can be ready before the row scrolls into view.
        linearLayoutManager.initialPrefetchItemCount = 4

        // With no item animator and no layout animation, a full notifyDataSetChanged swaps content
        // at once without fades.
        itemAnimator    = null
        layoutAnimation = null
        // Items can draw into the 12dp side padding while scrolling instead of being cut at the
        // padded edge.
        clipToPadding   = false
        setPadding(12.dpToPx, 8.dpToPx, 12.dpToPx, 8.dpToPx)
        listAdapter = AnimeListAdapter(context)
        this.setLayoutManager(linearLayoutManager)
        this.setAdapter(listAdapter)
    }

    /**
     * notifyDataSetChanged rebinds every visible card. Because stable IDs are on, views for
     * unchanged manga_id values can be kept instead of rebuilt.
     */
    fun setData(model: List<Manga>) {
        this.model = model
        listAdapter.notifyDataSetChanged()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    inner class AnimeListAdapter(val context: Context) : Adapter<ViewHolder>() {

        init {
            // With stable IDs, each manga_id in one list must be unique, as RecyclerView requires.
            this.setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return model.size
        }

        override fun getItemId(position: Int): Long {
            return model[position].manga_id
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The cast holds only because onCreateViewHolder always wraps a MangaView.
            with(holder.itemView as MangaView) {
                setData(
                    manga   = model[position],
                    isFirst = position == 0,
                );
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return RecyclerListView.Holder(
                MangaView(context).apply {
                    // Each card gets its own small delegate that forwards to the outer cell's
                    // delegate, which may be null, in which case the press is dropped.
                    delegate = object : MangaView.MangaViewDelegate {
                        override fun didPressManga(manga: Manga) {
                            this@MangaHorizontalListCell.delegate?.didPressManga(manga)
                        }
                    }
                })
        }

    }

    /**
     * One card: a 125dp-wide clickable container holding a 125x175dp card with the cover and year,
     * and below it the title and a status/star/rating row. setData must be called before taps do
     * anything, since manga stays null until then.
     */
    class MangaView(context: Context) : FrameLayout(context) {

        val container   = FrameLayout(context)
        /**
         * setWillNotDraw(false) is needed for a FrameLayout's onDraw to run at all.
         */
        val card        = object : FrameLayout(context) {
            init {
                setWillNotDraw(false)
            }

            // The shared FeelingCell.fillPaint gets its colour set on every draw because other
            // code can change that same paint between draws.
            override fun onDraw(canvas: Canvas) {
                val rad     = 4.dpToPx.toFloat()
                AndroidUtilities.rectTmp
                    .set(
                        0f,
                        0f,
                        measuredWidth.toFloat(),
                        measuredHeight.toFloat(),
                    )
                FeelingCell.fillPaint.setColor(
                    getCompatColor(
                        context,
                        android.R.color.transparent
                    ))
                canvas.drawRoundRect(AndroidUtilities.rectTmp, rad, rad, FeelingCell.fillPaint)
            }


        }
        val cover       = ShapeableImageView(context)
        val year        = TextView(context)
        val title       = TextView(context)
        val type        = TextView(context)
        val starImage   = AppCompatImageView(context)
        val rating      = TextView(context)

        /**
         * Stays null until the first setData; the click listener checks it.
         */
        var manga       : Manga? = null
        var delegate    : MangaViewDelegate? = null
        /**
         * Read by onMeasure to drop the 8dp gap for position 0.
         */
        var isFirst: Boolean = false

        init {
            addView(
                container,
                LayoutHelper.createFrame(
                    125,
                    LayoutParams.MATCH_PARENT,
                    Gravity.TOP or Gravity.LEFT,
                ))

            container.foreground = getDrawableFromAttr(context, R.attr.selectableItemBackground)

            card.let {
                container.addView(
                    it,
                    LayoutHelper.createFrame(
                        125,
                        175,
                        Gravity.TOP or Gravity.LEFT,
                    ))
            }

            cover.let {

                // The surface-coloured background shows behind the cover while the image loads or
                // if it fails.
                it.background   = ColorDrawable(getColorFromAttr(context, R.attr.colorSurface))
                it.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                    .setAllCornerSizes(4.dpToPx.toFloat())
                    .build()
                it.scaleType    = ImageView.ScaleType.CENTER_CROP

                card.addView(
                    it,
                    LayoutHelper.createFrame(
                        125,
                        175
                    ))
            }

            with(year) {
                gravity = Gravity.END
                setTextColor(Color.WHITE)
                textSize    = 12f
                setPadding(8.dpToPx, 8.dpToPx, 8.dpToPx, 8.dpToPx)
                setTypeface(typeface, Typeface.BOLD)
                // The gradient shadow behind the year keeps the white text readable over bright
                // covers.
                background  = getCompatDrawable(
                    context,
                    R.drawable.gradient_shadow,
                )

                card.addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                    ))
            }

            with(title) {
                setLines(1)
                maxLines    = 1
                isSingleLine = true
                ellipsize    = TextUtils.TruncateAt.END

                // Bottom-aligned like the subtitle row but given a larger last margin value, so
                // the title sits above the status/rating row.
                container.addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                        8f,
                        8f,
                        8f,
                        28f,
                    ))
            }

            val subtitle    = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL

                container.addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM,
                        8f,
                        0f,
                        8f,
                        8f,
                    ))
            }

            with(type) {
                setLines(1)
                maxLines    = 1
                isSingleLine = true
                ellipsize    = TextUtils.TruncateAt.END
                textSize    = 12f
                setTextColor(getColorFromAttr(context, android.R.attr.textColorSecondary))

                subtitle.addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                    ))
            }


            // Fixed 4-wide gap between the status text and the star.
            subtitle.addView(
                Space(context),
                LayoutHelper.createFrame(
                    4,
                    LayoutParams.WRAP_CONTENT,
                ))

            with(starImage) {
                setImageResource(R.drawable.ic_star_orange_600_18dp)
                subtitle.addView(
                    this,
                    LayoutHelper.createFrame(
                        12,
                        12,
                        Gravity.CENTER,
                        0f,
                        0f,
                        4f,
                        0f,
                    ))
            }

            with(rating) {
                setLines(1)
                maxLines    = 1
                isSingleLine = true
                ellipsize    = TextUtils.TruncateAt.END
                textSize    = 12f
                setTextColor(getColorFromAttr(context, android.R.attr.textColorSecondary))

                subtitle.addView(
                    this,
                    LayoutHelper.createFrame(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT,
                    ))
            }

            // Clicks before setData, while manga is null, do nothing.
            container.setOnClickListener {
                manga?.also { manga -> delegate?.didPressManga(manga) }
            }

        }

        /**
         * Views are recycled, so every field, visibility included, is set on each bind; leaving
         * one out would show a previous manga's state.
         */
        fun setData(manga: Manga, isFirst: Boolean) {
            this.manga      = manga
            this.isFirst    = isFirst
            title.text      = manga.manga_name
            type.text       = manga._manga_status_tran
            rating.text     = manga.manga_rating

            // Unpublished manga hide both the star and the rating so no empty score is shown.
            if (manga.isNotYetPublished) {
                starImage.visibility= View.GONE
                rating.visibility   = View.GONE
            } else {
                starImage.visibility= View.VISIBLE
                rating.visibility   = View.VISIBLE
            }

            year.text       = manga.manga_release_year

            // Clearing first cancels any load still pending for this recycled ImageView, so a
            // previous manga's cover cannot land on this one.
            GlideApp
                .with(this)
                .clear(cover)

            GlideApp
                .with(this)
                .load(manga.manga_cover_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(cover)
        }

        /**
         * Width is forced to 125dp plus 8dp, or 125dp for position 0, and height to 230dp. The
         * container is pinned top-left, so the extra 8dp lies to its right as spacing; for example
         * a middle card measures 133dp wide and the first 125dp.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    ((if(isFirst) 0 else 8)
                            + 125).dpToPx,
                    MeasureSpec.EXACTLY,
                ),
                MeasureSpec.makeMeasureSpec(
                    230.dpToPx,
                    MeasureSpec.EXACTLY,
                ),
            )
        }

        interface MangaViewDelegate {
            fun didPressManga(manga: Manga)
        }
    }

    interface MangaListCellDelegate {
        fun didPressManga(manga: Manga)
    }

}
