/*
 * Sends toolbar menu clicks to the fragment's onMenuItemSelected.
 */
package com.meltavex.android.ui.profile.people

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar

class PeopleProfileMenuClickListener (private val fragment: PeopleProfileFragment) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
       (fragment).onMenuItemSelected(item)
        // Always reports the click as handled, whatever the fragment did.
        return true
    }
}
