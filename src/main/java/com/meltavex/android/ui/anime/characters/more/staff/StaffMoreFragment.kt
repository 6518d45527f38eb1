/*
 * Shows a paged grid of staff entries from StaffMoreViewModel, with a toolbar, pull-to-refresh, a
 * centred progress bar and an error view. onCreateView builds the views in code, and onViewCreated
 * wires the grid, the adapter, the scroll listener and the observer on viewModel.data. Each result
 * updates the adapter through its notify overrides, which rebuild the row map from
 * viewModel.searchResult before RecyclerView reads it. Grid spans are counted in pixels: a
 * measuring container works out the cell size, and the span lookup and StaffCell both use that
 * size.
 */
package com.meltavex.android.ui.anime.characters.more.staff

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.snackbar.Snackbar
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.model.media.Staff
import com.meltavex.android.ui.anime.episodes.details.FeelingCell
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.LoadingFooterCell
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor
import io.wax911.support.getDrawableFromAttr
import io.wax911.support.isConnectedToNetwork

/**
 * Holds the view references only between onCreateView and onDestroyView, so every `!!` access is
 * valid only while the view exists.
 */
class StaffMoreFragment : Fragment() {

    var root: FrameLayout? = null
    private var snack: Snackbar? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var recycler: RecyclerView? = null
    var progress: ProgressBar? = null
    var errorView: ErrorView? = null
    var listAdapter: ListAdapter? = null
    lateinit var gridLayoutManager: GridLayoutManager
    val viewModel by viewModels<StaffMoreViewModel>({ this }, {
        StaffMoreViewModel.ViewModelFactory(this)
    })
    /**
     * Column count and cell width in pixels; the measuring container rewrites both on each measure
     * pass.
     */
    private var itemsPerRow = 3
    private var itemSize = 100

    /**
     * Picks the offline message when the activity reports no network, otherwise the generic
     * request error.
     */
    private fun getErrorMessage(e: Throwable): String {
        val m = if (!requireActivity().isConnectedToNetwork()) {
            R.string.error_connection_error
        } else {
            R.string.text_request_error
        }
        return root!!.context.getString(m)
    }

