/*
 * Handles a failed comment action on the fragment. It hides the sort loading indicator and
 * replaces any visible snackbar with one showing the mapped error message.
 */
package com.meltavex.android.ui.comment

import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

internal class CommentActionErrorHandler(
    @JvmField val fragment: CommentPostFragment,
) : Function1<Exception, Unit> {
    override fun invoke(p1: Exception) {
        fragment.dismissSortLoading()
        fragment.snack?.dismiss()
        val errorMessage = fragment.getErrorMessage(p1)
        // -1 is Snackbar.LENGTH_SHORT; keeping the snackbar on the fragment lets the next error
        // dismiss it first.
        fragment.snack = Snackbar.make(fragment.binding.rootCoordinator, errorMessage, -1).apply {
            // 3 is Gravity.LEFT, so the message text is left-aligned.
            view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).gravity = 3
            show()
        }
    }
}
