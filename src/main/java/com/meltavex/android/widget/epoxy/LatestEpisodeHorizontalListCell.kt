/*
 * Shows a horizontally scrolling row of anime cards, each with its latest episode, and reports
 * taps on a card or on its episode label. The outer list owns the model, and the inner adapter
 * reads it directly to count, identify and bind items. Each bound card has its own delegate, which
 * the adapter forwards to the list's delegate. Call setData, not setModel, when the row should
 * redraw with new items.
 */
package com.meltavex.android.widget.epoxy

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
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
import com.meltavex.android.model.epoxy.AnimeLatestEpisode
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
 * A RecyclerView that is its own adapter host. The model and delegate live here, and the inner
 * adapter reads both at the moment it needs them.
 */
class LatestEpisodeHorizontalListCell(context: Context) : RecyclerView(context) {

    /**
     * Receives taps forwarded from the cards. didPressAnime fires for a tap on the card body, and
     * didPressEpisode for a tap on the episode label.
     */
    interface LatestEpisodeHorizontalListCellDelegate {
        fun didPressAnime(anime: AnimeLatestEpisode)
        fun didPressEpisode(anime: AnimeLatestEpisode)
    }

    /**
     * Nullable. While it is null, taps are silently dropped. It is read on each tap, so it can be
     * set before or after cards are created.
     */
    private var delegate: LatestEpisodeHorizontalListCellDelegate? = null
    /**
     * Shared with LatestEpisodeListAdapter, whose item count, ids and bound items all index into
     * this list.
     */
    private var model: List<AnimeLatestEpisode> = listOf()
    private val listAdapter: LatestEpisodeListAdapter

    init {
        // The third argument turns on reverse layout, so position 0 is laid out from the end of
        // the row rather than the start.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(context, HORIZONTAL, true) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }
        // Only matters when this row is nested in another RecyclerView: four cards are prefetched
        // as the row scrolls into view.
        layoutManager.initialPrefetchItemCount = 4
        // Removing the animators means every notifyDataSetChanged swaps content instantly, with no
        // change animations.
        itemAnimator = null
        layoutAnimation = null
        // With padding left unclipped, cards scroll through the 12dp side padding instead of being
        // cut off at its edge.
        clipToPadding = false
        setPadding(12.dpToPx, 8.dpToPx, 12.dpToPx, 8.dpToPx)
        listAdapter = LatestEpisodeListAdapter(context)
        setLayoutManager(layoutManager)
        adapter = listAdapter
    }

    fun getModel(): List<AnimeLatestEpisode> {
        return model
    }

    /**
     * Swaps the list without notifying the adapter. The adapter may then report a stale count
     * until something else triggers a refresh.
     */
    fun setModel(model: List<AnimeLatestEpisode>) {
        this.model = model
    }

    /**
     * Replaces the list and rebinds every visible card. Any stable id still present keeps its
     * view.
     */
    fun setData(model: List<AnimeLatestEpisode>) {
        this.model = model
        listAdapter.notifyDataSetChanged()
    }

    fun getDelegate(): LatestEpisodeHorizontalListCellDelegate? {
        return delegate
    }

    fun setDelegate(delegate: LatestEpisodeHorizontalListCellDelegate?) {
        this.delegate = delegate
    }

    /**
     * One 125dp-wide card. It holds a 175dp cover with the episode name overlaid at the bottom,
     * then a title and a status/rating row below.
     */
    internal class LatestEpisodeView(context: Context) : FrameLayout(context) {

        interface LatestEpisodeCellDelegate {
            fun didPressAnime(anime: AnimeLatestEpisode)
            fun didPressEpisode(anime: AnimeLatestEpisode)
        }

        /**
         * Set by the adapter when the view is created. Taps are ignored while it or anime is null.
         */
        var delegate: LatestEpisodeCellDelegate? = null

        val cover: ShapeableImageView
        /**
         * Written by setData and read in onMeasure to decide whether the trailing 8dp gap is
         * added.
         */
        var isFirst: Boolean = false
        val title: TextView
        val episodeName: TextView
        val type: TextView
        val rating: TextView
        val card: FrameLayout
        val container: FrameLayout
        val starImage: AppCompatImageView
        /**
         * Null until the first setData, so taps before binding do nothing.
         */
        var anime: AnimeLatestEpisode? = null

        init {
            container = FrameLayout(context)
            container.setForeground(context.getDrawableFromAttr(R.attr.selectableItemBackground))
            addView(container, LayoutHelper.createFrame(125, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT or Gravity.TOP))

            // Fills a rounded rect behind the cover. FeelingCell.fillPaint is shared with other
            // code, so its color is reassigned before every draw.
            card = object : FrameLayout(context) {
                override fun onDraw(canvas: Canvas) {
                    val size = 4.dpToPx.toFloat()
                    val rectTmp = AndroidUtilities.rectTmp
                    rectTmp.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                    FeelingCell.fillPaint.color = context.getCompatColor(android.R.color.transparent)
                    canvas.drawRoundRect(rectTmp, size, size, FeelingCell.fillPaint)
                }
            }
            // A FrameLayout skips onDraw by default, so this is needed for the rounded fill to be
            // drawn at all.
            card.setWillNotDraw(false)
            container.addView(card, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT or Gravity.TOP))
            cover = ShapeableImageView(context)
            cover.background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
            cover.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(
                4.dpToPx.toFloat()
            ).build()
            cover.scaleType = ImageView.ScaleType.CENTER_CROP
            card.addView(cover, LayoutHelper.createFrame(125, 175))
            episodeName = TextView(context)
            episodeName.gravity = Gravity.START
            episodeName.setTextColor(0xffffffff.toInt())
            episodeName.textSize = 12f
            val padding = 8.dpToPx
            episodeName.setPadding(padding, padding, padding, padding)
            episodeName.setTypeface(episodeName.typeface, Typeface.BOLD)
            episodeName.setBackground(context.getCompatDrawable(R.drawable.gradient_shadow))
            episodeName.setLayerType(LAYER_TYPE_SOFTWARE, null)
            episodeName.setShadowLayer(30f, 0f, 0f, Color.RED)

