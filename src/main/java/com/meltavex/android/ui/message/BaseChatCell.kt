/*
 * Tracks a timed highlight fade for a chat cell. The setters start or stop a highlight. onDraw
 * then counts highlightProgress down in capped steps and keeps asking itself and its parent to
 * redraw. highlightAlpha turns the progress that is left into an opacity. The attachment flag
 * controls invalidateIfAttachedToWindow.
 */
package com.meltavex.android.ui.message

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import com.meltavex.android.model.user.MessageData
import kotlin.math.abs

abstract class BaseChatCell(context: Context) : FrameLayout(context) {
    var selectionOverlayPaint: Paint? = null
    var message: MessageData? = null
    var isHighlightedm = false
    var isHighlightedAnimated = false
    var highlightProgress = 0
    var lastHighlightProgressTime: Long = 0
    var attachedToWindow = false
    /**
     * Full opacity until the last 300 ms of progress, then linear: progress 150 gives alpha 0.5,
     * and a static highlight stays at 1.
     */
    val highlightAlpha: Float
        get() {
            var alpha = 1.0f
            if (isHighlightedAnimated) {
                if (highlightProgress < 300) {
                    alpha = highlightProgress / 300.0f
                }
            }
            return alpha
        }

    fun setHighlightedE(value: Boolean) {
        if (isHighlightedm == value) {
            return
        }
        isHighlightedm = value
        // Turning the highlight off starts a 300 ms fade from full alpha; turning it on shows it
        // steadily with no countdown.
        if (!isHighlightedm) {
            lastHighlightProgressTime = System.currentTimeMillis()
            isHighlightedAnimated = true
            highlightProgress = 300
        } else {
            isHighlightedAnimated = false
            highlightProgress = 0
        }
        // FrameLayout skips onDraw by default; clearing that flag lets the countdown in onDraw
        // run.
        setWillNotDraw(false)
        invalidate()
        if (parent != null) {
            (parent as View).invalidate()
        }
    }

    fun setHighlightedAnimated() {
        isHighlightedAnimated = true;
        // 1000 ms of progress gives about 700 ms at full alpha, then the 300 ms fade.
        highlightProgress = 1000;
        lastHighlightProgressTime = System.currentTimeMillis();
        invalidate();
        if (parent != null) {
            (parent as View).invalidate();
        }
    }

    fun invalidateIfAttachedToWindow() {
        if (attachedToWindow) {
            invalidate()
        }
    }

    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
    }

    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false
    }

    final override fun onDraw(canvas: Canvas) {
        if (isHighlightedAnimated) {
            // Advance the highlight fade by at most one frame (17 ms) per draw
            val newTime = System.currentTimeMillis()
            // abs guards against the clock moving backward; with the cap, a 500 ms pause between
            // draws removes only 17 from the progress.
            var dt = abs(newTime - lastHighlightProgressTime)
            if (dt > 17) {
                dt = 17
            }
            highlightProgress -= dt.toInt()
            lastHighlightProgressTime = newTime
            if (highlightProgress <= 0) {
                highlightProgress = 0
                isHighlightedAnimated = false
            }
            // Redraws are requested again each frame, for the parent too, until the progress
            // reaches zero.
            invalidate()
            if (parent != null) {
                (parent as View).invalidate()
            }
        }
    }
}
