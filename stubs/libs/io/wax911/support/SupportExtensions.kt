// Stand-in for the support-extension library io.wax911.support (no registry serves it): the
// Context, Activity and list helpers the app calls, written from their callers.
package io.wax911.support

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/** The colour a theme attribute points at (a colour value, a colour resource or a state list's default); 0 without a context. */
@ColorInt
fun Context?.getColorFromAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    if (this == null || !theme.resolveAttribute(attr, value, true)) return 0
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}

/** The drawable a theme attribute points at, such as selectableItemBackground. */
fun Context.getDrawableFromAttr(@AttrRes attr: Int): Drawable? {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true) || value.resourceId == 0) return null
    return AppCompatResources.getDrawable(this, value.resourceId)
}

@ColorInt
fun Context.getCompatColor(@ColorRes colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** A drawable resource, tinted with the colour resource [colorRes] when one is given. */
fun Context.getCompatDrawable(@DrawableRes drawableRes: Int, @ColorRes colorRes: Int = 0): Drawable? {
    val drawable = AppCompatResources.getDrawable(this, drawableRes) ?: return null
    return if (colorRes == 0) drawable else getTintDrawable(drawableRes, getCompatColor(colorRes))
}

/** A drawable resource tinted with the colour of the theme attribute [colorAttr]. */
fun Context.getTintedDrawable(@DrawableRes drawableRes: Int, @AttrRes colorAttr: Int): Drawable =
    getTintDrawable(drawableRes, getColorFromAttr(colorAttr))

/** A drawable resource tinted with [color]; the resource's shared state is left alone. */
fun Context.getTintDrawable(@DrawableRes drawableRes: Int, @ColorInt color: Int): Drawable {
    val drawable = checkNotNull(AppCompatResources.getDrawable(this, drawableRes)) { "No drawable $drawableRes" }.mutate()
    return DrawableCompat.wrap(drawable).also { DrawableCompat.setTint(it, color) }
}

fun Context.getStringList(@ArrayRes arrayRes: Int): List<String> = resources.getStringArray(arrayRes).toList()

fun Context.getLayoutInflater(): LayoutInflater = LayoutInflater.from(this)

/** The display's width and height in pixels. */
fun Context.getScreenDimens(): Point = resources.displayMetrics.let { Point(it.widthPixels, it.heightPixels) }

/** Whether the active network is connected; false without a context. */
@Suppress("DEPRECATION")
fun Context?.isConnectedToNetwork(): Boolean {
    val manager = this?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return manager.activeNetworkInfo?.isConnected == true
}

/** Hides the soft keyboard from the focused view, or from the window when nothing has focus. */
fun Activity.hideKeyboard() {
    val view = currentFocus ?: window?.decorView ?: return
    val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    manager.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Replaces the list's content with [items]. */
fun <T> MutableList<T>.replaceWith(items: Collection<T>) {
    clear()
    addAll(items)
}
