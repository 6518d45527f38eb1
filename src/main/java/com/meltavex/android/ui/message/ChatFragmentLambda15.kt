/*
 * Opens a confirmation dialog for blocking the chat partner's account, then dismisses the bottom
 * sheet it was opened from. The sheet is shared through an ObjectRef so the same reference can be
 * filled after this listener is built.
 */
package com.meltavex.android.ui.message

import android.content.Context
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.meltavex.android.R
import com.meltavex.android.widget.BottomSheet

import io.wax911.support.getCompatColor

import kotlin.jvm.internal.Ref

class ChatFragmentLambda15(
    @JvmField val context: Context,
    @JvmField val fragment: ChatFragment,
    @JvmField val sheet: Ref.ObjectRef<BottomSheet?>
) : View.OnClickListener {

    // Asks for confirmation before blocking, then closes the info sheet
    override fun onClick(view: View) {
        val dialog = MaterialDialog(context)
        dialog.message(
            text = "\u0647\u0644 \u0627\u0646\u062a \u0645\u062a\u0623\u0643\u062f \u0645\u0646 \u0627\u0644\u062d\u0638\u0631\u061f"
        )
        dialog.negativeButton(R.string.Cancel)
        // blockAccount runs only when the positive button is pressed; the negative button just
        // closes the dialog.
        dialog.positiveButton(text = "\u062d\u0638\u0631", click = { fragment.viewModel.blockAccount() })
        dialog.getActionButton(WhichButton.POSITIVE)
            .setTextColor(context.getCompatColor(R.color.medium_red))
        dialog.show()
        // The sheet is dismissed right after show returns, without waiting for the answer. A null
        // element means no sheet is held and nothing is dismissed.
        sheet.element?.dismiss()
    }
}
