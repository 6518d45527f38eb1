/*
 * Shows a draggable bottom sheet listing avatar frames in a grid whose data pages in from
 * PremiumBorderShopViewModel and whose taps go to a delegate. onCreateView builds a drag handle
 * and a custom FrameLayout whose measure pass sets the column count and the cell size, then stores
 * both in fields that the span lookup and the adapter read. Scrolling near the end asks the view
 * model for the next page. The observer in onViewCreated turns view-model results into adapter
 * notifications. Each adapter notification first refreshes the row count from
 * viewModel.searchResult.
 */
package com.meltavex.android.ui.premium

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.user.AvatarFrameItem
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.getDisplayCompat
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

/**
 * The grid uses pixel-based spans, so spanCount equals the full row width in pixels and each
 * cell's span is its own width plus the gap after it.
 */
class PremiumBorderShopBottomSheet : BottomSheetDialogFragment() {
    /**
     * Receives the frame item of any tapped cell; while it is null, taps do nothing.
     */
    var delegate: PremiumBorderShopBottomSheetDelegate? = null
    private lateinit var layoutManager: GridLayoutManager
    /**
     * Set in onCreateView and cleared in onDestroyView, so it only exists while the view does.
     */
    var listAdapter: ListAdapter? = null
    /**
     * The view model is scoped to this fragment and built by its own factory, so paging state
     * survives view recreation inside the same fragment instance.
     */
    private val viewModel: PremiumBorderShopViewModel by viewModels {
        PremiumBorderShopViewModel.ViewModelFactory(this)
    }

    val spaceBetweenCells = getDpToPx(5)
    /**
     * Written by the container's onMeasure and read by the span lookup, the scroll listener and
     * the cell binding; the 3 is only used until the first measure.
     */
    var itemsPerRow = 3
    /**
     * Cell width in pixels, recomputed on each measure as the available width minus 24dp, split
     * evenly across itemsPerRow.
     */
    var itemSize = getDpToPx(100)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()

        val contentView: ViewGroup = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        // Small rounded bar at the top that acts as the sheet's drag handle, 36 by 4 with an 8 top
        // margin.
        contentView.addView(
            View(context).apply {
                background = Theme.createRoundRectDrawable(
                    getDpToPx(2),
                    getColorFromAttr(context,
                        com.meltavex.android.R.attr.colorOnSurface,
                    ),
                    37,
                )
            },
            LayoutHelper.createLinear(
                36, 4,
                Gravity.CENTER_HORIZONTAL, 0, 8, 0, 0,
            ),
        )

        // Container that recomputes the grid geometry on every measure and forces a full list
        // refresh whenever its width or the cell size changes.
        object : FrameLayout(context) {
            var lastItemSize = 0
            var lastNotifyWidth = 0
            private var ignoreLayout = false

            override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
                // A width change means cells were bound with an old itemSize, so the whole list is
                // rebound.
                if (lastNotifyWidth != right - left) {
                    lastNotifyWidth = right - left
                    listAdapter?.notifyDataSetChanged()
                }
                val count = childCount
                for (i in 0 until count) {
                    val child = getChildAt(i)
                    if (child.visibility == GONE) {
                        continue
                    }
                    val lp = child.layoutParams as LayoutParams
                    val width = child.measuredWidth
                    val height = child.measuredHeight
                    var childLeft: Int
                    var childTop: Int
                    var gravity = lp.gravity
                    // A gravity of -1 means none was set, so the child is placed at the top left.
                    if (gravity == -1) {
                        gravity = Gravity.TOP or Gravity.LEFT
                    }

                    val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
                    // Masking with FILL_HORIZONTAL keeps only the horizontal bits, and the when
                    // below picks the left edge from them.
                    val horizontalGravity = (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) and Gravity.FILL_HORIZONTAL

                    when (horizontalGravity) {
                        Gravity.CENTER_HORIZONTAL -> {
                            childLeft = (right - left - width) / 2 + lp.leftMargin - lp.rightMargin
                        }
                        Gravity.RIGHT -> {
                            childLeft = right - left - width - lp.rightMargin - paddingRight
                        }
                        Gravity.LEFT -> {
                            childLeft = lp.leftMargin + paddingLeft
                        }
                        else -> {
                            childLeft = lp.leftMargin + paddingLeft
                        }
                    }
                    when (verticalGravity) {
                        Gravity.CENTER_VERTICAL -> {
                            childTop = (bottom - paddingBottom - top - height) / 2 + lp.topMargin - lp.bottomMargin
                        }
                        Gravity.BOTTOM -> {
                            childTop = bottom - paddingBottom - top - height - lp.bottomMargin
                        }
                        Gravity.TOP -> {
                            childTop = lp.topMargin + paddingTop
                        }
                        else -> {
                            // With no recognised vertical gravity, the child sits at its top
                            // margin and paddingTop is not added.
                            childTop = lp.topMargin
                        }
                    }
                    child.layout(childLeft, childTop, childLeft + width, childTop + height)
                }
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val heightSize = MeasureSpec.getSize(heightMeasureSpec)
                val width = MeasureSpec.getSize(widthMeasureSpec)