            // Width -1 and height -2 make the label full width and as tall as its text, pinned to
            // the cover's bottom edge over the gradient background.
            card.addView(episodeName, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM))

            title = TextView(context)
            container.addView(
                title, LayoutHelper.createFrame(
                    -1, -2, Gravity.BOTTOM, 8f, 8f, 8f, 28f
                )
            )

            val bottomSection = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
            }
            container.addView(bottomSection, LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM, 8f, 0f, 8f, 8f))
            type = TextView(context)
            type.setLines(1)
            type.setMaxLines(1)
            type.setSingleLine(true)
            type.ellipsize = TextUtils.TruncateAt.END
            type.textSize = 12f
            type.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))

            bottomSection.addView(type, LayoutHelper.createFrame(-2, -2))
            bottomSection.addView(
                Space(context),
                LayoutHelper.createFrame(4, -2)
            )
            starImage = AppCompatImageView(context)
            starImage.setImageResource(R.drawable.ic_star_orange_600_18dp)
            bottomSection.addView(
                starImage,
                LayoutHelper.createFrame(12, 12, Gravity.CENTER, 0f, 0f, 4f, 0f)
            )
            rating = TextView(context)
            rating.setLines(1)
            rating.setMaxLines(1)
            rating.setSingleLine(true)
            rating.ellipsize = TextUtils.TruncateAt.END
            rating.textSize = 12f
            rating.setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            bottomSection.addView(rating, LayoutHelper.createFrame(-2, -2))

            // The episode label is clickable and sits inside the container. A tap on it is
            // consumed there, so it fires only didPressEpisode.
            container.setOnClickListener {
                anime?.let { anime -> delegate?.didPressAnime(anime) }
            }
            episodeName.setOnClickListener {
                anime?.let { anime -> delegate?.didPressEpisode(anime) }
            }

        }

        /**
         * Ignores the parent's specs and fixes the size. The first item is 125dp wide and every
         * other item is 133dp, always 230dp tall. The content stays 125dp anchored left, so the
         * extra 8dp acts as a gap.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(
                    (125 + if (isFirst) 0 else 8).dpToPx,
                    MeasureSpec.EXACTLY
                ),
                MeasureSpec.makeMeasureSpec(
                    230.dpToPx,
                    MeasureSpec.EXACTLY
                )
            )
        }

        /**
         * Called from onBindViewHolder before layout, so the new isFirst value is seen by the next
         * measure pass.
         */
        fun setData(anime: AnimeLatestEpisode, isFirst: Boolean) {
            this.anime = anime
            this.isFirst = isFirst
            title.text = anime.anime_name
            type.text = anime.get_anime_status_tran()
            rating.text = anime.anime_rating

            // Unaired shows hide both the star and the rating. GONE also removes their space from
            // the bottom row.
            if (anime.isNotAiredYet()) {
                starImage.visibility = GONE
                rating.visibility = GONE
            } else {
                starImage.visibility = VISIBLE
                rating.visibility = VISIBLE
            }
            episodeName.text = anime.latest_episode_name

            // Clearing first stops a recycled card from showing the previous anime's cover, or
            // receiving its late result, while the new one loads.
            GlideApp.with(this)
                .clear(cover)
            GlideApp
                .with(this)
                .load(anime.anime_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(cover)
        }

    }

    /**
     * An inner class, so it reads the outer model and delegate directly rather than keeping
     * copies.
     */
    internal inner class LatestEpisodeListAdapter(val context: Context) : Adapter<RecyclerView.ViewHolder>() {

        init {
            // Ids come from anime_id. Two entries with the same anime_id would produce the same
            // id.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return model.size
        }

        override fun getItemId(position: Int): Long {
            return model[position].anime_id
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LatestEpisodeView(context)
            // Bridges each card's delegate to the list's delegate, which is looked up on every
            // tap.
            view.delegate = object : LatestEpisodeView.LatestEpisodeCellDelegate {
                override fun didPressAnime(anime: AnimeLatestEpisode) {
                    delegate?.didPressAnime(anime)
                }

                override fun didPressEpisode(anime: AnimeLatestEpisode) {
                    delegate?.didPressEpisode(anime)
                }

            }
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates LatestEpisodeView.
            val view = holder.itemView as LatestEpisodeView
            // Only position 0 is flagged first, so only that card drops the 8dp gap.
            view.setData(model[position], position == 0)
        }

    }
}
