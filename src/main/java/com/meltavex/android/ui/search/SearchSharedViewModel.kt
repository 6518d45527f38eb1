/*
 * Stores the search query in the SavedStateHandle, so it survives saved-state restoration; an
 * unset query reads as an empty string.
 */
package com.meltavex.android.ui.search

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

class SearchSharedViewModel(private val state: SavedStateHandle) : ViewModel() {
    var query: String
        get() = state.get<String>("last_search_query") ?: ""
        set(value) = state.set("last_search_query", value)
}
