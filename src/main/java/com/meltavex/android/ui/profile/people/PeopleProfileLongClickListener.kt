/*
 * Passes long presses to the fragment's handleLongClick, whose result tells Android whether the
 * press was consumed.
 */
package com.meltavex.android.ui.profile.people

import android.view.View

class PeopleProfileLongClickListener(private val fragment: PeopleProfileFragment) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return (fragment).handleLongClick()
    }
}
