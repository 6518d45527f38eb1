package com.meltavex.android.util.view

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * A [ConstraintSet] that starts from the constraints [layout] has now; change it, then
 * applyTo(layout).
 */
class Constraint(layout: ConstraintLayout) : ConstraintSet() {
    init {
        clone(layout)
    }
}
