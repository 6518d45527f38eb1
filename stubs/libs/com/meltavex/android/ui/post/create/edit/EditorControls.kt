// Stand-in helpers for the PhotoEditor sample app's classes (never published; the app keeps those
// classes in its own package, beside EditImageActivity): the plain, code-built controls that the
// sheets, dialog and lists share.
package com.meltavex.android.ui.post.create.edit

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

internal val EDITOR_COLORS = intArrayOf(
    Color.WHITE, Color.BLACK, Color.RED, Color.rgb(255, 152, 0), Color.YELLOW,
    Color.GREEN, Color.BLUE, Color.rgb(156, 39, 176), Color.GRAY,
)

internal fun Context.dp(value: Int) = (value * resources.displayMetrics.density).toInt()

/** A row of round colour swatches; a tap reports the swatch's colour. */
internal fun colorRow(context: Context, onPick: (Int) -> Unit): View {
    val row = LinearLayout(context).apply { setPadding(context.dp(8), context.dp(8), context.dp(8), context.dp(8)) }
    for (color in EDITOR_COLORS) {
        row.addView(View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(color)
                setStroke(context.dp(2), Color.LTGRAY)
            }
            setOnClickListener { onPick(color) }
        }, LinearLayout.LayoutParams(context.dp(36), context.dp(36)).apply { marginEnd = context.dp(8) })
    }
    return HorizontalScrollView(context).apply { addView(row) }
}

/** A labelled seek bar from 0 to [max]; each change reports the new value. */
internal fun labelledSeekBar(context: Context, label: String, max: Int, start: Int, onChange: (Int) -> Unit): View =
    LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(context.dp(16), context.dp(8), context.dp(16), context.dp(8))
        addView(TextView(context).apply { text = label })
        addView(SeekBar(context).apply {
            this.max = max
            progress = start
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onChange(progress)
                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
        })
    }

/** A list cell: a text label, tappable. */
internal fun labelCell(context: Context): TextView = TextView(context).apply {
    gravity = Gravity.CENTER
    setTextColor(Color.WHITE)
    setPadding(context.dp(16), context.dp(12), context.dp(16), context.dp(12))
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
