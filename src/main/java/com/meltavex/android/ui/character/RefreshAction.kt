/*
 * Carries two item counts and a refresh flag together as one immutable value.
 */
package com.meltavex.android.ui.character

data class RefreshAction(val addedCount: Int, val oldCount: Int, val refresh: Boolean)
