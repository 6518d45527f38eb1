/*
 * Builds a bottom sheet that collects a free-text report and hands it to a subclass hook. The init
 * block sets up the window, then stacks a hidden image, a title, a subtitle, a single-line input
 * and a send button in one FrameLayout inside a scroll view. Each child is placed by a fixed top
 * margin. The keyboard's done action clicks the send button's background, so both paths hide the
 * keyboard, pass the text to onSend and dismiss the sheet. onSend is empty here, so a subclass
 * must override it for the report to go anywhere.
 */
package com.meltavex.android.ui.profile.people

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat

import com.meltavex.android.R
import com.meltavex.android.util.AndroidUtilities
import com.meltavex.android.util.Theme
import com.meltavex.android.util.view.LayoutHelper
import com.meltavex.android.util.view.hideKeyboard
import com.meltavex.android.widget.BottomSheet

import io.wax911.support.getColorFromAttr
import io.wax911.support.getCompatColor

/**
 * Report alert sheet
 */
open class ReportAlert(context: Context) : BottomSheet(context) {

    /**
     * Assigned later in init, after the editor listener that reads it is registered; the listener
     * only runs after construction, so the value is set by then.
     */
    lateinit var clearButton: BottomSheetCell
    private val editText: AppCompatEditText

    init {
        setApplyBottomPadding(false)
        setApplyTopPadding(false)

        // The window must exist here, or the non-null assertion throws. Clearing FLAG_DIM_BEHIND
        // together with a zero dimAmount leaves the content behind the sheet undimmed.
        window!!.attributes.also {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
            it.gravity = Gravity.TOP or Gravity.LEFT
            it.dimAmount = 0f
            it.flags = it.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
            it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        }

        // Inside apply, this is the scroll view, so it becomes the sheet's custom content.
        val sv = ScrollView(context).apply {

            isFillViewport = true
            setCustomView(this)

        }

        // The frame's height wraps its content so the scroll view can scroll it when the resize
        // input mode shrinks the window.
        val group = FrameLayout(context).also {
            sv.addView(it, LayoutHelper.createScroll(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.WRAP_CONTENT,
                    Gravity.TOP or Gravity.LEFT)
            )

        }

        group.apply {

            // Because it is GONE and the frame positions children by absolute margins, this view
            // affects neither layout nor the other children's positions.
            ImageView(context).also {
                it.visibility = View.GONE
                addView(it, LayoutHelper.createFrame(
                        160,
                        160,
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                        17f, 14f, 17f, 0f))
            }


            TextView(context).also {
                it.typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                it.setTextColor(context.getColorFromAttr(R.attr.colorOnSurface))
                it.text = "\u062a\u0628\u0644\u064a\u063a"

                addView(it, LayoutHelper.createFrame(
                        LayoutHelper.WRAP_CONTENT,
                        LayoutHelper.WRAP_CONTENT,
                        Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                        17f, 37f, 17f, 0f))
            }

            TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setTextColor(context.getColorFromAttr(android.R.attr.textColorSecondary))
                gravity = Gravity.CENTER_HORIZONTAL
                text = "\u064a\u0631\u062c\u0649 \u0625\u062f\u062e\u0627\u0644 \u0623\u064a \u062a\u0641\u0627\u0635\u064a\u0644 \u0625\u0636\u0627\u0641\u064a\u0629 \u062a\u062a\u0639\u0644\u0642 \u0628\u0628\u0644\u0627\u063a\u0643."
            }.also { addView(it, LayoutHelper.createFrame(
                    LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT,
                    Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                    30f, 75f, 30f, 44f))
            }
        }

        // Read once here and captured by onDraw, so later theme changes are not picked up.
        val colorFromAttr = context.getColorFromAttr(android.R.attr.textColorHint)
        // Input field that draws its own underline along the bottom edge
        editText = object : AppCompatEditText(context, null) {

            // Allocated once per view and reused on every draw instead of per frame.
            val linePaint = Paint()
            var lineY: Int = 0

            // Draws a 1dp bar ending at lineY. Offsetting by scrollX keeps the bar under the
            // visible area when long text scrolls horizontally.
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                val height = AndroidUtilities.dp(1)
                linePaint.color = colorFromAttr
                canvas.drawRect(
                        scrollX.toFloat(),
                        lineY - height.toFloat(),
                        (measuredWidth + scrollX).toFloat(),
                        lineY.toFloat(),
                        linePaint
                )
            }

