/*
 * A swipeable carousel of announcement images that moves one page at a time, with a dot indicator
 * on a gradient strip along the bottom. setData replaces the whole list, and the inner adapter
 * reads the cell's model directly at each position. Each page is a PosterView. A tap on its image
 * goes to the page's delegate, which forwards it to the delegate set on this cell. Every
 * announcement gets a stable id that depends on its subtype, so pages keep their identity when the
 * list is refreshed.
 */
package com.meltavex.android.widget.epoxy

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.epoxy.Announcement
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.IndefinitePagerIndicator2
import com.meltavex.android.widget.RecyclerListView
import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatDrawable

class PosterHorizontalPagerListCell(context: Context) : FrameLayout(context) {

    interface PosterHorizontalPagerListCellDelegate {
        fun didPressImage(model: Announcement)
    }

    private var delegate: PosterHorizontalPagerListCellDelegate? = null

    fun setDelegate(delegate: PosterHorizontalPagerListCellDelegate?) {
        this.delegate = delegate
    }
    /**
     * The adapter reads this list directly. Replace it through setData so the adapter is notified
     * of the change.
     */
    var model: List<Announcement> = emptyList()

    private val listAdapter: ListAdapter

    init {
        setPadding(
            0, 0, 0, 10.dpToPx
        )

        // The third argument is reverseLayout = true, so item 0 sits at the end edge and later
        // items are placed toward the start edge.
        val layoutManager = object : LinearLayoutManager(
            context, HORIZONTAL, true
        ) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }.also {
            // This prefetches one page ahead when the carousel is nested inside another scrolling
            // list.
            it.setInitialPrefetchItemCount(1)
        }

        val recyclerView = RecyclerView(context, null).also {
            // With the item animator and layout animation removed, a full refresh swaps the pages
            // in without any animation.
            it.itemAnimator = null
            it.setLayoutAnimation(null)
            it.layoutManager = layoutManager
        }
        addView(recyclerView, -1, -2)

        listAdapter = ListAdapter(context)
        recyclerView.adapter = listAdapter
        // The snap helper stops each fling on a single page, so each full-width item acts as one
        // page.
        PagerSnapHelper().attachToRecyclerView(recyclerView)

        val gradientView = FrameLayout(context).also {
            it.setPadding(
                8.dpToPx, 8.dpToPx, 8.dpToPx,
                8.dpToPx
            )
            it.background = context.getCompatDrawable(
                R.drawable.slider_indicator_gradient
            )
        }
        // This overlay is added after the RecyclerView, so it is drawn on top of the images. It is
        // 64 tall and pinned to the bottom.
        addView(gradientView, LayoutHelper.createFrame(
            -1, 64, Gravity.BOTTOM
        ))

        val indicator = IndefinitePagerIndicator2(context).apply {
            setDotRadius(3)
            setDotSeparationDistance(8)
            setSelectedDotRadius(4)
        }
        gradientView.addView(indicator, LayoutHelper.createFrame(
            -2, -2,
            Gravity.BOTTOM or Gravity.CENTER
        ))

        // The indicator is attached after the adapter is set so that it can follow the list's
        // items and scrolling.
        indicator.attachToRecyclerView(recyclerView)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(model: List<Announcement>) {
        this.model = model
        // This redraws every page. Because ids are stable, RecyclerView can still match existing
        // holders to their items.
        listAdapter.notifyDataSetChanged()
    }


    inner class ListAdapter(
        private val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            setHasStableIds(true)
        }

        /**
         * An empty list gives zero pages and an empty carousel.
         */
        override fun getItemCount(): Int = model.size

        override fun getItemId(position: Int): Long {
            val item = model[position]
            // This when has no else branch, so it covers every Announcement subtype. Url items
            // have no id field and use the hash of their image string instead.
            return when (item) {
                is Announcement.Anime -> item.anime_id
                is Announcement.News -> item.news_id
                is Announcement.Post -> item.post_id.toLong()
                is Announcement.Url -> item.image.hashCode().toLong()
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder, position: Int
        ) {
            // The cast holds because onCreateViewHolder only ever creates PosterView items.
            with(holder.itemView as PosterView) {
                setData(this@PosterHorizontalPagerListCell.model[position])
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            val view = PosterView(context).apply {
                // The outer delegate is read when the press happens, so a setDelegate call made
                // after the pages were created still receives taps.
                delegate = object: PosterView.PosterViewDelegate {
                    override fun didPressImage(model: Announcement) {
                        this@PosterHorizontalPagerListCell
                            .delegate?.didPressImage(model)
                    }
                }
                // Full width makes each page fill the carousel, which paging one page at a time
                // relies on.
                layoutParams = RecyclerView.LayoutParams(-1, -2)
            }

            return RecyclerListView.Holder(view)
        }
    }

    internal class PosterView(
        context: Context
    ) : FrameLayout(context) {

        interface PosterViewDelegate {
            fun didPressImage(model: Announcement)
        }

        var delegate: PosterViewDelegate? = null
        var model: Announcement? = null

        val image = ImageView(context).also { image ->
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.background = ColorDrawable(
                context.getColorFromAttr(R.attr.colorSurface)
            )
        }

        init {
            // Every page has a fixed height of 190dp, whatever the image's proportions.
            addView(image,
                -1, 190.dpToPx
            )

            image.setOnClickListener {
                // A tap before the first setData finds model null and is ignored.
                model?.let {
                    delegate?.didPressImage(it)
                }
            }
        }

        fun setData(model: Announcement) {
            this.model = model
            // Clearing the image first stops a reused page from showing the previous
            // announcement's image while the new one loads.
            GlideApp.with(this).clear(image)
            GlideApp.with(this)
                .load(model.image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .into(image)
        }
    }

}
