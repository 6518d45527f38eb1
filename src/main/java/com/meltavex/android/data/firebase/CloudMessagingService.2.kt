package com.meltavex.android.data.firebase

/**
 * Shared notification icon size; every use of this constant changes together.
 */
const val NOTIF_ICON_SIZE = 192
