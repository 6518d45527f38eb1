/*
 * Shows the user's stickers in a bottom sheet as a tabbed ViewPager. Tab 0 holds the sticker
 * history, and every later tab holds one collection grouped from the DAO LiveData. Each emission
 * replaces viewModel.tabs, notifies the Pager and only then redraws the custom tab icons, because
 * TabLayout rebuilds its tabs on that notify. Each page is a StickersSetView that shows a grid;
 * tapping a sticker stores it in photoSelectionViewModel, calls delegate and dismisses the sheet,
 * so callers set both before the user taps.
 */
package com.meltavex.android.ui.stickers

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.database.DataSetObserver
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import android.content.Intent
import com.meltavex.android.R
import com.meltavex.android.data.glide.GlideApp
import com.meltavex.android.databinding.StickersBottomSheetBinding
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.ui.post.create.PhotoSelectionViewModel
import com.meltavex.android.ui.post.details.PickSticker
import com.meltavex.android.ui.post.reactions.VerticalImageSpan
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.system.getDisplayCompat
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatDrawable
import io.wax911.support.getTintedDrawable

import logcat.logcat

/** A simple [BottomSheetDialogFragment] subclass. */
class StickerBottomSheet : BottomSheetDialogFragment() {

  /**
   * Non-null only between onCreateView and onDestroyView; reading binding outside that window
   * throws.
   */
  var _binding: StickersBottomSheetBinding? = null
  val binding get() = _binding!!

  val viewModel by viewModels<StickerBottomViewModel>()

  /**
   * Both are optional; when they are null, a tap still dismisses the sheet but nothing receives
   * the sticker.
   */
  var photoSelectionViewModel: PhotoSelectionViewModel? = null
  var delegate: PickSticker? = null

