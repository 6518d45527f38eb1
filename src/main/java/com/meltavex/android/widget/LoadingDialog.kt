/*
 * Shows a full-screen, transparent, dimmed dialog that cannot be cancelled and holds a radial
 * progress spinner inside a rounded box of surface colour. onCreate builds the view tree and then
 * rewrites the window attributes. The custom LinearLayout measures the box at a fixed 86dp square
 * and centres it by hand in onLayout. When showDismissDialog is true, touches on the layout open a
 * confirmation alert. Its stop button calls the listener saved by setOnCancelListener and then
 * dismisses the dialog, and dismiss closes that alert before the dialog itself.
 */
package com.meltavex.android.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.util.system.getDpToPx

import io.wax911.support.getColorFromAttr

class LoadingDialog(context: Context, val showDismissDialog: Boolean, val dim: Float = 0.3F) :
    Dialog(context, R.style.TransparentDialog) {

    /**
     * Non-null only while the confirmation alert is open. Its dismiss listener resets it to null
     * so a later touch can open the alert again.
     */
    private var cancelDialog: AlertDialog? = null
    private var progressViewContainer: FrameLayout? = null

    /**
     * Kept so the stop button in the confirmation alert can call the listener itself before
     * dismissing.
     */
    private var onCancelListenerV2: DialogInterface.OnCancelListener? = null

    /** Dismiss cancel alert dialog first */
    override fun dismiss() {
        cancelDialog?.dismiss()
        // Any exception from the base dismiss is caught and discarded.
        runCatching { super.dismiss() }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        onCancelListenerV2 = listener
        super.setOnCancelListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val linearLayout = object : LinearLayout(context) {
            override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
                // Every event of a gesture (down, move, up) reaches this call, but the null check
                // in showCancelAlert opens only one alert. Returning false leaves the event for
                // normal dispatch.
                if (showDismissDialog) {
                    showCancelAlert()
                    return false
                }
                return super.onInterceptTouchEvent(ev)
            }

            override fun onTouchEvent(event: MotionEvent): Boolean {
                if (showDismissDialog) {
                    showCancelAlert()
                    return false
                }
                return super.onTouchEvent(event)
            }

            override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
                super.onLayout(changed, l, t, r, b)
                // With the layout 1080px wide and the box 258px (86dp at 3x density), x = (1080 -
                // 258) / 2 = 411, so the box sits in the middle.
                val x: Int = (r - l - progressViewContainer!!.measuredWidth) / 2
                val y: Int = (b - t - progressViewContainer!!.measuredHeight) / 2
                progressViewContainer!!.layout(x, y, x + progressViewContainer!!.measuredWidth, y + progressViewContainer!!.measuredHeight)
            }
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                // The box is always exactly 86dp square, while the layout takes the full size of
                // the parent's specs whatever their mode.
                progressViewContainer!!.measure(MeasureSpec.makeMeasureSpec(86.getDpToPx(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(86.getDpToPx(), MeasureSpec.EXACTLY))
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
            }

            override fun hasOverlappingRendering(): Boolean {
                return false
            }
        }
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setBackgroundDrawable(null)
        linearLayout.setPadding(0, 0, 0, 0)
        linearLayout.fitsSystemWindows = true
        setContentView(linearLayout)
        // Together with setCancelable(false), outside touches and back presses cannot end the
        // dialog, so only dismiss or the alert's stop button closes it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        progressViewContainer = FrameLayout(context)

        val corner = 18.getDpToPx()
        val colorSurface = context.getColorFromAttr(R.attr.colorSurface)
        // Eight radii, an x and y pair for each of the four corners, all 18dp. The null inset
        // makes a filled rounded rectangle.
        val shapeDrawable = ShapeDrawable(RoundRectShape(FloatArray(8) { corner.toFloat() }, null, null))
        shapeDrawable.paint.color = colorSurface
        progressViewContainer!!.setBackgroundDrawable(shapeDrawable)
        linearLayout.addView(progressViewContainer, LinearLayout.LayoutParams(86.getDpToPx(), 86.getDpToPx()).apply {
            gravity = Gravity.CENTER
        })

        val progressView = RadialProgressView(context)
        progressView.setProgressColor(context.getColorFromAttr(R.attr.colorOnSurface))
        progressViewContainer!!.addView(progressView, LinearLayout.LayoutParams(86.getDpToPx(), 86.getDpToPx()))

        val window: Window = getWindow()!!
        val params = WindowManager.LayoutParams()
        params.copyFrom(window.attributes)
        // Full width lets the centring arithmetic in onLayout work across the whole screen.
        // FLAG_DIM_BEHIND makes dimAmount take effect, 0.3 by default.
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.dimAmount = dim
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        if (Build.VERSION.SDK_INT >= 28) params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT
        window.attributes = params
    }

    /** Show cancel alert, unless it is already shown */
    private fun showCancelAlert() {
        if (cancelDialog != null) return

        val builder = MaterialAlertDialogBuilder(context)
        builder.setMessage(R.string.stop_loading)
        builder.setPositiveButton(R.string.wait_more, null)
        builder.setNegativeButton(R.string.stop) { _: DialogInterface?, _: Int ->
            onCancelListenerV2?.onCancel(this)
            dismiss()
        }
        builder.setOnDismissListener { cancelDialog = null }

        try {
            // If show throws, the exception is dropped and cancelDialog stays null, so the next
            // touch tries again.
            cancelDialog = builder.show()
        } catch (ignored: Exception) {
        }
    }

}
