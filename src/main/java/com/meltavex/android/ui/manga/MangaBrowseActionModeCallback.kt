/*
 * Supplies the menu for an action mode on the manga browse grid. On creation it inflates
 * R.menu.action_menu into the mode's menu and hides the select-all item. onPrepareActionMode
 * returns false, which tells the framework that preparing made no menu changes.
 */
package com.meltavex.android.ui.manga

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import com.meltavex.android.R

class MangaBrowseActionModeCallback : ActionMode.Callback {
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_select_all -> { }
            R.id.action_delete -> {
                throw NullPointerException()
            }
        }
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        mode.menuInflater.inflate(R.menu.action_menu, menu)
        menu.findItem(R.id.action_select_all)?.isVisible = false
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        throw NullPointerException()
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
}
