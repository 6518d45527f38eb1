/*
 * One listener object serves three roles, and target is cast to whatever each callback needs:
 * committing input-method content into a View, handling toolbar menu clicks for
 * CustomListDetailsFragment, and handling list item clicks for UserSettingsFragment. Committed
 * content is wrapped as ClipData inside a ContentInfoCompat and then handed to
 * ViewCompat.performReceiveContent.
 */
package com.meltavex.android.ui.setting

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputContentInfo

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat

import com.meltavex.android.ui.customlist.details.CustomListDetailsFragment
import com.meltavex.android.widget.RecyclerListView

class UserSettingsFragmentLambda1(val target: Any) : InputConnectionCompat.OnCommitContentListener, Toolbar.OnMenuItemClickListener, RecyclerListView.OnItemClickListenerExtended {

    override fun onCommitContent(inputContentInfoCompat: InputContentInfoCompat, flags: Int, bundle: Bundle?): Boolean {
        val view = target as View
        var extras = bundle
        // Flag 1 asks for read permission on the content URI
        if (Build.VERSION.SDK_INT >= 25 && (flags and 1) != 0) {
            // If the permission request fails, the content is refused by returning false rather
            // than passed on without access.
            try {
                inputContentInfoCompat.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val info = inputContentInfoCompat.unwrap() as InputContentInfo
            // The incoming bundle is copied rather than changed in place before the content info
            // is added.
            extras = if (extras == null) {
                Bundle()
            } else {
                Bundle(extras)
            }
            // Puts the platform InputContentInfo into the extras under this key for the receiving
            // view.
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val data = ClipData(inputContentInfoCompat.description, ClipData.Item(inputContentInfoCompat.contentUri))
        // Source 2 marks the content as coming from the input method
        val builder = ContentInfoCompat.Builder(data, 2)
        builder.setLinkUri(inputContentInfoCompat.linkUri)
        builder.setExtras(extras)
        // performReceiveContent returns whatever the view did not consume, so null means
        // everything was taken and true is reported.
        return ViewCompat.performReceiveContent(view, builder.build()) == null
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        CustomListDetailsFragment.`$r8$lambda$02WDElwddZvL4QMQad_a9bWxwqE`(target as CustomListDetailsFragment, menuItem)
        return true
    }

    override fun onItemClick(view: View, position: Int, x: Float, y: Float) {
        UserSettingsFragment.`$r8$lambda$vEQ4GG4ADW_dfK_J7rvYcAtrMMk`(target as UserSettingsFragment, position)
    }

    /**
     * Double taps are never handled, which is why onDoubleTap is left empty.
     */
    override fun hasDoubleTap(view: View, position: Int): Boolean {
        return false
    }

    override fun onDoubleTap(view: View, position: Int, x: Float, y: Float) {
    }
}
