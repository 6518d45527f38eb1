/*
 * Profile detail that holds a birthdate string as one InfoType case.
 */
package com.meltavex.android.ui.profile.people

data class Birthdate(override val value: String) : InfoType(value)