    /**
     * Empties the loaded list and shows only the progress bar before fetching again. Setting
     * imageSearchEndReached to true keeps the scroll listener from asking for a next page and
     * leaves no footer row when the adapter recounts rows in notifyDataSetChanged.
     */
    private fun restartPager() {
        viewModel.searchResult.clear()
        viewModel.imageSearchEndReached = true
        errorView!!.visibility = View.GONE
        recycler!!.visibility = View.GONE
        progress!!.visibility = View.VISIBLE
        listAdapter?.notifyDataSetChanged()
        viewModel.getStaff()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = FrameLayout(requireContext())
        this.root = root

        val toolbar = MaterialToolbar(requireContext()).apply {
            setNavigationIcon(R.drawable.ic_arrow_back_24dp)
            // The title comes from the "arg_title" argument and stays empty when no arguments were
            // passed.
            title = arguments?.getString("arg_title")
            setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        AppBarLayout(requireContext()).apply {
            root.addView(this, LayoutHelper.createFrame(MATCH_PARENT, 56))
        }.addView(toolbar, LayoutHelper.createFrame(
            MATCH_PARENT, MATCH_PARENT
        ))

        // The refresh layout gets a top offset of 56 so that it sits below the app bar, which is
        // 56 high.
        val swipeRefreshLayout = SwipeRefreshLayout(requireContext())
        root.addView(
            swipeRefreshLayout,
            LayoutHelper.createFrame(
                MATCH_PARENT,
                MATCH_PARENT,
                0f, 56f,
                0f, 0f
            )
        )

        // Container that recalculates the grid item size whenever its width changes
        val frameLayout: FrameLayout = object : FrameLayout(requireContext()) {

            private var ignoreLayout = false
            private var lastItemSize = 0
            private var lastNotifyWidth = 0

            override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
                // A width change alters the cell size, so every bound cell is rebound.
                if (lastNotifyWidth != r - l) {
                    lastNotifyWidth = r - l
                    listAdapter?.notifyDataSetChanged()
                }
                val count = childCount

                for (i in 0 until count) {
                    val child = getChildAt(i)
                    if (child.visibility == GONE) {
                        continue
                    }
                    val lp =
                        child.layoutParams as FrameLayout.LayoutParams
                    val width = child.measuredWidth
                    val height = child.measuredHeight
                    var gravity = lp.gravity
                    // Children with no gravity set are placed at the top left.
                    if (gravity == -1) {
                        gravity = Gravity.TOP or Gravity.LEFT
                    }
                    val absoluteGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK

                    val childLeft: Int = when (absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                        Gravity.CENTER_HORIZONTAL -> (r - l - width) / 2 + lp.leftMargin - lp.rightMargin
                        Gravity.RIGHT -> r - l - width - lp.rightMargin - paddingRight
                        Gravity.LEFT -> lp.leftMargin + paddingLeft
                        else -> lp.leftMargin + paddingLeft
                    }
                    val childTop: Int = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                        Gravity.CENTER_VERTICAL -> (b - paddingBottom - t - height) / 2 + lp.topMargin - lp.bottomMargin
                        Gravity.BOTTOM -> b - paddingBottom - t - height - lp.bottomMargin
                        Gravity.TOP -> lp.topMargin + paddingTop
                        else -> lp.topMargin
                    }
                    child.layout(childLeft, childTop, childLeft + width, childTop + height)
                }
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                val heightSize = MeasureSpec.getSize(heightMeasureSpec)
                val widthSize = MeasureSpec.getSize(widthMeasureSpec)
                // Three columns, or four when the grid_list_x3 integer resource is above 3.
                itemsPerRow = if (resources.getInteger(R.integer.grid_list_x3) > 3) 4 else 3

                // Setting spanCount below makes the RecyclerView call requestLayout, which reaches
                // this container. The flag drops that call so that measuring does not schedule
                // another layout.
                ignoreLayout = true
                // Takes the width minus 12dp of side padding and a 5dp gap between each pair of
                // columns, then divides by the column count. Example at 3px per dp, with a width
                // of 1080 and 3 columns: (1080 - 36 - 30) / 3 = 338.
                itemSize =
                    (widthSize - 12.dpToPx - 5.dpToPx * (itemsPerRow - 1)) / itemsPerRow

                if (lastItemSize != itemSize) {
                    lastItemSize = itemSize
                    // Runs the adapter refresh through AndroidUtilities.runOnUIThread instead of
                    // notifying in the middle of the measure pass. Cached views are dropped only
                    // while there are no results.
                    AndroidUtilities.runOnUIThread {
                        if (viewModel.searchResult.isEmpty()) {
                            recycler?.recycledViewPool?.clear()
                        }
                        listAdapter?.notifyDataSetChanged()
                    }
                }

                // One span equals one pixel. spanCount is the whole row width: 338 * 3 + 15 * 2 =
                // 1044 in the example.
                gridLayoutManager.spanCount = (itemSize * itemsPerRow + 5.dpToPx * (itemsPerRow - 1))
                ignoreLayout = false
                var hSpec = heightMeasureSpec
                val totalHeight = MeasureSpec.getSize(hSpec)
                // Children are always measured against the exact height that was offered, whatever
                // the parent's mode.
                hSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
                setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(hSpec)
                )
                val count = childCount

                for (i in 0 until count) {
                    val child = getChildAt(i)
                    if (child == null || child.visibility == GONE) {
                        continue
                    }
                    measureChildWithMargins(child, widthMeasureSpec, 0, hSpec, 0)
                }
            }

