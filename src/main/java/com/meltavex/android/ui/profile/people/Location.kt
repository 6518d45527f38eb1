/*
 * Profile detail that holds a location string as one InfoType case.
 */
package com.meltavex.android.ui.profile.people

data class Location(override val value: String) : InfoType(value)
