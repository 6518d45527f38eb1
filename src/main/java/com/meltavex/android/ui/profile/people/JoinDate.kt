/*
 * Profile detail that holds a join-date string as one InfoType case.
 */
package com.meltavex.android.ui.profile.people

data class JoinDate(override val value: String) : InfoType(value)