            override fun requestLayout() {
                if (ignoreLayout) {
                    return
                }
                super.requestLayout()
            }
        }
        swipeRefreshLayout.addView(
            frameLayout,
            LayoutHelper.createFrame(
                MATCH_PARENT,
                MATCH_PARENT
            )
        )
        this.swipeRefresh = swipeRefreshLayout

        recycler = RecyclerView(requireContext()).apply {
            this.setPadding(6.dpToPx, 8.dpToPx, 6.dpToPx, 4.dpToPx)
            this.clipToPadding = false
            this.isHorizontalScrollBarEnabled = false
            this.isVerticalScrollBarEnabled = false
            // With no item animator, inserts and removals redraw at once with no animation.
            this.itemAnimator = null
            this.setLayoutAnimation(null)
        }
        frameLayout.addView(
            recycler,
            LayoutHelper.createFrame(
                MATCH_PARENT,
                MATCH_PARENT
            )
        )

        progress = ProgressBar(requireContext()).apply {
            visibility = View.GONE
        }

        root.addView(
            progress,
            LayoutHelper.createFrame(
                WRAP_CONTENT, WRAP_CONTENT,
                Gravity.CENTER
            )
        )

        errorView = ErrorView(requireContext()).apply {
            visibility = View.GONE
        }

        root.addView(
            errorView,
            LayoutHelper.createFrame(
                WRAP_CONTENT, WRAP_CONTENT,
                Gravity.CENTER
            )
        )

        return root
    }

    /**
     * Nulling listAdapter makes the container's `?.` refresh calls do nothing once the view is
     * gone. The indefinite snackbar is dismissed so it does not outlive the view.
     */
    override fun onDestroyView() {
        root = null
        swipeRefresh = null
        recycler = null
        progress = null
        errorView = null

        listAdapter = null
        snack?.dismiss()
        snack = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // gridLayoutManager is assigned only in onViewCreated, so it may not exist yet when state
        // is saved.
        if (::gridLayoutManager.isInitialized) {
            outState.putParcelable("layout-manager-state", gridLayoutManager.onSaveInstanceState())
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The starting span count of 4 is replaced by a pixel width on the first measure.
        gridLayoutManager = object : GridLayoutManager(requireContext(), 4) {
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }
        recycler!!.layoutManager = gridLayoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The footer (type 1) takes the whole row. A staff cell takes itemSize plus a 5dp gap
            // unless it is last in its row. Example: 353 + 353 + 338 = 1044. This relies on staff
            // rows starting at position 0.
            override fun getSpanSize(position: Int): Int {
                if (listAdapter?.getItemViewType(position) == 1) {
                    return gridLayoutManager.spanCount
                }
                return itemSize + if (position % itemsPerRow != itemsPerRow - 1) 5.dpToPx else 0
            }
        }

        listAdapter = ListAdapter(requireContext())
        recycler!!.adapter = listAdapter

        recycler!!.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // State 1 is SCROLL_STATE_DRAGGING: the keyboard is hidden when the user starts
                // dragging.
                if (newState == 1) {
                    activity?.currentFocus?.hideKeyboard()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Despite its name, this holds the last visible position, or 0 when nothing is
                // visible.
                val visibleItemCount: Int = if (gridLayoutManager.findFirstVisibleItemPosition() == RecyclerView.NO_POSITION) 0 else kotlin.math.abs(
                    gridLayoutManager.findLastVisibleItemPosition()
                )
                if (visibleItemCount > 0) {
                    val totalItemCount: Int = gridLayoutManager.itemCount
                    // Loads the next page when the last visible position is within a few rows of
                    // the end and no request is running. Example with 30 items: at position 24, 24
                    // + 5 = 29 > 28, so a load starts; at 22, 27 is not above 28.
                    if (visibleItemCount + 5 > totalItemCount - 2 && !viewModel.searching && !viewModel.imageSearchEndReached) {
                        viewModel.getStaff(viewModel.nextImagesSearchOffset)
                    }
                }
            }
        })

        errorView!!.binding.btnTryAgain.setOnClickListener {
            restartPager()
        }

        swipeRefresh!!.setOnRefreshListener {
            // Marks the end as reached before asking for a refreshed list, so the scroll listener
            // sends no page request during the refresh.
            viewModel.imageSearchEndReached = true
            viewModel.getStaff(refresh = true)
        }

        viewModel.data.observe(viewLifecycleOwner) { result ->
            when {
                result is Result.Success -> {
                    snack?.dismiss()
                    swipeRefresh!!.isRefreshing = false
                    progress!!.visibility = View.GONE
                    errorView!!.visibility = View.GONE
                    // The data holds the number of new items, the offset they were loaded from,
                    // and whether the whole list was replaced.
                    val (count, fromPosition, reset) = result.data
                    if (reset) {
                        listAdapter!!.notifyDataSetChanged()
                    } else if (count != 0) {
                        recycler!!.visibility = View.VISIBLE
                        // The position is read before the override recounts rows, so the old
                        // notificationsEndRow is where the new items begin. A first page (offset
                        // 0) inserts at 0.
                        listAdapter!!.notifyItemRangeInserted(
                            if (fromPosition == 0) 0 else listAdapter!!.notificationsEndRow,
                            count
                        )
                    } else if (viewModel.imageSearchEndReached) {
                        recycler!!.visibility = View.VISIBLE
                        // An empty page with the end reached removes the footer. The old
                        // loadingDownRow is passed before the recount sets it to -5.
                        listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                    }

                    // A search still running with nothing loaded shows the progress bar. A
                    // finished search with nothing loaded shows the empty state.
                    if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                        recycler!!.visibility = View.GONE
                        errorView!!.visibility = View.GONE
                        progress!!.visibility = View.VISIBLE
                    } else if (!viewModel.searching && viewModel.searchResult.isEmpty()) {
                        recycler!!.visibility = View.GONE
                        errorView!!.visibility = View.VISIBLE
                        errorView!!.showEmpty("لا توجد نتائج")
                    }
                }
                result is Result.Error -> {
                    swipeRefresh!!.isRefreshing = false
                    // With nothing loaded, the whole screen shows the error, choosing the network
                    // form when offline.
                    if (viewModel.searchResult.isEmpty()) {
                        recycler!!.visibility = View.GONE
                        progress!!.visibility = View.GONE
                        errorView!!.visibility = View.VISIBLE
                        if (!requireActivity().isConnectedToNetwork()) {
                            errorView!!.showNetworkError()
                        } else {
                            errorView!!.showUnknownError()
                        }
                    } else {
                        // With items loaded, the list stays. Paging stops and the footer is
                        // removed: loadingDownRow still holds its old value because rows have not
                        // been recounted yet.
                        viewModel.imageSearchEndReached = true
                        if (listAdapter!!.loadingDownRow != -5) {
                            listAdapter!!.notifyItemRemoved(listAdapter!!.loadingDownRow)
                        }
                        val error: String = getErrorMessage(result.exception)

                        // The snackbar stays until it is dismissed or its action runs, and it is
                        // kept so that onDestroyView can dismiss it.
                        val snack =
                            Snackbar.make(root!!, error, Snackbar.LENGTH_INDEFINITE)
                        val textView =
                            snack.view.findViewById<TextView>(com.meltavex.android.R.id.snackbar_text)
                        textView.gravity = Gravity.LEFT
                        snack.setAction(R.string.action_retry) {
                            // Retry turns paging back on and recounts so the footer has a position
                            // again. It then inserts the footer, scrolls to it and asks for the
                            // same next offset.
                            viewModel.imageSearchEndReached = false
                            listAdapter!!.updateRowsInternal()
                            listAdapter!!.notifyItemInserted(listAdapter!!.loadingDownRow)
                            gridLayoutManager.scrollToPosition(listAdapter!!.loadingDownRow)
                            viewModel.getStaff(viewModel.nextImagesSearchOffset)
                        }
                        snack.show()
                        this@StaffMoreFragment.snack = snack
                    }
                }
            }
        }

        // After recreation only the scroll position is restored. Otherwise the visible widget is
        // chosen from the view model's current state, and the adapter counts its rows once.
        if (savedInstanceState != null) {
            val state = savedInstanceState.getParcelable<Parcelable>("layout-manager-state")
            gridLayoutManager.onRestoreInstanceState(state)
        } else {
            if (viewModel.searching && viewModel.searchResult.isEmpty()) {
                progress!!.visibility = View.VISIBLE
                recycler!!.visibility = View.GONE
                errorView!!.visibility = View.GONE
            } else if (viewModel.searchResult.isEmpty()) {
                progress!!.visibility = View.GONE
                recycler!!.visibility = View.GONE
                errorView!!.visibility = View.VISIBLE
                errorView!!.showEmpty("لا توجد نتائج")
            } else if (viewModel.searchResult.isNotEmpty()) {
                progress!!.visibility = View.GONE
                errorView!!.visibility = View.GONE
                recycler!!.visibility = View.VISIBLE
            }
            listAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Maps positions to rows. Positions from notificationsStartRow up to notificationsEndRow are
     * staff entries, and loadingDownRow is a single footer. -5 marks a row that is absent.
     */
    inner class ListAdapter(
        val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var rowCount: Int = 0
        var notificationsStartRow: Int = -5
        var notificationsEndRow: Int = -5
        var loadingDownRow: Int = -5

        init {
            setHasStableIds(true)
        }

        override fun getItemViewType(position: Int): Int {
            // Anything outside the staff range, including the footer, is type 1.
            return if (position >= notificationsStartRow && position < notificationsEndRow) 0 else 1
        }

        override fun getItemId(position: Int): Long {
            if (position >= notificationsStartRow && position < notificationsEndRow) {
                // Stable ids are the staff_id of each entry. The footer always uses 2.
                return viewModel.searchResult[position - notificationsStartRow].staff_id.toLong()
            }
            return 2L
        }

        /**
         * Staff rows start at 0. The footer follows them only while more pages may come. Example:
         * 20 results and the end not reached gives staff rows 0..19, footer 20, and 21 rows. With
         * no results, rowCount is 0 and every marker is -5.
         */
        fun updateRowsInternal() {
            rowCount = 0
            val size: Int = viewModel.searchResult.size

            if (size > 0) {
                notificationsStartRow = rowCount
                notificationsEndRow = notificationsStartRow + size
                rowCount += size
                if (!viewModel.imageSearchEndReached) {
                    loadingDownRow = rowCount
                    rowCount += 1
                } else {
                    loadingDownRow = -5
                }
            } else {
                loadingDownRow = -5
                notificationsEndRow = loadingDownRow
                notificationsStartRow = notificationsEndRow
            }
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Each notify override recounts rows before calling the base method, so getItemCount and
         * the markers match searchResult whenever RecyclerView queries them.
         */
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
            when (holder.itemViewType) {
                0 -> {
                    // Type-0 holders are filled only when the position is in the staff range.
                    // Footer holders need no binding.
                    if (position in notificationsStartRow until notificationsEndRow) {
                        holder.itemView.tag = position

                        (holder.itemView as StaffCell).apply {
                            // The size is set before the data so the cell measures at the current
                            // grid width.
                            setItemSize(itemSize)
                            setData(viewModel.searchResult[position - notificationsStartRow])
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = when (viewType) {
                0 -> StaffCell(context)
                1 -> {
                    LoadingFooterCell(context).apply {
                        layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    }
                }
                else -> error("not supported viewType")
            }
            return RecyclerListView.Holder(view)
        }
    }

    /**
     * One grid cell: a rounded card with the image, a bottom gradient, and two lines of white text
     * above it.
     */
    class StaffCell(context: Context) : FrameLayout(context) {

        val avatar: ShapeableImageView
        val card: FrameLayout
        val name: TextView
        val job: TextView
        val gradient: View
        /**
         * Until setItemSize is called, the cell measures at a fixed 86dp by 103dp.
         */
        private var itemSizeChanged = false
        private var itemWidthSize = AndroidUtilities.dp(80f)
        private var itemHeightSize = AndroidUtilities.dp(103f)

        init {
            card = object : FrameLayout(context) {
                init {
                    setWillNotDraw(false)
                }

                // Draws a rounded fill in the surface colour. The paint and rect are reached
                // through FeelingCell and AndroidUtilities, so their colour and bounds are reset
                // on every draw.
                override fun onDraw(canvas: Canvas) {
                    val radius = 4.dpToPx.toFloat()
                    AndroidUtilities.rectTmp
                        .set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
                    FeelingCell.fillPaint.color = context.getColorFromAttr(R.attr.colorSurface)
                    canvas.drawRoundRect(
                        AndroidUtilities.rectTmp,
                        radius,
                        radius,
                        FeelingCell.fillPaint
                    )
                }
            }
            card.foreground =
                context.getDrawableFromAttr(R.attr.selectableItemBackground)
            addView(card, LayoutHelper.createFrame(80, 103, Gravity.CENTER_HORIZONTAL))

            avatar = ShapeableImageView(context).apply {
                this.scaleType = ImageView.ScaleType.CENTER_CROP
                this.background = ColorDrawable(context.getColorFromAttr(R.attr.colorSurface))
                shapeAppearanceModel = ShapeAppearanceModel.builder()
                    .setAllCornerSizes(4.dpToPx.toFloat())
                    .build()
            }
            card.addView(avatar, LayoutHelper.createFrame(MATCH_PARENT, MATCH_PARENT))

            gradient = View(context)
            // The gradient darkens the bottom of the card behind the name and job lines.
            gradient.background = Theme.createBottomTopGradient(4.dpToPx)
            card.addView(gradient, LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))

            name = TextView(context).apply {
                this.textSize = 14f
                this.ellipsize = TextUtils.TruncateAt.END
                this.setTextColor(context.getCompatColor(R.color.md_white_1000))
                this.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                this.setPadding(8.dpToPx, 0, 8.dpToPx, 0)
                this.maxLines = 1
                this.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, -4f, resources.displayMetrics), 1f)
                this.setShadowLayer(4f, 0f, 0f, context.getCompatColor(R.color.textColorPrimaryLight))
            }
            // The name line is 20 high and sits 24 above the bottom, just over the 16-high job
            // line that sits 8 above the bottom.
            card.addView(name, LayoutHelper.createFrame(MATCH_PARENT, 20, Gravity.BOTTOM, 0f, 0f, 0f, 24f))

            job = TextView(context).apply {
                this.textSize = 12f
                this.ellipsize = TextUtils.TruncateAt.END
                this.setTextColor(context.getCompatColor(R.color.google_grey200))
                this.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                this.setPadding(8.dpToPx, 0, 8.dpToPx, 0)
                this.maxLines = 1
                this.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, -4f, resources.displayMetrics), 1f)
                this.setShadowLayer(4f, 0f, 0f, context.getCompatColor(R.color.textColorPrimaryLight))
            }
            card.addView(job, LayoutHelper.createFrame(MATCH_PARENT, 16, Gravity.BOTTOM, 0f, 0f, 0f, 8f))
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The height adds 5dp below the card, giving the vertical gap that matches the 5dp
            // column gap.
            if (itemSizeChanged) {
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(itemWidthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeightSize + 5.dpToPx, MeasureSpec.EXACTLY)
                )
            } else {
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(86.dpToPx, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(103.dpToPx, MeasureSpec.EXACTLY)
                )
            }
        }

        fun setData(model: Staff) {
            name.text = model.staff_name
            // Rejoins a comma-separated position list with ", ", so "a,b" becomes "a, b". A null
            // position leaves the line empty.
            val jobs = model.staff_position?.split(",")?.joinToString(separator = ", ")
            job.text = jobs
            // Clears any pending load for this recycled view so that an older image cannot appear
            // over the new entry.
            GlideApp.with(context).clear(avatar)
            GlideApp.with(context)
                .load(model.staff_image_url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(android.R.color.transparent)
                .into(avatar)
        }

        fun setItemSize(size: Int) {
            itemWidthSize = size
            // Height is width × 1.2875, so 80 gives 103, the card's default, and 338 gives 435.
            itemHeightSize = (size * 1.2875f).toInt()
            (card.layoutParams as FrameLayout.LayoutParams).apply {
                width = itemWidthSize
                height = itemHeightSize
            }
            // The cell now measures from the given size instead of the fixed default.
            itemSizeChanged = true
        }
    }
}
