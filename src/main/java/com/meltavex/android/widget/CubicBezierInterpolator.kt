package com.meltavex.android.widget

import android.view.animation.Interpolator
import androidx.core.view.animation.PathInterpolatorCompat

/**
 * A cubic Bézier timing curve from (0, 0) to (1, 1) through the control points (x1, y1) and
 * (x2, y2).
 */
class CubicBezierInterpolator(x1: Float, y1: Float, x2: Float, y2: Float) :
    Interpolator by PathInterpolatorCompat.create(x1, y1, x2, y2) {

    companion object {
        /** Eases in and out: the curve of the app's short sliding animations. */
        @JvmField
        val DEFAULT = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
    }
}
