/*
 * Sealed base for profile detail entries, each carrying one string value.
 */
package com.meltavex.android.ui.profile.people

sealed class InfoType(open val value: String)
