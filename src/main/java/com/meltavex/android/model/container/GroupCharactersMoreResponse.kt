/*
 * Wraps a GroupCharactersMoreContainer as its one non-null data field.
 */
package com.meltavex.android.model.container

data class GroupCharactersMoreResponse(
    val data: GroupCharactersMoreContainer
)
