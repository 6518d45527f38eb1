/*
 * Builds a bottom sheet dialog whose content is either a caller-supplied view or a list of
 * tappable rows, optionally under a one-line title. The setters and the nested Builder only store
 * configuration. onCreate reads it once and builds a padded container, which is added invisible
 * and made visible by show(). The title and rows are stacked using a running offset that grows by
 * 48 for each one. Tapping a row passes its original list index to the stored click listener and
 * dismisses the dialog; the row views are kept in itemViews so their text and colors can change
 * after creation.
 */
package com.meltavex.android.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meltavex.android.R
import com.meltavex.android.util.system.getDisplayCompat
import com.meltavex.android.util.system.dpToPx
import com.meltavex.android.util.view.LayoutHelper

import io.wax911.support.getColorFromAttr

open class BottomSheet(context: Context) : BottomSheetDialog(context) {

    /**
     * Holds the title and either the custom view or the rows; it is created in onCreate, which
     * runs during super.show().
     */
    private var containerView: FrameLayout? = null

    var titleView: TextView? = null
        private set

    /**
     * Root content view set in onCreate; containerView is inserted into it at index 0, anchored to
     * the bottom.
     */
    private val container = FrameLayout(context)

    private var customView: View? = null

    private var items: List<CharSequence?>? = null
    private var itemIcons: IntArray? = null

    private var titleT: CharSequence? = null
    private var bigTitle = false

    private var onClickListener: DialogInterface.OnClickListener? = null

    /**
     * When false, onCreate sets the peek height to half the real display height; when true, the
     * behavior's peek height is left untouched.
     */
    private var wrapContentPeekHeight: Boolean = false

    /**
     * When true, each flag adds 8 (converted by dpToPx) of padding above or below the content;
     * they are read only when onCreate builds containerView.
     */
    private var applyTopPadding: Boolean = true
    private var applyBottomPadding: Boolean = true

    /**
     * Array of [BottomSheetCell] aka items displayed by this Bottom Sheet
     */
    val itemViews = ArrayList<BottomSheetCell>()

    /**
     * Reports the item index to the listener, if one is set, before closing the dialog; row clicks
     * pass the index stored in the cell's tag.
     */
    fun dismissWithButtonClick(item: Int) {
        onClickListener?.onClick(this, item)
        dismiss()
    }

    /**
     * Reads the stored configuration once, so the setters must be called before the dialog is
     * first shown.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(container, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        val maxWidth = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
        // A width of zero or less leaves the behavior's maximum width unchanged.
        if (maxWidth > 0) {
            behavior.setMaxWidth(maxWidth)
        }

        if (!wrapContentPeekHeight) {
            val display = context.getDisplayCompat()
            if (display != null) {
                val displaySize = DisplayMetrics()
                display.getRealMetrics(displaySize)
                // Example: a real display height of 2400 px gives a peek height of 1200 px.
                behavior.peekHeight = (displaySize.heightPixels / 2)
            }
        }

        if (containerView == null) {
            containerView = FrameLayout(context).apply {
                setPadding(
                    0,
                    if (applyTopPadding) 8.dpToPx else 0,
                    0,
                    if (applyBottomPadding) 8.dpToPx else 0
                )
            }
        }
        // Added invisible here; show() sets it to VISIBLE after super.show() returns.
        val todo = containerView!!
            .apply { visibility = View.INVISIBLE }
        container.addView(todo, 0, LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM))

        // Running vertical offset, passed as the top argument to createFrame and growing by 48 per
        // title or row. With a title, the first row starts at 48 and the second at 96.
        var scrollOffsetY = 0
        if (titleT != null) {
            titleView = TextView(context)
                .apply {
                    setLines(1)
                    setSingleLine(true)
                    text = titleT

                    if (bigTitle) {
                        setTextColor(getColorFromAttr(context, android.R.attr.textColorPrimary))
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
                        setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium), Typeface.BOLD)
                        setPadding(21.dpToPx, 6.dpToPx, 21.dpToPx, 8.dpToPx)
                    } else {
                        setTextColor(getColorFromAttr(context, android.R.attr.textColorSecondary))
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                        setPadding(16.dpToPx, 0, 16.dpToPx, 8.dpToPx)
                    }

                    // Long titles stay on one line and are cut in the middle rather than at the
                    // end.
                    ellipsize = TextUtils.TruncateAt.MIDDLE
                    gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                }
            todo.addView(titleView, LayoutHelper.createFrame(MATCH_PARENT, 48))
            // Returning true makes the title consume every touch event it receives.
            titleView!!.setOnTouchListener { _, _ -> true }
            scrollOffsetY += 48
        }
        if (customView != null) {
            // Android throws when a view that already has a parent is added elsewhere, so the view
            // is detached from its previous parent first.
            if (customView!!.parent != null) {
                val parent = customView!!.parent as ViewGroup
                parent.removeView(customView)
            }
            // A custom view replaces the item rows entirely; any items set alongside it are
            // ignored.
            todo.addView(customView, LayoutHelper.createFrame(MATCH_PARENT, WRAP_CONTENT, Gravity.LEFT or Gravity.TOP, 0f, scrollOffsetY.toFloat(), 0f, 0f))
        } else {
            items?.forEachIndexed { index: Int, charSequence: CharSequence? ->
                if (charSequence == null) return@forEachIndexed

                BottomSheetCell(context).apply {
                    // When there is no icon array, the icon is 0, which setTextAndIcon treats as
                    // no icon.
                    setTextAndIcon(charSequence, itemIcons?.get(index) ?: 0, bigTitle)
                    todo.addView(this, LayoutHelper.createFrame(MATCH_PARENT, 48, Gravity.LEFT or Gravity.TOP, 0f, scrollOffsetY.toFloat(), 0f, 0f))
                }.also { cell ->
                    scrollOffsetY += 48

                    // The tag keeps the original list index. With items [A, null, B], tapping B
                    // reports 2 while B sits at itemViews position 1.
                    cell.tag = index
                    cell.setOnClickListener {
                        dismissWithButtonClick(it.tag as Int)
                    }
                    itemViews.add(cell)
                }
            }
        }
    }

    fun setApplyBottomPadding(value: Boolean) {
        applyBottomPadding = value
    }

    fun setApplyTopPadding(value: Boolean) {
        applyTopPadding = value
    }

    fun setCustomView(view: View) {
        customView = view
    }

    /**
     * Item is a position in itemViews, not in the original list, and works only after onCreate has
     * filled itemViews; out-of-range positions are ignored. A non-null icon value is applied as a
     * MULTIPLY color filter on the row's image.
     */
    fun setItemColor(item: Int, color: Int, icon: Int?) {
        if (item < 0 || item >= itemViews.size) return

        val cell = itemViews[item]
        cell.textView.setTextColor(color)
        icon?.let {
            cell.imageView.colorFilter = PorterDuffColorFilter(it, PorterDuff.Mode.MULTIPLY)
        }
    }

