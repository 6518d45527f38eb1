/*
 * Shows a list of social stats in a bottom sheet dialog, one row per item in data, under a fixed
 * title. onCreate builds the whole view tree: a full-size container holds containerView, which
 * layers a title bar over a scroll view whose vertical LinearLayout receives one UserStatsCell per
 * item. containerView stays invisible while it is built and is only made visible in show(), after
 * super.show() has run onCreate. Each cell measures itself at a fixed height and shows its item's
 * title above its count.
 */
package com.meltavex.android.ui.profile.self

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meltavex.android.R
import com.meltavex.android.model.user.UserSocialStatsItem
import com.meltavex.android.util.system.getDisplayCompat
import com.meltavex.android.util.system.getDp
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.util.view.LayoutHelper
import io.wax911.support.getColorFromAttr

class UserStatsSheet(

    val data: List<UserSocialStatsItem>,

    context: Context,

    ) : BottomSheetDialog(context) {

    /**
     * Created on the first onCreate and reused if onCreate runs again; it is the view whose
     * visibility show() changes, so it is nullable until onCreate has run.
     */
    private var containerView: FrameLayout? = null

    private val container = FrameLayout(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(
            container,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        // A dimension of zero or less leaves the behavior's own max width untouched.
        val maxSheetWidth = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
        if (maxSheetWidth > 0)
            behavior.maxWidth = maxSheetWidth

        // Peek height is half the real display height, e.g. a 2400 px tall display gives a peek of
        // 1200 px; if no display is returned, the behavior keeps its default peek height.
        context.getDisplayCompat()?.also { display ->
            DisplayMetrics().also { metrics ->
                display.getRealMetrics(metrics)
                behavior.peekHeight = metrics.heightPixels / 2
            }
        }

        if (containerView == null) {
            containerView = FrameLayout(context)

            containerView?.setPadding(0, 0, 0, 0)
        }

        // Hidden here so the content is not visible while it is being built; show() sets it back
        // to visible.
        containerView?.visibility = View.INVISIBLE

        // Inserted at index 0 of container, anchored to the bottom, with its height following its
        // content.
        container.addView(
            containerView, 0, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        )


        val sheetScrollView = ScrollView(context).apply {
            isVerticalScrollBarEnabled = false
        }

        // The top value of 48 is the same number used as the title's height below, so the list
        // begins beneath the title that sits in front of it in the same FrameLayout.
        containerView?.addView(
            sheetScrollView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 48f, 0f, 0f)
        )

        val linearLayoutView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        sheetScrollView.addView(linearLayoutView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val sheetTitle = TextView(context).apply {
            setLines(1)
            isSingleLine = true
            text = context.getString(R.string.user_scoial_stats)
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
            setTypeface(ResourcesCompat.getFont(context, R.font.roboto_medium), Typeface.BOLD)
            setPadding(getDpToPx(21), getDpToPx(6), getDpToPx(21), getDpToPx(8))
            ellipsize = TextUtils.TruncateAt.MIDDLE
            gravity = Gravity.CENTER
        }

        // Added after the scroll view, so this FrameLayout draws the title over the list and
        // places it at the top.
        containerView?.addView(
            sheetTitle, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                48, Gravity.CENTER_HORIZONTAL
            )
        )

        // The title consumes all touches on it
        sheetTitle.setOnTouchListener { _: View?, _: MotionEvent -> true }

        // Empty data adds no cells and leaves only the title; each cell's tag is its index in
        // data, so the first row carries 0.
        val statsLimit = data.size
        for (i in 0 until statsLimit) {
            val item = data[i]

            val urlOption = UserStatsCell(
                context, item = item
            )

            linearLayoutView.addView(urlOption, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 48, Gravity.TOP or Gravity.LEFT))
            urlOption.tag = i
        }
    }


    /**
     * super.show() creates the dialog on its first call, which runs onCreate and sets
     * containerView, so the visibility change after it finds a non-null view.
     */
    override fun show() {
        super.show()

        containerView?.also { it.visibility = View.VISIBLE }
    }




    /**
     * Row view for one stats item, built only in code, hence the lint suppression for the missing
     * XML constructor.
     */
    @SuppressLint("ViewConstructor")
    class UserStatsCell(context: Context, item: UserSocialStatsItem) : FrameLayout(context) {

        val titleTextView: TextView = TextView(context).apply {
            setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            setLines(1)
            isSingleLine = true
            gravity = Gravity.CENTER_HORIZONTAL
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            text = item.title
        }

        /**
         * The count is rendered with toString(), so it shows as plain digits with no grouping
         * separators.
         */
        val countTextView: TextView = TextView(context).apply {
            setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
            setLines(1)
            isSingleLine = true
            gravity = Gravity.CENTER_HORIZONTAL
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            text = item.count.toString()
        }

        init {

            addView(titleTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
            ))

            // The top value of 24 pushes the count below the title text; both are centered
            // horizontally.
            addView(countTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL,
                0f, 24f, 0f, 0f
            ))

        }

        /**
         * Width keeps the size the parent offers but becomes exact, and height is always
         * getDp(52f) exact, so the 48 height the sheet passes when adding the cell does not decide
         * the row's measured height.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getDp(52f), MeasureSpec.EXACTLY)
            )
        }
    }
}
