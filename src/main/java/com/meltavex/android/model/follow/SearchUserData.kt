/*
 * Holds the user list nested inside a search response.
 */
package com.meltavex.android.model.follow

data class SearchUserData(
    val data: List<SearchUserItem>
)
