package com.meltavex.android.util.system

import android.content.Context
import android.content.res.Resources
import android.hardware.display.DisplayManager
import android.util.TypedValue
import android.view.Display
import androidx.core.content.getSystemService
import kotlin.math.ceil

/*
 * Sizes in dp or sp turned into pixels with the screen's density, rounded up. The code calls the
 * same conversion in several forms (a property, a function, either with a receiver or an
 * argument); they all come down to [dp].
 */

private fun toPx(value: Float): Int = ceil(value * Resources.getSystem().displayMetrics.density).toInt()

val Float.dp: Int
    get() = toPx(this)

@get:JvmName("floatGetDp")
val Float.getDp: Int
    get() = toPx(this)

@JvmName("floatDp")
fun Float.getDp(): Int = toPx(this)

@JvmName("dpOf")
fun getDp(value: Float): Int = toPx(value)

val Int.dpToPx: Int
    get() = toPx(toFloat())

@get:JvmName("intGetDpToPx")
val Int.getDpToPx: Int
    get() = toPx(toFloat())

@JvmName("intDpToPx")
fun Int.getDpToPx(): Int = toPx(toFloat())

@JvmName("dpToPxOf")
fun getDpToPx(value: Int): Int = toPx(value.toFloat())

val Int.spToPx: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

@JvmName("spToPxOf")
fun getSpToPx(value: Int): Int = value.spToPx

/**
 * The default display, for any context (an activity, a service or the application).
 */
fun Context.getDisplayCompat(): Display? =
    getSystemService<DisplayManager>()?.getDisplay(Display.DEFAULT_DISPLAY)

@JvmName("displayOf")
fun getDisplayCompat(context: Context): Display? = context.getDisplayCompat()

@get:JvmName("contextDisplayCompat")
val Context.displayCompat: Display?
    get() = getDisplayCompat()