  /**
   * Cleared in onDestroyView so the adapter, which holds a Context and pages, does not outlive the
   * view.
   */
  var adapter: Pager? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = StickersBottomSheetBinding.inflate(layoutInflater)
    return binding.root
  }

  override fun onDestroyView() {
    _binding = null
    adapter = null
    super.onDestroyView()
  }

  @SuppressLint("NotifyDataSetChanged")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    (dialog as? BottomSheetDialog)?.behavior?.run {
      // A non-positive dimension leaves the behavior's default max width in place.
      val width = requireContext().resources
        .getDimensionPixelSize(R.dimen.bottom_sheet_width)
      if (width > 0) {
        maxWidth = width
      }
      // Peek height is half of the real display height, system bars included; for example, 2400px
      // gives a 1200px peek.
      context?.getDisplayCompat()?.run {
        val metrics = DisplayMetrics()
        getRealMetrics(metrics)

        peekHeight = metrics.heightPixels / 2
      }
    }

    binding.add.setOnClickListener {
      startActivity(Intent(requireActivity(), StickersActivity::class.java))
    }

    adapter = Pager(requireContext())
    binding.pager.adapter = adapter
    // Keeps one page on each side of the current one alive.
    binding.pager.offscreenPageLimit = 1

    // After this, TabLayout rebuilds its tabs from the adapter on every data-set change and drops
    // their custom views, so the observer sets the icons again after each notify.
    binding.tabs.setupWithViewPager(binding.pager)

    viewModel.stickersDao
      .getStickersLiveData().observe(viewLifecycleOwner) {
        // A null emission leaves the current tabs and pages as they are.
        if (it == null) return@observe

        // One tab per sticker collection, in the order collections first appear
        val groups = it.groupBy { it.sticker_collection_id }
        val recents = ArrayList<StickerTab>(groups.size)

        for ((collectionId, items) in groups) {
          recents.add(StickerTab(collectionId, items))
        }
        logcat { recents.toString() }
        // Cleared and refilled in place because Pager reads this same list for its count and
        // pages.
        viewModel.tabs.run {
          clear()
          addAll(recents)
        }

        // Must run before the tab views are set, since the rebuild here creates collections + 1
        // tabs.
        adapter?.notifyDataSetChanged()

        createRecentTabView()

        // groupBy never makes an empty group, so every tab has a first sticker to use as its icon.
        recents.forEachIndexed { index, tab ->
          val image = tab.stickers[0].sticker_image_url
          // Tab 0 is the recent tab
          val position = index + 1

          val rootView = FrameLayout(requireContext())

          val iv = ImageView(requireContext()).apply {
            scaleType = ImageView.ScaleType.CENTER
          }
          rootView.addView(iv, LayoutHelper.createFrame(28, 28, Gravity.CENTER))
          // A 28dp icon centred in a 42dp square frame.
          rootView.layoutParams = ViewGroup.LayoutParams(42.dpToPx, 42.dpToPx)

          // RESOURCE caches the decoded result downsampled to the 28dp override, not the source
          // file.
          GlideApp.with(iv)
            .load(image)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(28.dpToPx, 28.dpToPx)
            .into(iv)

          // getTabAt returns null for a position past the current tab count, and the safe call
          // then skips it.
          binding.tabs.getTabAt(position)?.customView = rootView
        }
      }

  }

  /**
   * Puts a clock icon tinted with colorOnSurface on tab 0; the observer calls it after each notify
   * because that tab view is recreated.
   */
  fun createRecentTabView() {
    val rootView = FrameLayout(requireContext())

    rootView.layoutParams = ViewGroup.LayoutParams(42.dpToPx, 42.dpToPx)

    val iv = ImageView(requireContext()).apply {
      scaleType = ImageView.ScaleType.CENTER
      setImageDrawable(requireContext().getTintedDrawable(R.drawable.clock_time_three_outline, R.attr.colorOnSurface))
    }
    rootView.addView(iv, LayoutHelper.createFrame(28, 28, Gravity.CENTER))

    binding.tabs.getTabAt(0)?.customView = rootView
  }

  /**
   * Page 0 is the history page and page n shows tabs[n - 1]; the count is tabs + 1, so the history
   * page exists even with no collections.
   */
  inner class Pager(val context: Context) : PagerAdapter() {

    override fun getCount(): Int = viewModel.tabs.size + 1

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
      return view === (`object` as ObjectContainer).view
    }

    /**
     * Keeps a page only if its collection is still at the same slot, meaning its index + 1 equals
     * the stored position; otherwise POSITION_NONE makes the ViewPager destroy and recreate it.
     * For example, a collection that moves from tabs[1] to tabs[0] has its page at position 2,
     * finds index 0, and 1 != 2, so the page is rebuilt. A container whose block is null always
     * gets POSITION_NONE.
     */
    override fun getItemPosition(`object`: Any): Int {
      val objectContainer = `object` as ObjectContainer
      var index = -1
      loop@ for ((i, tab) in viewModel.run { tabs }.withIndex()) {
        when {
          objectContainer.block != null && tab.collectionId == objectContainer.block.collectionId -> {
            index = i
            break@loop
          }
        }
      }
      if (index != -1 && index + 1 == objectContainer.position) {
        return POSITION_UNCHANGED
      }
      return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
      container.removeView((`object` as ObjectContainer).view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      // A fresh view is built for every instantiation; only position 0 is built with fromRecent
      // set.
      val view = StickersSetView(context, position == 0)
      view.delegate = object : StickersSetView.StickersSetViewDelegate {
        override fun didPressSticker(model: StickerEntity) {
          photoSelectionViewModel?.selectedStickerItem = model
          delegate?.setStickerFromPickerSticker()
          dismiss()
        }
      }

      // A null stickerHistory passes null to setData, which shows the empty hint instead of a
      // list.
      if (position == 0) {
        val stickerHistory = viewModel.stickerHistory
        view.setData(stickerHistory?.stickers)
        container.addView(view)
        return ObjectContainer(stickerHistory, view, position)
      }

      val tabs = viewModel.tabs
      // Subtracts 1 because tab 0 is the history page, so page 3 shows tabs[2].
      view.setData(tabs[position - 1].stickers)
      container.addView(view)
      return ObjectContainer(viewModel.tabs[position - 1], view, position)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
      super.unregisterDataSetObserver(observer)
    }

    /**
     * The key object handed to the ViewPager; it records the tab and position at creation so
     * getItemPosition can detect moves.
     */
    private inner class ObjectContainer(
      val block: StickerTab?,
      val view: View,
      val position: Int,
    )
  }

  /**
   * Hosts a five-column-based sticker grid inside a custom inner frame; in fromRecent mode it also
   * holds a hint TextView that setData reveals.
   */
  class StickersSetView(context: Context, val fromRecent: Boolean) : FrameLayout(context) {

    var itemSize = 0
    lateinit var listAdapter: ListAdapter
    var emptyTextView: TextView? = null
    val recyclerView: RecyclerView
    val layoutManager: GridLayoutManager
    var stickers: List<StickerEntity> = emptyList()
    var delegate: StickersSetViewDelegate? = null

    /**
     * The hint is centred horizontally and centred in the upper half vertically; for example, with
     * a height of 800 and a hint 60 tall, y = (400 - 60) / 2 = 170.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
      super.onLayout(changed, left, top, right, bottom)

      if (fromRecent && emptyTextView != null) {
        val x = (right - left - emptyTextView!!.measuredWidth) / 2
        val y = ((bottom - top) / 2 - emptyTextView!!.measuredHeight) / 2
        emptyTextView!!.layout(
          x,
          y,
          x + emptyTextView!!.measuredWidth,
          y + emptyTextView!!.measuredHeight
        )
      }
    }

    init {
      // Inner frame that lays out its children by gravity itself and refreshes the grid when its
      // width changes.
      val frameLayout: ViewGroup = object : FrameLayout(context) {

        @SuppressLint("NotifyDataSetChanged")
        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
          // A width change runs notifyDataSetChanged, whose override recomputes the span count
          // from the new width.
          if (lastNotifyWidth != right - left) {
            lastNotifyWidth = right - left
            listAdapter.notifyDataSetChanged()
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
            var gravity = lp.gravity
            // A gravity of -1 means it was never set, so it is treated as top-left.
            if (gravity == -1) {
              gravity = Gravity.TOP or Gravity.LEFT
            }
            val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
            val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
            var childLeft: Int
            val childTop: Int
            // Centre uses the full width without padding, while right and left include padding and
            // margins.
            childLeft = when (horizontalGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
              Gravity.CENTER_HORIZONTAL -> (right - left - width) / 2 + lp.leftMargin - lp.rightMargin
              Gravity.RIGHT -> right - left - width - lp.rightMargin - paddingRight
              Gravity.LEFT -> lp.leftMargin + paddingLeft
              else -> lp.leftMargin + paddingLeft
            }
            childTop = when (verticalGravity) {
              Gravity.TOP -> lp.topMargin + paddingTop
              Gravity.CENTER_VERTICAL -> (bottom - paddingBottom - top - height) / 2 + lp.topMargin - lp.bottomMargin
              Gravity.BOTTOM -> bottom - top - paddingBottom - height - lp.bottomMargin
              else -> lp.topMargin
            }
            child.layout(childLeft, childTop, childLeft + width, childTop + height)
          }
        }

        private var lastNotifyWidth = 0
        private var lastItemSize = 0
        private var ignoreLayout = false

        @SuppressLint("NotifyDataSetChanged")
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
          val heightSize = MeasureSpec.getSize(heightMeasureSpec)

          // Turns off requestLayout while itemSize is computed, so the measure pass does not
          // schedule another layout.
          ignoreLayout = true
          // The width minus 36dp, split into five; for example, 396dp gives 72dp items.
          itemSize = (MeasureSpec.getSize(widthMeasureSpec) - AndroidUtilities.dp(36)) / 5
          if (lastItemSize != itemSize) {
            lastItemSize = itemSize
            // Posted to the UI thread so the adapter is not notified in the middle of measuring.
            AndroidUtilities.runOnUIThread { listAdapter.notifyDataSetChanged() }
          }
          ignoreLayout = false

          val totalHeight = heightSize
          // The height is forced to exactly the parent's size whatever the incoming mode, so
          // children get a fixed height.
          val heightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
          setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))

          val count = childCount
          for (i in 0 until count) {
            val child: View? = getChildAt(i)
            if (child == null || child.visibility == GONE) {
              continue
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
          }
        }

        // Drops layout requests while ignoreLayout is set in onMeasure.
        override fun requestLayout() {
          if (ignoreLayout) {
            return
          }
          super.requestLayout()
        }
      }

      addView(frameLayout, LayoutHelper.createFrame(-1, -1))

      if (fromRecent) {
        // Hint shown when there are no recent stickers, with an inline "add" icon
        val text = SpannableStringBuilder()
        val compatDrawable = context.getCompatDrawable(R.drawable.plus_circle_outline)
        compatDrawable?.setColorFilter(PorterDuffColorFilter(context.getColorFromAttr(R.attr.colorOnSurface), PorterDuff.Mode.SRC_IN))
        compatDrawable?.setBounds(0, 0, 20.dpToPx, 20.dpToPx)
        // This single space carries the image span, so the icon draws in place of the character.
        val icon = SpannableString(" ")
        icon.setSpan(VerticalImageSpan(compatDrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Literal text shown before the icon, with the text appended after the icon, all kept as
        // one spannable.
        text.append("\u0627\u0636\u063a\u0637 \u0639\u0644\u0649 ")
        text.append(icon)
        text.append(" ")
        text.append("\u0644\u0625\u0636\u0627\u0641\u0629 \u0627\u0644\u0645\u0644\u0635\u0642\u0627\u062a")

        emptyTextView = TextView(context).apply {
          textSize = 16f
          setTextColor(context.getColorFromAttr(R.attr.colorOnSurface))
          setText(text)
        }

        // Hidden until setData receives null.
        emptyTextView?.visibility = GONE
        addView(emptyTextView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, 20))

      }

      recyclerView = RecyclerView(context, null)
      recyclerView.setNestedScrollingEnabled(true)
      recyclerView.setClipToPadding(false)
      // With clipToPadding off, items scroll through the 10dp side padding instead of being cut at
      // it.
      recyclerView.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0)
      recyclerView.setItemAnimator(null)
      recyclerView.setLayoutAnimation(null)
      recyclerView.isVerticalScrollBarEnabled = false
      recyclerView.isHorizontalScrollBarEnabled = false
      // The five spans here are only a starting value; each notifyDataSetChanged replaces them
      // with the width divided by 72dp.
      layoutManager = GridLayoutManager(context, 5)
      layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

        // Every item takes exactly one span.
        override fun getSpanSize(position: Int): Int {
          return 1
        }
      }
      recyclerView.setLayoutManager(layoutManager)

      listAdapter = ListAdapter(context)
      recyclerView.setAdapter(listAdapter)
      frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1))
      // Runs before the view is measured, so the span count is first derived from the screen
      // width.
      listAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(stickers: List<StickerEntity>?) {
      if (stickers != null) {
        this.stickers = stickers
        listAdapter.notifyDataSetChanged()
      } else {
        emptyTextView?.visibility = VISIBLE
      }

    }

    interface StickersSetViewDelegate {
      fun didPressSticker(model: StickerEntity)
    }

    inner class ListAdapter constructor(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

      var stickersPerRow = 0

      override fun getItemCount(): Int {
        val count = stickers.size
        return count
      }

      @SuppressLint("NotifyDataSetChanged")
      override fun notifyDataSetChanged() {
        // Falls back to the screen width before the first measure; for example, 1080px at density
        // 2.75 gives a 198px cell and 1080 / 198 = 5 spans.
        val width = if (recyclerView.measuredWidth == 0) Resources.getSystem().displayMetrics.widthPixels else recyclerView.measuredWidth
        stickersPerRow = width / 72.dpToPx
        layoutManager.spanCount = stickersPerRow
        super.notifyDataSetChanged()
      }

      override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Each cell is exactly as wide as its span and 82dp tall, whatever the parent offers.
        val cell = object : StickerEmojiCell(context) {
          // Every cell is exactly as wide as its grid span and 82dp tall.
          override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
              MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(82), MeasureSpec.EXACTLY)
            )
          }
        }
        // Both branches ignore cells with no bound sticker and send the rest to delegate, so
        // fromRecent does not change the result.
        cell.imageView.setOnClickListener(View.OnClickListener {
          if (fromRecent) {
            cell.stickerEntity?.let { delegate?.didPressSticker(it) }
            return@OnClickListener
          }
          val selectedSticker = cell.stickerEntity ?: return@OnClickListener
          delegate?.didPressSticker(selectedSticker)
        })

        return RecyclerListView.Holder(cell)
      }

      override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = holder.itemView as StickerEmojiCell
        // The tag records the adapter position the cell was last bound to.
        cell.tag = position
        cell.setData(stickers[position])
      }
    }
  }
}
