/*
 * Forwards toolbar menu clicks, with the held activity and shared ObjectRef, to
 * onToolbarMenuItemClick, and returns false so the click is not reported as consumed.
 */
package com.meltavex.android.ui.post.create

import android.view.MenuItem

import androidx.appcompat.widget.Toolbar

import kotlin.jvm.internal.Ref

class YoutubeDoneMenuItemClickListener(
    val activity: CreatePostActivity,
    val ref: Ref.ObjectRef<*>
) : Toolbar.OnMenuItemClickListener {

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        CreatePostActivity.onToolbarMenuItemClick(activity, ref, menuItem)
        return false
    }
}
