package com.meltavex.android.util.view

import android.widget.ImageView
import android.widget.ViewAnimator
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

/**
 * Shows the next child of a menu widget's flipper: its progress while a request runs.
 */
fun toggleWidgetState(flipper: ViewAnimator) {
    flipper.showNext()
}

/**
 * Back to the widget's first child, its icon.
 */
fun resetWidgetState(flipper: ViewAnimator) {
    flipper.displayedChild = 0
}

/**
 * Shows the vector drawable [drawableRes] tinted with [tint].
 */
fun ImageView.setVectorCompat(@DrawableRes drawableRes: Int, @ColorInt tint: Int) {
    setImageDrawable(AppCompatResources.getDrawable(context, drawableRes)?.mutate()?.apply { setTint(tint) })
}
