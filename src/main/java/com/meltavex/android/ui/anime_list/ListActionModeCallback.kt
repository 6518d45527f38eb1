/*
 * Drives the list's contextual action mode. On creation it inflates the action menu with the
 * select-all item hidden. Tapping the delete item shows a confirmation dialog whose positive
 * button runs DeleteConfirmClickListener, while the negative button has no listener and only
 * dismisses the dialog. Leaving action mode calls adapter.hideActionMode, as a confirmed delete
 * also does.
 */
package com.meltavex.android.ui.anime_list

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R

class ListActionModeCallback(
    private val fragment: AnimeListFragment,
    private val adapter: AnimeListFragment.ListAdapter
) : ActionMode.Callback {

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_select_all -> {
            }
            R.id.action_delete -> {
                val title = "هل انت متأكد من حذف الانميات المحددة؟"
                MaterialAlertDialogBuilder(fragment.requireActivity())
                    .setMessage(title)
                    .setNegativeButton(R.string.Cancel, null)
                    .setPositiveButton(
                        R.string.remove,
                        DeleteConfirmClickListener(
                            fragment = fragment,
                            adapter = adapter
                        )).show()
            }
        }
        // Returns true for every item, unmatched IDs included, so each click is reported as
        // handled.
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.action_menu, menu)
        val selectItem = menu.findItem(R.id.action_select_all)
        // The safe call skips hiding if the inflated menu has no item with this ID.
        selectItem?.isVisible = false
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // Returning false reports the menu as unchanged, so it stays exactly as onCreateActionMode
        // built it.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        adapter.hideActionMode()
    }
}
