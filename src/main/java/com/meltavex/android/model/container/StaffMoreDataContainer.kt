/*
 * Holds a list of Staff values in a single non-null data field.
 */
package com.meltavex.android.model.container

import com.meltavex.android.model.media.Staff

data class StaffMoreDataContainer(
    val data: List<Staff>
)
