/*
 * Room row for the conversation table, keyed by conversation_id; Room needs a type converter for
 * the ConversationData column to store it.
 */
package com.meltavex.android.model.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.meltavex.android.model.ConversationData

@Entity(
    tableName = "conversation",
    indices = arrayOf(
        Index(value = ["conversation_id"], unique = true)
    )
)
data class ConversationEntity(
    @PrimaryKey val conversation_id: Long,
    var created_at: String,
    val data: ConversationData
)
