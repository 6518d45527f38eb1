// Stand-in for io.wax911.support (no registry serves it): the plain-function forms of the
// Context helpers, which some callers use with the context as first argument, and the
// property form of isConnectedToNetwork.
package io.wax911.support

import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.Drawable

fun getColorFromAttr(context: Context, attr: Int): Int = context.getColorFromAttr(attr)

fun getDrawableFromAttr(context: Context, attr: Int): Drawable? = context.getDrawableFromAttr(attr)

fun getCompatColor(context: Context, colorRes: Int): Int = context.getCompatColor(colorRes)

fun getCompatDrawable(context: Context?, drawableRes: Int): Drawable? = context?.getCompatDrawable(drawableRes)

fun isConnectedToNetwork(context: Context?): Boolean = context.isConnectedToNetwork()

@get:JvmName("isConnectedToNetworkProperty")
val Context.isConnectedToNetwork: Boolean get() = isConnectedToNetwork()

fun isLowRamDevice(context: Context): Boolean =
    (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)?.isLowRamDevice == true
