/*
 * Shows a list of sticker entities as a grid inside a bottom sheet dialog, with an optional title
 * row whose icon saves the whole collection to the local database. onCreate builds every view in
 * code: a drag handle, the optional title and save icon, a custom FrameLayout hosting the
 * RecyclerView, and hidden progress and error views. The custom FrameLayout computes the shared
 * itemSize during measurement, and ListAdapter reads it to size each cell while also resetting the
 * grid's span count from the list width. One MainScope-based coroutine scope, created in onCreate
 * and cancelled in dismiss, runs the database lookup and insert.
 */
package com.meltavex.android.ui.stickers

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meltavex.android.R
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.model.StickerEntity
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.NotificationCenter
import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.displayCompat
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.widget.ErrorView
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr

import java.util.concurrent.CancellationException

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

import uy.kohesive.injekt.injectLazy

class StickerCollectionViewerBottomSheet(
  context: Context,
  val title: String?,
  val stickersEntity: List<StickerEntity>,
  val fromAllStickers: Boolean = false
) : BottomSheetDialog(context) {

  /**
   * Resolved through Injekt on first access, so the database is only fetched once a coroutine
   * touches it.
   */
  val db by injectLazy<AppDatabase>()

  lateinit var containerView: FrameLayout

  lateinit var recyclerView: RecyclerView
  lateinit var listAdapter: ListAdapter
  lateinit var layoutManager: GridLayoutManager
  lateinit var scope: CoroutineScope
  lateinit var progress: ProgressBar
  lateinit var errorView: ErrorView

  /**
   * Width in pixels of one grid cell, written by the custom FrameLayout's onMeasure and read by
   * every cell's onMeasure.
   */
  private var itemSize = 0

  /**
   * Cancelling first stops a pending lookup or insert from touching the save icon after the sheet
   * is gone.
   */
  override fun dismiss() {
    scope.cancel()
    super.dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    containerView = FrameLayout(context)
    setContentView(containerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

    scope = MainScope()

    // The width cap is applied only when the dimension resolves to a positive value, so a zero
    // resource leaves the sheet unconstrained.
    val width = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
    if (width > 0) {
      behavior.maxWidth = width
    }

    context.displayCompat?.let {
      val displayMetrics = DisplayMetrics()
      // getRealMetrics reports the full display size including system bars, so the peek height is
      // half the physical screen.
      it.getRealMetrics(displayMetrics)
      // set peek height 50% of screen height
      behavior.peekHeight = displayMetrics.heightPixels / 2
    }

    val view = View(context).apply {
      background = Theme.createRoundRectDrawable(
        2.dpToPx,
        context.getColorFromAttr(R.attr.colorOnSurface),
        0x25
      )
    }
    // A 36x4 dp rounded bar centred horizontally 8 dp from the top acts as the drag handle.
    containerView.addView(
      view,
      LayoutHelper.createFrame(
        36,
        4,
        Gravity.CENTER_HORIZONTAL,
        0f,
        8f,
        0f,
        0f
      )
    )

    if (title != null) {
      val textView = TextView(context).apply {
        setLines(1)
        isSingleLine = true
        setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        ellipsize = TextUtils.TruncateAt.END
        setPadding(AndroidUtilities.dp(18), 0, AndroidUtilities.dp(18), 0)
        gravity = Gravity.CENTER_VERTICAL
        typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        text = title
      }
      // The 40 dp right margin keeps the ellipsized title clear of the save icon placed at the top
      // right.
      containerView.addView(
        textView,
        LayoutHelper.createFrame(
          LayoutHelper.MATCH_PARENT,
          50,
          Gravity.LEFT or Gravity.TOP,
          0f,
          12f,
          40f,
          0f
        )
      )

      val imageView = ImageView(context)
      val params = LayoutHelper.createFrame(
        LayoutHelper.WRAP_CONTENT,
        28,
        Gravity.RIGHT or Gravity.TOP,
        0f,
        22f,
        14f,
        0f
      )
      // Shared by the lookup coroutine and the click listener; both run on the main dispatcher of
      // MainScope, so reads and writes never overlap.
      var mExist = false
      scope.launch {
        val collectionId = stickersEntity[0].sticker_collection_id
        try {
          ensureActive()
          // A stored collection shows the filled icon and an absent one the outline icon; any
          // non-cancellation failure is swallowed and leaves the icon without an image.
          if (db.sticker.findCollection(collectionId) != null) {
            imageView.apply {
              setImageResource(R.drawable.arrow_down_circle)
            }
            mExist = true
          } else {
            imageView.apply {
              setImageResource(R.drawable.arrow_down_circle_outline)
            }
            mExist = false
          }
        } catch (e: Exception) {
          // Rethrowing cancellation lets scope.cancel() in dismiss end the coroutine normally
          // instead of treating it as a lookup error.
          if (e is CancellationException) throw e
        }
      }
      containerView.addView(imageView, params)
      imageView.setOnClickListener {
        // The flag is set before the insert starts, so taps made while the coroutine is running
        // are ignored; a failed insert clears it again so the user can retry.
        if (!mExist) {
          mExist = true
          scope.launch {
            try {
              ensureActive()
              db.sticker.insertSticker(stickersEntity)
              imageView.setImageResource(R.drawable.arrow_down_circle)
              // Only sheets opened from the all-stickers list broadcast the collection id so that
              // screen can react to the download.
              if (fromAllStickers) {
                NotificationCenter.getGlobalInstance()
                  .postNotificationName(NotificationCenter.downloadStickerCollection,
                    stickersEntity[0].sticker_collection_id)
              }
            } catch (e: Exception) {
              if (e is CancellationException) throw e
              mExist = false
            }
          }
        }
      }
    }

    val frameLayout: FrameLayout = object : FrameLayout(context) {
      private var lastNotifyWidth = 0
      private var ignoreLayout = false
      private var lastItemSize = 0

      override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // While ignoreLayout is true, requestLayout calls are dropped, so changing the item size
        // during measurement cannot trigger another layout pass.
        ignoreLayout = true
        // One cell per 72dp column fits after 36dp of padding. At density 3 and 1080px width:
        // (1080 - 108) / 5 = 194px per cell.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        itemSize = (widthSize - AndroidUtilities.dp(36)) / (widthSize / 72.dpToPx).coerceAtLeast(1)
        if (lastItemSize != itemSize) {
          lastItemSize = itemSize
          // Posted rather than called directly so the adapter refresh and its span change run
          // after the current measure pass ends.
          AndroidUtilities.runOnUIThread { listAdapter.notifyDataSetChanged() }
        }
        ignoreLayout = false

        // Children always get the full incoming height as an exact size, whatever mode the parent
        // passed.
        val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY)

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(newHeightMeasureSpec))
        val count = childCount
        for (i in 0 until count) {
          val child = getChildAt(i)
          if (child == null || child.visibility == GONE) {
            continue
          }
          measureChildWithMargins(child, widthMeasureSpec, 0, newHeightMeasureSpec, 0)
        }
      }

      override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // A width change refreshes the adapter, which recomputes the span count from the
        // RecyclerView's new measured width.
        if (lastNotifyWidth != r - l) {
          lastNotifyWidth = r - l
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
          // A gravity of -1 means none was set, so the child falls back to the top-left corner.
          if (gravity == -1) {
            gravity = Gravity.TOP or Gravity.LEFT
          }

          val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
          val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK

          val childLeft = when (horizontalGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            // For example, a 1080 px wide frame with a 100 px child and no margins gives a left
            // edge of (1080 - 100) / 2 = 490.
            Gravity.CENTER_HORIZONTAL -> (r - l - width) / 2 + lp.leftMargin - lp.rightMargin
            Gravity.RIGHT -> r - l - width - lp.rightMargin - paddingRight
            Gravity.LEFT -> lp.leftMargin + paddingLeft
            else -> lp.leftMargin + paddingLeft
          }

          val childTop = when (verticalGravity) {
            Gravity.TOP -> lp.topMargin + paddingTop
            Gravity.CENTER_VERTICAL -> (b - paddingBottom - t - height) / 2 + lp.topMargin - lp.bottomMargin
            Gravity.BOTTOM -> b - paddingBottom - t - height - lp.bottomMargin
            else -> lp.topMargin
          }

          child.layout(childLeft, childTop, childLeft + width, childTop + height)
        }
      }

      override fun requestLayout() {
        if (ignoreLayout) {
          return
        }
        super.requestLayout()
      }
    }
    // The grid starts 56 dp down when a title row exists and 12 dp down otherwise, leaving room
    // for the handle.
    containerView.addView(
      frameLayout,
      LayoutHelper.createFrame(
        LayoutHelper.MATCH_PARENT,
        LayoutHelper.MATCH_PARENT,
        0f,
        if (title != null) 56f else 12f,
        0f,
        0f
      )
    )

    recyclerView = RecyclerView(context, null).apply {
      clipToPadding = false
      setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0)
      itemAnimator = null
      layoutAnimation = null
      isVerticalScrollBarEnabled = false
      isHorizontalScrollBarEnabled = false
    }
    // The initial five spans are replaced in notifyDataSetChanged; the lookup gives every sticker
    // exactly one column.
    layoutManager = GridLayoutManager(context, 5).apply {
      spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          return 1
        }
      }
    }
    recyclerView.layoutManager = layoutManager
    listAdapter = ListAdapter(context)
    recyclerView.adapter = listAdapter
    frameLayout.addView(
      recyclerView,
      LayoutHelper.createFrame(
        LayoutHelper.MATCH_PARENT,
        LayoutHelper.MATCH_PARENT
      )
    )

    // The progress and error views start hidden and are centred over the whole sheet.
    val progressBar = ProgressBar(context).apply {
      visibility = View.GONE
    }
    containerView.addView(
      progressBar,
      LayoutHelper.createFrame(
        LayoutHelper.WRAP_CONTENT,
        LayoutHelper.WRAP_CONTENT,
        Gravity.CENTER
      )
    )

    val errorView = ErrorView(context).apply {
      visibility = View.GONE
    }
    containerView.addView(
      errorView,
      LayoutHelper.createFrame(
        LayoutHelper.WRAP_CONTENT,
        LayoutHelper.WRAP_CONTENT,
        Gravity.CENTER
      )
    )

    // At this point the RecyclerView has not been measured, so the span count comes from the
    // screen width.
    listAdapter.notifyDataSetChanged()
  }

  /**
   * Inner class so it can read the sheet's sticker list, RecyclerView, layout manager and itemSize
   * directly.
   */
  inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var stickersPerRow = 0

    override fun getItemCount(): Int {
      return stickersEntity.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyDataSetChanged() {
      // Columns are whole 72 dp slots: a 1060 px measured width at density 3 gives 1060 / 216 = 4
      // columns, and an unmeasured list uses the screen width instead.
      val width = recyclerView.measuredWidth
      if (width == 0) {
        val screenSize = Resources.getSystem().displayMetrics.widthPixels
        stickersPerRow = screenSize / 72.dpToPx
      } else {
        stickersPerRow = width / 72.dpToPx
      }
      layoutManager.spanCount = stickersPerRow
      super.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      val cell = holder.itemView as StickerEmojiCell
      // The tag stores the adapter position on the cell view at bind time.
      cell.tag = position
      cell.setData(stickersEntity[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val cell = object : StickerEmojiCell(context) {
        // Incoming specs are discarded so every cell is exactly itemSize wide and 82 dp tall,
        // matching the width computed by the hosting FrameLayout.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
          super.onMeasure(
            MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(82), MeasureSpec.EXACTLY)
          )
        }
      }
      return RecyclerListView.Holder(cell)
    }
  }
}
