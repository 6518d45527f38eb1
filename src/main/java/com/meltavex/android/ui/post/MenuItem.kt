package com.meltavex.android.ui.post

import androidx.annotation.DrawableRes

/**
 * One menu entry; iconRes must be a drawable resource id.
 */
data class MenuItem(val title : String, @DrawableRes val iconRes : Int, val position : Int)
