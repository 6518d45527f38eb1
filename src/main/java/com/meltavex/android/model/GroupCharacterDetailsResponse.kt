/*
 * Wraps the group details result in a single data field.
 */
package com.meltavex.android.model

data class GroupCharacterDetailsResponse(
    val data: GroupCharacterDetailsResult
)