    fun setItemText(item: Int, text: CharSequence?) {
        if (item < 0 || item >= itemViews.size) return
        itemViews[item].textView.text = text
    }

    /**
     * Only stored; it takes effect if set before onCreate builds the title view.
     */
    fun setTitle(title: CharSequence, bigTitle: Boolean = false) {
        this.titleT = title
        this.bigTitle = bigTitle
    }

    /**
     * Does nothing until onCreate has created the title view.
     */
    fun setTitleColor(color: Int) {
        if (titleView == null) return
        titleView!!.setTextColor(color)
    }

    fun setItems(items: List<CharSequence?>, itemIcons: IntArray?, onClickListener: DialogInterface.OnClickListener) {
        this.items = items
        this.itemIcons = itemIcons
        this.onClickListener = onClickListener
    }

    /**
     * On the first show, super.show() runs onCreate, which creates containerView before it is made
     * visible here.
     */
    override fun show() {
        super.show()
        containerView!!.visibility = View.VISIBLE
    }

    /**
     * Wraps the single BottomSheet created with the builder; every setter configures that sheet,
     * and create() and show() return that same instance.
     */
    class Builder(context: Context) {
        private val bottomSheet = BottomSheet(context)

        fun setTitle(title: CharSequence): Builder {
            return setTitle(title, false)
        }

        fun setTitle(title: CharSequence, bigTitle: Boolean): Builder {
            bottomSheet.setTitle(title, bigTitle)
            return this
        }

        fun setWrapHeightPeekContent(value: Boolean): Builder {
            bottomSheet.wrapContentPeekHeight = value
            return this
        }

        fun setApplyTopPadding(value: Boolean): Builder {
            bottomSheet.setApplyTopPadding(value)
            return this
        }

        fun setApplyBottomPadding(value: Boolean): Builder {
            bottomSheet.setApplyBottomPadding(value)
            return this
        }

        /**
         * Leaves itemIcons as previously set, null by default, so the rows get no icon.
         */
        fun setItems(items: List<CharSequence?>, onClickListener: DialogInterface.OnClickListener): Builder {
            bottomSheet.items = items
            bottomSheet.onClickListener = onClickListener
            return this
        }

        fun setItems(items: List<CharSequence?>, itemIcons: IntArray?, onClickListener: DialogInterface.OnClickListener): Builder {
            bottomSheet.setItems(items, itemIcons, onClickListener)
            return this
        }

        fun setCustomView(view: View): Builder {
            bottomSheet.setCustomView(view)
            return this
        }

        fun create(): BottomSheet {
            return bottomSheet
        }

        fun show(): BottomSheet {
            bottomSheet.show()
            return bottomSheet
        }

        fun getCustomView(): View? {
            return bottomSheet.customView
        }
    }
}
