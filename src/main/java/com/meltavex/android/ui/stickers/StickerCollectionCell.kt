/*
 * Shows one sticker collection as a row: a name label, a hidden info label, a download or remove
 * button at the top right, and a horizontal RecyclerView previewing at most five stickers. setData
 * stores the collection in model, which ListAdapter reads for both its count and its bindings,
 * then refreshes the adapter. The button icon follows the model's downloaded flag unless fromDb is
 * set. Clicks leave through delegate: a sticker tap reports that sticker with its collection, and
 * a button tap reports the collection only when it is not marked downloaded.
 */
package com.meltavex.android.ui.stickers

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meltavex.android.R
import com.meltavex.android.model.StickersCollectionItem
import com.meltavex.android.model.post.StickerData
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.widget.RecyclerListView

import io.wax911.support.getColorFromAttr

import kotlin.math.min

/**
 * imageViewPool is handed to the inner RecyclerView, so several cells can reuse sticker views from
 * one pool. With fromDb set, init picks a fixed remove icon and setData never changes it.
 */
class StickerCollectionCell(context: Context, val imageViewPool: RecyclerView.RecycledViewPool, val fromDb: Boolean = false) : FrameLayout(context) {
    /**
     * Assigned inside init's RecyclerView setup; onMeasure, onLayout and setData all call
     * notifyDataSetChanged on it.
     */
    private val listAdapter: ListAdapter
    private val nameTextView: TextView
    private val infoTextView: TextView
    private val downloadButton: ImageView
    /**
     * Read by onDraw; setData also uses it to switch willNotDraw, so onDraw runs only when a
     * divider is wanted.
     */
    private var divider = false
    /**
     * While true, requestLayout returns without doing anything.
     */
    private var ignoreLayout = false
    var model: StickersCollectionItem? = null
    var delegate: StickerCollectionCellDelegate? = null
    /**
     * Per-item width from the last onMeasure; a change triggers a rebind of the previews.
     */
    private var lastItemSize = 0

    /**
     * Width seen by the last onLayout; a change rebinds the previews.
     */
    private var lastNotifyWidth = 0

    interface StickerCollectionCellDelegate {
        fun didPressDownloadOrRemove(model: StickersCollectionItem)
        fun didPressSticker(model: StickerData, collection: StickersCollectionItem)
    }

