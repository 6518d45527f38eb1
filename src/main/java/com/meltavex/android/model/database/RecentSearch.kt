/*
 * Room row for one recent search; date defaults to creation time in milliseconds and is indexed.
 */
package com.meltavex.android.model.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "recent_search",
    indices = [Index(value = ["_id"], unique = true), Index(value = ["date"], unique = false)])
data class RecentSearch(
    val search_id: Long,
    val text: String,
    val type: Int,
    val not_yet_aired: Boolean,
    val just_info: Boolean,
    val date: Long = System.currentTimeMillis()
) {
    /**
     * Left at 0, Room assigns a fresh id on insert, so identical searches become separate rows.
     */
    @PrimaryKey(autoGenerate = true)
    var _id: Long = 0
}
