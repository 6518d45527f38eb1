/*
 * Select filter that shows each pair's first string; toUriPart returns the second string at index
 * state, e.g. OVA for TypeFilter state 2.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.model.filter.Filter

open class UriPartFilter(displayName: String, private val vals: Array<Pair<String, String>>) :
    Filter.Select<String>(displayName,vals.map { it.first }.toTypedArray()) {
    fun toUriPart() = vals[state].second
}