    inner class ListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            // The count is capped at five, so 8 stickers give 5; a null model or a null sticker
            // list gives 0.
            return min(5, if (model !== null && model?.stickers != null) {
                model!!.stickers!!.size
            } else {
                0
            })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each preview cell is forced to exactly 72 x 82 dp, whatever spec the RecyclerView
            // passes in.
            val cell = object : StickerEmojiCell(context) {
                override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec(72.dpToPx, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(82.dpToPx, MeasureSpec.EXACTLY)
                    )
                }
            }
            return RecyclerListView.Holder(cell)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (model === null || model?.stickers == null) return

            // getOrNull returns null instead of throwing if the list got shorter after the count
            // was taken.
            val sticker = model!!.stickers?.getOrNull(position)

            if (sticker === null) return

            val cell = holder.itemView as StickerEmojiCell

            cell.tag = position
            cell.setData(sticker)
            // The listener reads cell.sticker and model at click time rather than bind time, so a
            // rebound cell reports its current data; if either is null the click is ignored.
            cell.imageView.setOnClickListener {
                val pressed = cell.sticker ?: return@setOnClickListener
                val collection = model ?: return@setOnClickListener
                delegate?.didPressSticker(pressed, collection)
            }

        }
    }

    override fun onDraw(canvas: Canvas) {
        if (divider) {
            // The line sits on the last pixel row, at measuredHeight - 1.
            canvas.drawLine(0f, (measuredHeight - 1).toFloat(), measuredWidth.toFloat(), (measuredHeight - 1).toFloat(), Theme.dividerPaint)
        }
    }

    // Positions children like a FrameLayout, honoring gravity, margins and padding
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

        // Only a change in width rebinds the previews; a plain relayout at the same width does
        // not.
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
            val lp = child.layoutParams as FrameLayout.LayoutParams

            val width = child.measuredWidth
            val height = child.measuredHeight

            var childLeft: Int
            var childTop: Int

            var gravity = lp.gravity
            // A gravity of -1 means none was set, and it is treated as top-left.
            if (gravity == -1) {
                gravity = Gravity.TOP or Gravity.LEFT
            }

            val absoluteGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
            val verticalGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK

            when (absoluteGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                // Padding is not counted here: in a 400 px row, a 100 px child with no margins
                // gets left = 150.
                Gravity.CENTER_HORIZONTAL -> childLeft = (r - l - width) / 2 + lp.leftMargin - lp.rightMargin
                Gravity.RIGHT -> childLeft = r - l - width - lp.rightMargin - paddingRight
                Gravity.LEFT -> childLeft = lp.leftMargin + paddingLeft
                else -> childLeft = lp.leftMargin + paddingLeft

            }

            when (verticalGravity) {
                Gravity.TOP -> {
                    childTop = lp.topMargin + paddingTop
                }
                Gravity.CENTER_VERTICAL -> {
                    // paddingBottom is subtracted but paddingTop is not, so centring shifts up by
                    // half the bottom padding.
                    childTop = (b - paddingBottom - t - height) / 2 + lp.topMargin - lp.bottomMargin
                }
                Gravity.BOTTOM -> {
                    childTop = b - paddingBottom - t - height - lp.bottomMargin
                }
                else -> childTop = lp.topMargin

            }
            child.layout(childLeft, childTop, childLeft + width, childTop + height)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        ignoreLayout = true
        // This is the width left after 36 dp, split five ways: at 1080 px wide and density 3,
        // dp(36) is 108, so (1080 - 108) / 5 = 194.
        val size = (MeasureSpec.getSize(widthMeasureSpec) - AndroidUtilities.dp(36)) / 5
        if (lastItemSize != size) {
            lastItemSize = size
            // Posting the call moves the rebind out of the running measure pass.
            AndroidUtilities.runOnUIThread(Runnable { listAdapter.notifyDataSetChanged() })
        }
        ignoreLayout = false
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }

    override fun requestLayout() {
        if (ignoreLayout) {
            return
        }
        super.requestLayout()
    }

    fun setData(model: StickersCollectionItem, needDivider: Boolean) {
        this.model = model
        divider = needDivider
        nameTextView.text = model.collection_name

        // The text is fixed, and infoTextView is set to GONE in init, so it is never shown.
        infoTextView.text = "30 Stickers"

        val isInstalled = model.downloaded

        if (!fromDb) {
            // downloaded is three-state: true gives the filled arrow, false the outline arrow, and
            // null the delete icon.
            if (isInstalled == true) {
                downloadButton.setImageResource(R.drawable.arrow_down_circle)
            } else if (isInstalled == false) {
                downloadButton.setImageResource(R.drawable.arrow_down_circle_outline)
            } else if (isInstalled == null) {
                downloadButton.setImageResource(R.drawable.delete_circle_outline)
            }
        }

        listAdapter.notifyDataSetChanged()
        setWillNotDraw(!needDivider)
    }

    companion object {
        /**
         * Returns early when there is no model or downloaded is true, so only false or null reach
         * the delegate.
         */
        private fun downloadOrRemove(cell: StickerCollectionCell) {
            if (cell.model == null || cell.model?.downloaded == true) {
                return
            }
            cell.delegate?.didPressDownloadOrRemove(cell.model!!)
        }
    }

    init {
        nameTextView = TextView(context).apply {
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            ellipsize = TextUtils.TruncateAt.END
            setSingleLine(true)
        }

        addView(nameTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.LEFT, 17f, 8f, 40f, 0f))

        infoTextView = TextView(context).apply {
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            ellipsize = TextUtils.TruncateAt.END
            setSingleLine(true)
        }

        addView(infoTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.LEFT, 17f, 30f, 100f, 0f))

        downloadButton = ImageView(context).apply {}
        addView(downloadButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 28, Gravity.TOP or Gravity.RIGHT, 0f, 8f, 14f, 0f))

        // This is the starting icon; for cells with fromDb unset, setData replaces it.
        if (fromDb) {
            downloadButton.setImageResource(R.drawable.delete_circle_outline)
        } else {
            downloadButton.setImageResource(R.drawable.arrow_down_circle_outline)
        }

        downloadButton.setOnClickListener {
            downloadOrRemove(this)
        }


        infoTextView.visibility = GONE


        // The preview strip is added with a top offset of 40, which puts it below the name row.
        RecyclerView(context).apply {
            this@StickerCollectionCell.addView(this, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 40f, 0f, 0f)
            )
        }.also {
            it.isNestedScrollingEnabled = true
            it.setRecycledViewPool(imageViewPool)
            it.clipToPadding = false
            it.setHorizontalScrollBarEnabled(false)
            it.setVerticalScrollBarEnabled(false)
            // With no item animator, notifyDataSetChanged rebinds the previews without animations.
            it.itemAnimator = null
            it.layoutAnimation = null
            it.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                init {
                    // A prefetch count of 5 matches the five-item cap in getItemCount.
                    setInitialPrefetchItemCount(5)
                }

                override fun supportsPredictiveItemAnimations(): Boolean {
                    return false
                }
            }
            it.adapter = ListAdapter(context).also {
                listAdapter = it
            }

        }


    }
}
