/*
 * Pairs a page of Group values with its paging metadata.
 */
package com.meltavex.android.model.container

import com.meltavex.android.model.media.Group

data class GroupCharactersMoreContainer(
    val meta: GroupCharactersMoreMeta,
    val data: List<Group>
)
