/*
 * Shows a schedule of anime as a right-to-left grid, with full-width section headers, a progress
 * spinner and an error or empty view, all built in code with no XML layout. onCreateView builds
 * the views and keeps them in nullable fields. onViewCreated then attaches a GridLayoutManager and
 * the adapter, and observes the view model's Result state to switch which view is visible. The
 * adapter reads its rows from viewModel.getUiSections() on every call rather than from the Result
 * payload, so each Success only triggers notifyDataSetChanged. The container's onMeasure works out
 * the column count and cell size from the width, and onBindViewHolder passes that size to each
 * AnimeCell through setItemSize.
 */
package com.meltavex.android.ui.schedule

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.ui.anime.SeriesActivity
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dp
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.RecyclerListView
import com.meltavex.android.widget.epoxy.HeaderCell

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getCompatDrawable
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.isConnectedToNetwork

class ScheduleFragment : Fragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so the !! uses in onViewCreated and the
     * observer depend on being called only while the view exists.
     */
    private var _recycler: RecyclerView? = null
    private var _progress: ProgressBar? = null
    private var _errorView: ErrorView? = null

    /**
     * Assigned in onViewCreated, but the container's onMeasure sets its spanCount, so it must be
     * assigned before the first measure pass; onSaveInstanceState checks isInitialized for the
     * same reason.
     */
    lateinit var gridLayoutManager: GridLayoutManager
    private var listAdapter: ListAdapter? = null
    private val viewModel by viewModels<ScheduleViewModel> {
        ScheduleViewModel.ViewModelFactory(this)
    }

    /**
     * Both start at defaults and are overwritten in the container's onMeasure; itemSize is in
     * pixels and is what onBindViewHolder hands to each AnimeCell.
     */
    private var itemsPerRow = 3
    private var itemSize = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val frameLayout = FrameLayout(requireContext())

        val appBarLayout = AppBarLayout(requireContext())
        // The list container below gets a top margin of the same 56, so it starts under this bar.
        frameLayout.addView(
            appBarLayout, LayoutHelper.createFrame(
                MATCH_PARENT, 56
            )
        )
        val toolbar = MaterialToolbar(requireContext())
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        toolbar.setTitle(R.string.nav_schedule)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        appBarLayout.addView(
            toolbar,
            LayoutHelper.createFrame(
                MATCH_PARENT,
                MATCH_PARENT
            )
        )

        // Custom FrameLayout that recomputes the grid geometry on every measure and lays out its
        // children by gravity itself.
        val containerView = object : FrameLayout(requireContext()) {
            // While true, requestLayout is swallowed, so changing spanCount inside onMeasure
            // cannot schedule another layout pass.
            private var ignoreLayout = false
            private var lastItemSize = 0
            private var lastNotifyWidth = 0

            override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
                val notifyWidth = right - left
                // A width change means cells need a new size, so every row is rebound; the null
                // check makes this a no-op after onDestroyView has cleared the adapter.
                if (lastNotifyWidth != notifyWidth) {
                    lastNotifyWidth = notifyWidth
                    if (listAdapter != null) {
                        listAdapter?.notifyDataSetChanged()
                    }
                }
                val count = childCount
                for (i in 0 until count) {
                    val child = getChildAt(i)
                    if (child.visibility == GONE) {
                        continue
                    }
                    val params = child.layoutParams as LayoutParams
                    val width = child.measuredWidth
                    val height = child.measuredHeight
                    var gravity = params.gravity
                    // -1 is FrameLayout's unspecified gravity; such children are placed top-left.
                    if (gravity == -1) {
                        gravity = Gravity.TOP or Gravity.LEFT
                    }
                    val childLeft: Int
                    val childTop: Int
                    when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                        Gravity.CENTER_HORIZONTAL -> childLeft =
                            (right - left - width) / 2 + params.leftMargin - params.rightMargin
                        Gravity.RIGHT -> childLeft = right - left - width - params.rightMargin - paddingRight
                        Gravity.LEFT -> childLeft = paddingLeft + params.leftMargin
                        else -> childLeft = paddingLeft + params.leftMargin
                    }
                    childTop = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                        Gravity.CENTER_VERTICAL -> (bottom - paddingBottom - top - height) / 2 + params.topMargin - params.bottomMargin
                        Gravity.BOTTOM -> bottom - paddingBottom - top - height - params.bottomMargin
                        Gravity.TOP -> paddingTop + params.topMargin
                        else -> params.topMargin
                    }
                    child.layout(
                        childLeft,
                        childTop,
                        childLeft + width,
                        childTop + height
                    )
                }
            }

            // GridLayoutManager requests a layout when spanCount changes, and that request travels
            // up to this parent, where it is dropped during onMeasure.
            override fun requestLayout() {
                if (ignoreLayout) {
                    return
                }
                super.requestLayout()
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val heightSize = MeasureSpec.getSize(heightMeasureSpec)
                val widthSize = MeasureSpec.getSize(widthMeasureSpec)

                // Derive the column count and cell size from the available width
                itemsPerRow = if (resources.getInteger(R.integer.grid_list_x3) > 3) 4 else 3
                ignoreLayout = true
                // 22dp is taken off the width before dividing; e.g. 1080px at density 3 leaves
                // 1080 - 66 = 1014, and 1014 / 3 = 338px per cell.
                val spacing = 12.dpToPx + 10.dpToPx
                itemSize = (widthSize - spacing) / itemsPerRow

                // Rebinding only when the size actually changes avoids a rebind on every measure;
                // the notify goes through AndroidUtilities.runOnUIThread instead of being called
                // inline during measurement.
                if (lastItemSize != itemSize) {
                    lastItemSize = itemSize
                    AndroidUtilities.runOnUIThread {
                        listAdapter?.notifyDataSetChanged()
                    }
                }
                gridLayoutManager.spanCount = itemsPerRow
                ignoreLayout = false

                // The height is forced to EXACTLY the incoming size, whatever the parent's mode,
                // so children fill all the space they are given.
                val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
                setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(newHeightMeasureSpec)
                )

                val count = childCount
                for (i in 0 until count) {
                    val child = getChildAt(i)
                    if (child == null || child.visibility == GONE) {
                        continue
                    }
                    measureChildWithMargins(child, widthMeasureSpec, 0, newHeightMeasureSpec, 0)
                }
            }
        }

        frameLayout.addView(
            containerView, LayoutHelper.createFrame(
                MATCH_PARENT, MATCH_PARENT, 0f, 56f, 0f, 0f
            )
        )

        val recycler = RecyclerView(requireContext())
        // The 46dp bottom padding, together with clipToPadding = false, lets the last row scroll
        // above the bottom edge while the padding area still draws content.
        recycler.setPadding(
            3.5f.dp, 0,
            3.5f.dp, 46.dpToPx
        )
        recycler.clipToPadding = false
        recycler.isHorizontalScrollBarEnabled = false
        recycler.isVerticalScrollBarEnabled = false
        // No item animator, so the repeated notifyDataSetChanged calls from measuring and state
        // changes rebind without animating.
        recycler.itemAnimator = null
        recycler.layoutAnimation = null

        containerView.addView(
            recycler, LayoutHelper.createFrame(
                MATCH_PARENT,
                MATCH_PARENT
            )
        )

        this._recycler = recycler

        val progress = ProgressBar(requireContext())
        progress.visibility = View.GONE

        // The progress bar and error view sit in the outer frame, centered over the whole screen
        // and not only the list area, and start hidden until the first state arrives.
        frameLayout.addView(
            progress, LayoutHelper.createFrame(
                WRAP_CONTENT,
                WRAP_CONTENT, Gravity.CENTER
            )
        )

        this._progress = progress

        val errorView = ErrorView(requireContext())
        errorView.visibility = View.GONE

        frameLayout.addView(
            errorView, LayoutHelper.createFrame(
                WRAP_CONTENT,
                WRAP_CONTENT, Gravity.CENTER
            )
        )
        this._errorView = errorView

        return frameLayout
    }

    /**
     * The fragment can outlive its views, so all view references and the adapter are dropped here;
     * the container's notify calls then find a null adapter.
     */
    override fun onDestroyView() {
        _recycler = null
        _progress = null
        _errorView = null
        listAdapter = null
        super.onDestroyView()
    }

    /**
     * The grid's scroll position is stored under this key and read back at the end of
     * onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (::gridLayoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", gridLayoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses the same rule as the container's onMeasure, so the first layout already has the
        // right column count.
        itemsPerRow = if (resources.getInteger(R.integer.grid_list_x3) > 3) 4 else 3

        gridLayoutManager = object : GridLayoutManager(requireContext(), itemsPerRow) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }

            // Always true, so columns fill from right to left whatever the device locale.
            override fun isLayoutRTL(): Boolean {
                return true
            }
        }

        _recycler!!.layoutManager = gridLayoutManager
        // Header rows, view type 0, take every span and so fill a whole row; anime rows take one
        // span. With 3 columns, a header uses 3 spans and each anime uses 1.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (listAdapter?.getItemViewType(position)) {
                    0 -> (gridLayoutManager).spanCount
                    else -> 1
                }
            }
        }
        listAdapter = ListAdapter(requireContext())
        _recycler!!.adapter = listAdapter

        // Retrying calls getAnimeScheduleFlow on the view model again; the observer below reacts
        // to whatever state follows.
        _errorView!!.binding.btnTryAgain.setOnClickListener {
            viewModel.getAnimeScheduleFlow()
        }

        // Exactly one of the three views is visible in each branch; any other Result value leaves
        // visibility unchanged.
        viewModel.getState().observe(viewLifecycleOwner) { result ->
            if (result == Result.Loading) {
                _errorView!!.visibility = View.GONE
                _progress!!.visibility = View.VISIBLE
                _recycler!!.visibility = View.GONE
            } else if (result is Result.Success) {
                _errorView!!.visibility = View.GONE
                _progress!!.visibility = View.GONE
                _recycler!!.visibility = View.VISIBLE

                // The adapter reads viewModel.getUiSections() and not result.data, so this notify
                // is what makes the new sections appear.
                listAdapter?.notifyDataSetChanged()

                // An empty success replaces the list with the error view showing its empty
                // message.
                if (result.data.isEmpty()) {
                    _progress!!.visibility = View.GONE
                    _recycler!!.visibility = View.GONE
                    _errorView!!.visibility = View.VISIBLE
                    _errorView!!.showEmpty("لا توجد بيانات")
                }
            } else if (result is Result.Error) {
                _recycler!!.visibility = View.GONE
                _progress!!.visibility = View.GONE
                _errorView!!.visibility = View.VISIBLE

                // The connectivity check picks between the network error and the generic error
                // message.
                if (!requireActivity().isConnectedToNetwork()) {
                    _errorView!!.showNetworkError()
                } else {
                    _errorView!!.showUnknownError()
                }
            }
        }

        // Restored after the adapter is set, so the saved scroll position is applied to a list
        // that already has its adapter.
        if (savedInstanceState != null) {
            val state = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            gridLayoutManager.onRestoreInstanceState(state)
        }
    }

    /**
     * Holds no data of its own; count, ids, types and bound items all come from
     * viewModel.getUiSections() at call time.
     */
    inner class ListAdapter(val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        init {
            // Stable ids require each section's id to be unique across the list, or RecyclerView
            // will mix up rows.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return viewModel.getUiSections().count()
        }

        override fun getItemId(position: Int): Long {
            return viewModel.getUiSections()[position].id
        }

        /**
         * Types 0 and 1 must agree with the span lookup in onViewCreated and with
         * onCreateViewHolder, which throws for any other value.
         */
        override fun getItemViewType(position: Int): Int {
            return when (viewModel.getUiSections()[position]) {
                is ScheduleSectionUi.HeaderItem -> 0
                else -> 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = when (viewType) {
                0 -> HeaderCell(context).apply {
                    setPadding(
                        6.dpToPx, 14.dpToPx,
                        6.dpToPx, 8.dpToPx
                    )
                }
                /*Item view type*/
                1 -> AnimeCell(context).apply {
                    // Pressing a cell opens SeriesActivity for that anime's id and name.
                    delegate = object : AnimeCell.AnimeCellDelegate {
                        override fun didPressAnime(anime: Anime) {
                            val ctx = requireContext()
                            startActivity(SeriesActivity.animeIntent(ctx, anime.anime_id, anime.anime_name))
                        }
                    }
                }
                else -> throw IllegalStateException("not supported viewType")
            }
            return RecyclerListView.Holder(view)
        }

        /**
         * An anime cell gets the current itemSize before its data, so each rebind from a size
         * change resizes the cell; tag records the bound position.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = viewModel.getUiSections()[position]
            if (item is ScheduleSectionUi.AnimeItem) {
                val cell = holder.itemView as AnimeCell
                cell.tag = position
                cell.setItemSize(itemSize)
                cell.setData(item.data)
            } else if (item is ScheduleSectionUi.HeaderItem) {
                (holder.itemView as HeaderCell).setData(item.title)
            }
        }
    }

    /**
     * Grid cell with a rounded cover card showing the year along its bottom, a one-line title and
     * a status row with type, star and rating.
     */
    private class AnimeCell(context: Context) : FrameLayout(context) {

        val container: LinearLayout
        val card: FrameLayout
        val cover: ShapeableImageView
        val year: TextView
        val title: TextView
        val type: TextView
        val rating: TextView
        val starImage: AppCompatImageView

        var delegate: AnimeCellDelegate? = null
        var anime: Anime? = null

        /**
         * Until setItemSize runs, onMeasure uses fixed fallback sizes; the dp defaults match the
         * 80 by 163 container and the 124-high card below.
         */
        private var itemSizeChanged = false
        private var itemWidthSize = AndroidUtilities.dp(80f)
        private var itemHeightSize = AndroidUtilities.dp(163f)
        private var imageHeightSize = AndroidUtilities.dp(124f)

        init {
            container = LinearLayout(context)
            container.orientation = LinearLayout.VERTICAL
            container.background = getDrawableFromAttr(context, R.attr.selectableItemBackground)
            // Width and height here are starting values; setItemSize later overwrites them
            // directly in these layout params.
            addView(container, LayoutHelper.createFrame(80, 163, Gravity.CENTER))


            // A ViewGroup skips onDraw unless setWillNotDraw(false) is called; the card then fills
            // a 4dp rounded rect using the shared FeelingCell.fillPaint and
            // AndroidUtilities.rectTmp, setting the paint's color on each draw.
            card = object : FrameLayout(context) {
                init {
                    setWillNotDraw(false)
                }

                override fun onDraw(canvas: Canvas) {
                    val radius = 4.dpToPx.toFloat()
                    AndroidUtilities.rectTmp.set(
                        0F, 0F,
                        measuredWidth.toFloat(),
                        measuredHeight.toFloat()
                    )
                    FeelingCell.fillPaint.color = getCompatColor(context, android.R.color.transparent)
                    canvas.drawRoundRect(AndroidUtilities.rectTmp, radius, radius, FeelingCell.fillPaint)
                }
            }
            container.addView(card, LayoutHelper.createLinear(MATCH_PARENT, 124))


            cover = ShapeableImageView(context)
            cover.background = ColorDrawable(getColorFromAttr(context, R.attr.colorSurface))
            // The cover's 4dp corners match the card's drawn radius.
            cover.shapeAppearanceModel = ShapeAppearanceModel.Builder()
                .setAllCornerSizes(4.dpToPx.toFloat())
                .build()
            cover.scaleType = ImageView.ScaleType.CENTER_CROP
            card.addView(cover, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))

            year = TextView(context)
            year.gravity = Gravity.END
            year.setTextColor(Color.WHITE)
            year.textSize = 12f
            year.setPadding(
                8.dpToPx, 8.dpToPx,
                8.dpToPx, 8.dpToPx
            )
            year.setTypeface(year.typeface, Typeface.BOLD);
            // The gradient drawable sits behind the white year text, which is pinned to the card's
            // bottom edge.
            year.background = getCompatDrawable(context, R.drawable.gradient_shadow)

            card.addView(year, LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))


            title = TextView(context)
            title.setLines(1)
            title.maxLines = 1
            title.isSingleLine = true
            title.ellipsize = TextUtils.TruncateAt.END
            container.addView(
                title, LayoutHelper.createLinear(
                    MATCH_PARENT,
                    19, 8f, 8f, 8f, 0f
                )
            )

            val status = LinearLayout(context)
            status.orientation = LinearLayout.HORIZONTAL
            container.addView(status, LayoutHelper.createLinear(MATCH_PARENT, 16, 8f, 4f, 8f, 8f))

            type = TextView(context)
            type.setLines(1)
            type.maxLines = 1
            type.isSingleLine = true
            type.ellipsize = TextUtils.TruncateAt.END
            type.textSize = 12f
            type.setTextColor(getColorFromAttr(context, android.R.attr.textColorSecondary))
            status.addView(type, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT))

            val space = Space(context)
            status.addView(space, LayoutHelper.createFrame(4, WRAP_CONTENT))

            starImage = AppCompatImageView(context)
            starImage.setImageResource(R.drawable.ic_star_orange_600_18dp)
            status.addView(starImage, LayoutHelper.createFrame(
                12, 12, Gravity.CENTER,
                0f, 0f, 4f, 0f
            ))

            rating = TextView(context)
            rating.setLines(1)
            rating.maxLines = 1
            rating.isSingleLine = true
            rating.ellipsize = TextUtils.TruncateAt.END
            rating.textSize = 12f
            rating.setTextColor(getColorFromAttr(context, android.R.attr.textColorSecondary))
            status.addView(rating, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT))

            // Clicks do nothing until setData has stored an anime.
            container.setOnClickListener {
                anime?.let { safeAnime ->
                    delegate?.didPressAnime(safeAnime)
                }
            }
        }

        /**
         * After setItemSize the cell is measured at exactly the computed size plus 5dp in each
         * direction; before that it uses a fixed 86dp by 163dp.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            if (itemSizeChanged) {
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(
                        itemWidthSize + 5.dpToPx,
                        MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.makeMeasureSpec(
                        itemHeightSize + 5.dpToPx,
                        MeasureSpec.EXACTLY
                    )
                )
            } else {
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(
                        86.dpToPx,
                        MeasureSpec.EXACTLY
                    ),
                    MeasureSpec.makeMeasureSpec(
                        163.dpToPx,
                        MeasureSpec.EXACTLY
                    )
                )
            }
        }

        /**
         * Rating and star are hidden for titles that have not aired yet and shown again otherwise,
         * so a recycled cell never keeps the previous title's state.
         */
        fun setData(anime: Anime) {
            this.anime = anime

            title.text = anime.anime_name
            type.text = anime.get_anime_status_tran()
            rating.text = anime.anime_rating
            if (anime.isNotAiredYet()) {
                rating.visibility = View.GONE
                starImage.visibility = View.GONE
            } else {
                rating.visibility = View.VISIBLE
                starImage.visibility = View.VISIBLE
            }

            year.text = anime.anime_release_year

            // Clearing first cancels any load still pending from a previous binding of this
            // recycled cell before the new cover is requested.
            GlideApp.with(this).clear(cover)
            GlideApp.with(this).load(anime.anime_cover_image_url)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(android.R.color.transparent)
                .into(cover)
        }

        /**
         * The first product is used only to derive the image height and is then replaced. For size
         * 338 at density 3: 338 × 2.0328 gives 687, 687 × 0.76086956 gives 522 for the image, and
         * the final height is 165 + 522 = 687px.
         */
        fun setItemSize(size: Int) {
            itemWidthSize = size

            // Height follows the width at a fixed ratio.
            itemHeightSize = (size * 2.0328f).toInt()

            imageHeightSize = (itemHeightSize * 0.76086956f).toInt()
            itemHeightSize  = 55.dpToPx + imageHeightSize

            // The container and card layout params are changed in place; the new sizes apply on
            // the next layout pass, and the flag switches onMeasure to the computed size.
            val containerParams = container.layoutParams
            containerParams.width = itemWidthSize
            containerParams.height = itemHeightSize


            val cardParams = card.layoutParams
            cardParams.height = imageHeightSize
            itemSizeChanged = true
        }

        /**
         * Implemented in onCreateViewHolder to open the series screen for the pressed anime.
         */
        interface AnimeCellDelegate {
            fun didPressAnime(anime: Anime)
        }
    }

}
