/*
 * Carries paging figures for a page of groups as three non-null integers.
 */
package com.meltavex.android.model.container

data class GroupCharactersMoreMeta(
    val page_number: Int,
    val records_per_page: Int,
    val count: Int
)