                // Wider configurations whose grid_list_x3 resource is above 3 get 4 columns; all
                // others get 3.
                itemsPerRow = if (resources.getInteger(com.meltavex.android.R.integer.grid_list_x3) > 3) 4 else 3

                // Changing the span count below can request a layout; while this flag is set, such
                // requests reaching this container are dropped, so measuring cannot trigger
                // another layout pass.
                ignoreLayout = true
                itemSize = (width - getDpToPx(24)) / itemsPerRow
                if (lastItemSize != itemSize) {
                    lastItemSize = itemSize
                    // Posted rather than called directly so the adapter is not notified in the
                    // middle of a measure pass.
                    AndroidUtilities.runOnUIThread { listAdapter?.notifyDataSetChanged() }
                }

                // Example: width 1080px, with getDpToPx(24)=72 and getDpToPx(5)=15, gives itemSize
                // (1080-72)/3=336 and spanCount 3*336+15*2=1038, which the spans of one row fill
                // exactly (351+351+336).
                layoutManager.spanCount = itemsPerRow * itemSize + spaceBetweenCells * (itemsPerRow - 1)
                ignoreLayout = false
                // The height is forced to EXACTLY the offered size, so the list always fills the
                // space it is given, whatever its content.
                val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)
                setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(newHeightMeasureSpec),
                )
                val count = childCount
                for (i in 0 until count) {
                    val child = getChildAt(i)
                    if (child == null || child.visibility == GONE) continue
                    measureChildWithMargins(child, widthMeasureSpec, 0, newHeightMeasureSpec, 0)
                }
            }

            override fun requestLayout() {
                if (ignoreLayout) {
                    return
                }
                super.requestLayout()
            }
        }.also {
            contentView.addView(
                it,
                LayoutHelper.createLinear(
                    -1, -1, 12f, 8f, 12f, 0f,
                ),
            )
            // A 50dp bottom padding with clipToPadding off lets the last row scroll clear of the
            // sheet's bottom edge while still drawing under it.
            val listView = RecyclerView(context).apply {
                setPadding(
                    getDpToPx(6), 0,
                    getDpToPx(6), getDpToPx(50),
                )
                clipToPadding = false

                setHorizontalScrollBarEnabled(false)
                setVerticalScrollBarEnabled(false)
                itemAnimator = null
                layoutAnimation = null
            }

            // The initial span count of 4 is a placeholder; onMeasure replaces it with the
            // pixel-based count before items are laid out.
            layoutManager = object : GridLayoutManager(context, 4) {
                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }

            listView.layoutManager = layoutManager
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Every cell but the last in its row adds spaceBetweenCells, so the spans of a
                    // full row sum to spanCount and the gaps appear only between cells.
                    return itemSize + if ((position % itemsPerRow != itemsPerRow - 1)) spaceBetweenCells else 0
                }
            }

            it.addView(
                listView,
                LayoutHelper.createFrame(
                    -1, -1,
                    Gravity.TOP or Gravity.LEFT,
                ),
            )

            listAdapter = ListAdapter(context)
            listView.setOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only downward scrolls are checked, and nothing is requested before the
                        // first load, during a load, or after the view model reports the end.
                        if (dy > 0) {
                            if (!viewModel.loaded || viewModel.searching || viewModel.imageSearchEndReached) {
                                return
                            }
                            // The prefetch window grows with the columns: 3 per row gives 40, so
                            // the next page is requested once the last visible position reaches
                            // itemCount - 41.
                            val n = (itemsPerRow + 1) * 10
                            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                            if (lastVisibleItem >= listAdapter!!.itemCount - n - 1) {
                                viewModel.getBorders(viewModel.nextImagesSearchOffset)
                            }
                        }
                    }
                },
            )

            listView.adapter = listAdapter
        }

        return contentView
    }

    fun clearViews() {
    }

    override fun onDestroyView() {
        listAdapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            val bottomSheetWidth = requireContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
            // A zero or negative dimension leaves the default width, so the sheet is only narrowed
            // where the resource sets a width.
            if (bottomSheetWidth > 0) {
                maxWidth = bottomSheetWidth
            }
            getDisplayCompat(context ?: return@apply)?.let { display ->
                val displayMetrics = DisplayMetrics()
                display.getRealMetrics(displayMetrics)

                // The sheet first opens to half the real display height, including system bars.
                peekHeight = displayMetrics.heightPixels / 2
            }
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, which
        // matches listAdapter being cleared in onDestroyView.
        viewModel.data.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Loading -> {
                    // While a page loads the whole list is refreshed, which also syncs rowCount
                    // with the current results.
                    listAdapter!!.notifyDataSetChanged()
                }
                is Result.Success -> {
                    // The success payload is the number of items added and the position of the
                    // first one, so only that range is announced as inserted; an empty page
                    // announces nothing.
                    val (addedCount, startIndex) = result.data
                    if (addedCount != 0) {
                        listAdapter!!.notifyItemRangeInserted(startIndex, addedCount)
                    }
                }
                is Result.Error -> { }
            }
        }
    }

    /**
     * The item count is a cached copy of viewModel.searchResult.size, and each notify override
     * below refreshes it before calling super, so RecyclerView never sees a count that disagrees
     * with the data it was told about.
     */
    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var rowCount = 0

        override fun getItemCount(): Int {
            return rowCount
        }

        override fun notifyDataSetChanged() {
            updateRowsInternal()
            super.notifyDataSetChanged()
        }

        override fun notifyItemChanged(position: Int) {
            updateRowsInternal()
            super.notifyItemChanged(position)
        }

        override fun notifyItemInserted(position: Int) {
            updateRowsInternal()
            super.notifyItemInserted(position)
        }

        override fun notifyItemMoved(fromPosition: Int, toPosition: Int) {
            updateRowsInternal()
            super.notifyItemMoved(fromPosition, toPosition)
        }

        override fun notifyItemRangeChanged(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeChanged(positionStart, itemCount)
        }

        override fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeInserted(positionStart, itemCount)
        }

        override fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) {
            updateRowsInternal()
            super.notifyItemRangeRemoved(positionStart, itemCount)
        }

        override fun notifyItemRemoved(position: Int) {
            updateRowsInternal()
            super.notifyItemRemoved(position)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Positions map one-to-one onto viewModel.searchResult, which is safe only because
            // rowCount was taken from that same list.
            val item = viewModel.searchResult[position]
            (holder.itemView as BorderCell).apply {
                // The size is applied before the data so the cell's next measure uses the current
                // grid width.
                setItemSize(itemSize)
                setData(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Both view types returned by getItemViewType get the same BorderCell, so the type
            // only separates the first position's holders in the recycled pool.
            return RecyclerListView.Holder(
                BorderCell(context) { item ->
                    delegate?.didPressItem(item)
                },
            )
        }

        fun updateRowsInternal() {
            rowCount = 0
            rowCount = viewModel.searchResult.size
        }

        override fun getItemViewType(position: Int): Int {
            return if (position == 0) 1 else 2
        }
    }

    /**
     * Grid cell for one frame: the card holds either a text label for the no-frame entry or the
     * frame image with a lock and a coin price over it.
     */
    @SuppressLint("ViewConstructor")
    class BorderCell(
        context: Context,
        onItemClick: (item: AvatarFrameItem) -> Unit,
    ) : FrameLayout(context) {

        private var currentAvatarFrameItem: AvatarFrameItem? = null
        private var itemWidthSize: Int = AndroidUtilities.dp(80f)
        private var itemHeightSize: Int = AndroidUtilities.dp(103f)
        /**
         * Until setItemSize is called the cell measures at a fixed 86 by 103 dp, and afterwards at
         * the sizes given by the grid.
         */
        private var itemSizeChanged = false

        val card: FrameLayout
        val border: AppCompatImageView
        val frame: FrameLayout
        val lock: AppCompatImageView
        val starText: AppCompatTextView
        val starIcon: AppCompatImageView
        val textView: AppCompatTextView

        init {
            card = FrameLayout(context).also {
                addView(it, LayoutHelper.createFrame(80, 103))
            }

            textView = AppCompatTextView(context).apply {
                setTextColor(getCompatColor(context, R.color.medium_red))
                // Label shown only for the entry whose frame_id is 0.
                text = "ازالة الاطار"
                textSize = 16f
                visibility = GONE
            }

            card.addView(
                textView,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER,
                ),
            )

            border = AppCompatImageView(context)
            card.addView(
                border,
                LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),
            )

            // Holds the lock and the price row, so hiding it hides both at once for the no-frame
            // entry.
            frame = FrameLayout(context)
            card.addView(
                frame,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER,
                ),
            )

            lock = AppCompatImageView(context).apply {
                setImageResource(R.drawable.lock_outline)
                visibility = GONE
            }

            frame.addView(lock, LayoutHelper.createFrame(28, 28, Gravity.CENTER_HORIZONTAL))

            // Row holding the star icon and the required coins below the lock
            val starRow = LinearLayout(context)
            frame.addView(
                starRow,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL, 0f, 36f, 0f, 0f,
                ),
            )

            starIcon = AppCompatImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setImageResource(R.drawable.star)
                visibility = GONE
            }

            starRow.addView(
                starIcon, LayoutHelper.createLinear(
                    16, 16,
                    Gravity.CENTER_VERTICAL,
                ),
            )

            starText = AppCompatTextView(context).apply {
                setTextColor(
                    getColorFromAttr(
                        context, android.R.attr.textColorSecondary,
                    ),
                )
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                gravity = Gravity.CENTER
                includeFontPadding = false
                visibility = GONE
            }

            starRow.addView(
                starText, LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 20,
                    Gravity.CENTER_VERTICAL, 6, 0, 0, 0,
                ),
            )

            // Taps before the first setData are ignored because no item is stored yet.
            card.setOnClickListener {
                currentAvatarFrameItem?.let { onItemClick.invoke(it) }
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            if (itemSizeChanged) {
                val wms = MeasureSpec.makeMeasureSpec(
                    itemWidthSize,
                    MeasureSpec.EXACTLY,
                )
                val hms = MeasureSpec.makeMeasureSpec(
                    itemHeightSize + getDpToPx(5),
                    MeasureSpec.EXACTLY,
                )
                super.onMeasure(wms, hms)
            } else {
                val wms = MeasureSpec.makeMeasureSpec(getDpToPx(86), MeasureSpec.EXACTLY)
                val hms = MeasureSpec.makeMeasureSpec(getDpToPx(103), MeasureSpec.EXACTLY)
                super.onMeasure(wms, hms)
            }
        }

        fun setData(avatarFrameItem: AvatarFrameItem) {
            currentAvatarFrameItem = avatarFrameItem

            // A frame_id of 0 marks the no-frame entry: only the text label shows and no image is
            // loaded.
            frame.visibility = if (avatarFrameItem.frame_id != 0L) VISIBLE else GONE
            border.visibility = if (avatarFrameItem.frame_id != 0L) VISIBLE else GONE
            textView.visibility = if (avatarFrameItem.frame_id == 0L) VISIBLE else GONE

            if (avatarFrameItem.frame_id != 0L) {
                // Clearing first cancels any load still running for a previous item on this
                // recycled cell, so an old image cannot land on the new one.
                GlideApp.with(this).clear(border)
                GlideApp.with(this)
                    .load(avatarFrameItem.frame_url)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(
                        GlideApp.with(this).load(avatarFrameItem.frame_url_gif).diskCacheStrategy(DiskCacheStrategy.DATA),
                    )
                    .into(border)
                // The unlocked value is compared as a string: only "Yes" hides the lock, so
                // "Unavailable" and any other value show it.
                lock.visibility = if (avatarFrameItem.unlocked != "Yes") VISIBLE else GONE

                // "Unavailable" items keep the lock but hide the price; other locked items show
                // the star and the coin count.
                if (avatarFrameItem.unlocked == "Unavailable") {
                    starText.visibility = GONE
                    starIcon.visibility = GONE
                } else {
                    starText.visibility = if (avatarFrameItem.unlocked != "Yes") VISIBLE else GONE
                    starIcon.visibility = if (avatarFrameItem.unlocked == "Yes") GONE else VISIBLE
                }

                // The price text is set even when hidden, so it is correct if the item is later
                // shown as locked.
                starText.text = "x${avatarFrameItem.required_coins}"
            }
        }

        fun setItemSize(size: Int) {
            itemWidthSize = size
            // The factor 1.2875 is 103/80, the default card ratio; a 336px width gives a height of
            // 432px.
            itemHeightSize = (size * 1.2875f).toInt()
            val layoutParams = card.layoutParams as LayoutParams
            layoutParams.width = itemWidthSize
            layoutParams.height = itemHeightSize
            // The flag only switches onMeasure to the new size; the cell is not asked to relayout
            // here, and binding is followed by a layout pass anyway.
            itemSizeChanged = true
        }
    }

    /**
     * Implemented by the host to learn which frame the user tapped.
     */
    interface PremiumBorderShopBottomSheetDelegate {
        fun didPressItem(avatarFrameItem: AvatarFrameItem)
    }
}
