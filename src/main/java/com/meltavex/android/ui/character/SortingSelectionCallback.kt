/*
 * Handles a choice in the sorting dialog: it writes the chosen index into the shared int
 * reference, saves the matching sort name to preferences, then forces the characters to reload.
 */
package com.meltavex.android.ui.character

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

class SortingSelectionCallback(
    private val selectedOrderBy: Ref.IntRef,
    private val sortingList: List<String>,
    private val fragment: CharacterListFragment,
) : Function3<MaterialDialog, Int, CharSequence, Unit> {

    override fun invoke(dialog: MaterialDialog, position: Int, text: CharSequence) {
        // Save preferences
        selectedOrderBy.element = position
        // The dialog position indexes sortingList directly, so the dialog items must follow this
        // list's order, or the index goes out of range.
        val sort = sortingList[selectedOrderBy.element]
        fragment.viewModel.prefs.topCharactersFilter().set(sort)
        fragment.viewModel.getCharacters(force = true)
    }
}
