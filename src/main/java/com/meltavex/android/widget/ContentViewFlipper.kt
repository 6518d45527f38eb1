package com.meltavex.android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * The flipper that a menu item's action view is built on: it holds the item's content views and
 * shows one of them at a time.
 */
class ContentViewFlipper @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs)
