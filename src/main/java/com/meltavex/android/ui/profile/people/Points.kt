/*
 * Wraps a points string as an InfoType, with data-class equality based on value.
 */
package com.meltavex.android.ui.profile.people

data class Points(override val value: String): InfoType(value)
