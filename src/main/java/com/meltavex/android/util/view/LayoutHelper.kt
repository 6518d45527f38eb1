/*
 * Builds LayoutParams for views made in code, with one set of overloads for each parent layout
 * type. Every overload passes its width and height through size() and any margins through
 * margin(), which turn positive dp values into pixels through the dp conversion. The longer
 * overloads call a shorter one, then set gravity, weight, a rule or margins on the object it
 * returns. Arguments are Number, so callers can pass Int or Float alike.
 */
package com.meltavex.android.util.view

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.meltavex.android.util.system.dp

/**
 * Layout params for views built in code. Sizes and margins are in dp; [MATCH_PARENT] and
 * [WRAP_CONTENT] (and 0) are kept as they are.
 */
object LayoutHelper {

    /**
     * These equal the framework's ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT values, so
     * size() hands them through unconverted.
     */
    const val MATCH_PARENT = -1
    const val WRAP_CONTENT = -2

    /**
     * Only positive values are scaled. At density 2, 10 becomes 20 and 10.3 becomes ceil(20.6) =
     * 21, while -1, -2 and 0 reach the LayoutParams constructor unchanged.
     */
    private fun size(value: Number): Int = value.toFloat().let { if (it > 0) it.dp else it.toInt() }

    /**
     * Negative margins are scaled by their magnitude, then negated, so rounding goes away from
     * zero on both sides: at density 1.5, -3 gives -ceil(4.5) = -5. A margin of 0 stays 0.
     */
    private fun margin(value: Number): Int = value.toFloat().let { if (it > 0) it.dp else -(-it).dp }

    /**
     * Returns the same params object, so an overload can build its params and apply margins in one
     * expression.
     */
    private fun <T : ViewGroup.MarginLayoutParams> T.margins(
        left: Number, top: Number, right: Number, bottom: Number
    ): T = apply { setMargins(margin(left), margin(top), margin(right), margin(bottom)) }

    // FrameLayout

    @JvmStatic
    fun createFrame(width: Number, height: Number): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(size(width), size(height))

    /**
     * Here gravity is the child's layout_gravity inside the FrameLayout, passed straight to the
     * constructor.
     */
    @JvmStatic
    fun createFrame(width: Number, height: Number, gravity: Int): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(size(width), size(height), gravity)

    @JvmStatic
    fun createFrame(
        width: Number, height: Number, leftMargin: Number, topMargin: Number,
        rightMargin: Number, bottomMargin: Number
    ): FrameLayout.LayoutParams =
        createFrame(width, height).margins(leftMargin, topMargin, rightMargin, bottomMargin)

    @JvmStatic
    fun createFrame(
        width: Number, height: Number, gravity: Int, leftMargin: Number, topMargin: Number,
        rightMargin: Number, bottomMargin: Number
    ): FrameLayout.LayoutParams =
        createFrame(width, height, gravity).margins(leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * ScrollView takes FrameLayout.LayoutParams, so this only delegates to createFrame.
     */
    @JvmStatic
    fun createScroll(width: Number, height: Number, gravity: Int): FrameLayout.LayoutParams =
        createFrame(width, height, gravity)

    // LinearLayout

    @JvmStatic
    fun createLinear(width: Number, height: Number): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(size(width), size(height))

    @JvmStatic
    fun createLinear(width: Number, height: Number, gravity: Int): LinearLayout.LayoutParams =
        createLinear(width, height).apply { this.gravity = gravity }

    /**
     * The weight shares out the LinearLayout's leftover space. A size of 0 passes through size()
     * as 0.
     */
    @JvmStatic
    fun createLinear(width: Number, height: Number, weight: Float): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(size(width), size(height), weight)

    @JvmStatic
    fun createLinear(width: Number, height: Number, weight: Float, gravity: Int): LinearLayout.LayoutParams =
        createLinear(width, height, weight).apply { this.gravity = gravity }

    @JvmStatic
    fun createLinear(
        width: Number, height: Number, leftMargin: Number, topMargin: Number,
        rightMargin: Number, bottomMargin: Number
    ): LinearLayout.LayoutParams =
        createLinear(width, height).margins(leftMargin, topMargin, rightMargin, bottomMargin)

    @JvmStatic
    fun createLinear(
        width: Number, height: Number, gravity: Int, leftMargin: Number, topMargin: Number,
        rightMargin: Number, bottomMargin: Number
    ): LinearLayout.LayoutParams =
        createLinear(width, height, gravity).margins(leftMargin, topMargin, rightMargin, bottomMargin)

    @JvmStatic
    fun createLinear(
        width: Number, height: Number, weight: Float, leftMargin: Number, topMargin: Number,
        rightMargin: Number, bottomMargin: Number
    ): LinearLayout.LayoutParams =
        createLinear(width, height, weight).margins(leftMargin, topMargin, rightMargin, bottomMargin)

    @JvmStatic
    fun createLinear(
        width: Number, height: Number, weight: Float, gravity: Int, leftMargin: Number,
        topMargin: Number, rightMargin: Number, bottomMargin: Number
    ): LinearLayout.LayoutParams =
        createLinear(width, height, weight, gravity).margins(leftMargin, topMargin, rightMargin, bottomMargin)

    // ConstraintLayout: the constraints themselves are set with a [Constraint]

    @JvmStatic
    fun createConstraint(width: Number, height: Number): ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(size(width), size(height))

    /**
     * With [constrainedWidth] a wrap-content view doesn't grow past its constraints: long text
     * ellipsizes instead of pushing its neighbours away.
     */
    @JvmStatic
    fun createConstraint(width: Number, height: Number, constrainedWidth: Boolean): ConstraintLayout.LayoutParams =
        createConstraint(width, height).apply { this.constrainedWidth = constrainedWidth }

    /**
     * ConstraintLayout applies a margin only on a side where the view is constrained, so these
     * margins take effect once a Constraint connects those sides.
     */
    @JvmStatic
    fun createConstraint(
        width: Number, height: Number, leftMargin: Number, topMargin: Number,
        rightMargin: Number, bottomMargin: Number
    ): ConstraintLayout.LayoutParams =
        createConstraint(width, height).margins(leftMargin, topMargin, rightMargin, bottomMargin)

    // CoordinatorLayout, RelativeLayout

    @JvmStatic
    fun createCoordinator(width: Number, height: Number): CoordinatorLayout.LayoutParams =
        CoordinatorLayout.LayoutParams(size(width), size(height))

    /**
     * Sets the child's gravity within the CoordinatorLayout.
     */
    @JvmStatic
    fun createCoordinator(width: Number, height: Number, gravity: Int): CoordinatorLayout.LayoutParams =
        createCoordinator(width, height).apply { this.gravity = gravity }

    @JvmStatic
    fun createRelative(width: Number, height: Number): RelativeLayout.LayoutParams =
        RelativeLayout.LayoutParams(size(width), size(height))

    /**
     * addRule(int) takes only rules that need no anchor view, such as
     * RelativeLayout.CENTER_IN_PARENT. Rules that point at a sibling can't be set through this
     * overload.
     */
    @JvmStatic
    fun createRelative(width: Number, height: Number, rule: Int): RelativeLayout.LayoutParams =
        createRelative(width, height).apply { addRule(rule) }
}