            // Recomputed on every measure so the line tracks the view's height. At 1x density with
            // a 36px height, lineY is 34 and onDraw fills rows 33 to 34.
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                lineY = measuredHeight - AndroidUtilities.dp(2)
            }

        }

        group.apply {

            editText.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                setTextColor(context.getColorFromAttr(android.R.attr.textColorPrimary))
                // Removing the default background also removes its built-in underline, which the
                // custom onDraw replaces.
                setBackgroundDrawable(null)
                maxLines = 1
                setLines(1)
                setPadding(0, 0, 0, 0)
                setSingleLine(true)
                gravity = Gravity.RIGHT
                setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_AUTO_CORRECT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                setImeOptions(EditorInfo.IME_ACTION_DONE)
                hint = "\u062a\u0641\u0627\u0635\u064a\u0644 \u0625\u0636\u0627\u0641\u064a\u0629..."
                // Only IME_ACTION_DONE is consumed; returning false for other actions leaves them
                // to default handling.
                setOnEditorActionListener { _, i, _ ->
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        clearButton.backgroundView.callOnClick()
                        true
                    } else {
                        false
                    }
                }
            }.also {
                addView(it, LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        36,
                        Gravity.TOP or Gravity.LEFT,
                        17f, 145f, 17f, 0f))
            }

            // The field is assigned before the click listener and layout are set, so the editor
            // listener has a button to click.
            BottomSheetCell(context).also {
                clearButton = it
            }.apply {

                background = null
                setText("\u0625\u0631\u0633\u0627\u0644 \u0627\u0644\u0628\u0644\u0627\u063a")
                // Order matters: the keyboard is hidden and the text read before dismiss tears the
                // sheet down. The text passed on may be empty.
                backgroundView.setOnClickListener {
                    editText.hideKeyboard()
                    onSend(editText.text.toString())
                    dismiss()
                }
            }.also {
                // The cell's own onMeasure replaces this 50dp height with exactly 80dp.
                addView(it, LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        50,
                        Gravity.TOP or Gravity.LEFT,
                        0f, 197f, 0f, 0f))
            }
        }
    }


    /**
     * Called once per send with the input's current text; this class never passes null.
     */
    protected open fun onSend(message: String?) {

    }

    /**
     * Applied after the base show so the window ends up in resize mode while the sheet is visible.
     */
    override fun show() {
        super.show()
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

companion object {

/**
 * A button cell in which a rounded, state-colored background view sits inset 16dp on every side,
 * with centered single-line white text drawn over it.
 */
class BottomSheetCell(context: Context): FrameLayout(context) {

    val textView: TextView
    val backgroundView: View

    init {
        // The rounded selector uses 4dp corners, the accent color at rest and the press color for
        // pressed states.
        backgroundView = View(context).apply {
            val size = AndroidUtilities.dp(4)
            val colorAccentLight = context.getCompatColor(R.color.colorAccentLight)
            val colorStateBluePress = context.getCompatColor(R.color.colorStateBluePress)
            val drawable = Theme.createSimpleSelectorRoundRectDrawable(
                    size,
                    colorAccentLight,
                    colorStateBluePress,
                    colorStateBluePress
            )
            background = drawable
        }.also {
            addView(it, LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    LayoutHelper.MATCH_PARENT,
                    Gravity.NO_GRAVITY,
                    16f, 16f, 16f, 16f))
        }

        textView = TextView(context).apply {
            setLines(1)
            isSingleLine = true
            gravity = Gravity.CENTER_HORIZONTAL
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
        }

        addView(textView, LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER
        ))

    }

    /**
     * The height is forced to exactly 80dp while the width follows the parent. With 16dp top and
     * bottom insets, the visible button is 48dp tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(80), View.MeasureSpec.EXACTLY))
    }


    /**
     * Forwarded so the background selector shows the cell's enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        backgroundView.isEnabled = enabled
    }

    fun setText(text: CharSequence ) {
        textView.text = text
    }
}
}
}
