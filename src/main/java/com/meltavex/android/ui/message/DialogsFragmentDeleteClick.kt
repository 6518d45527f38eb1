/*
 * Dialog option handler that, once chosen, opens a second dialog confirming permanent deletion of
 * the conversation with the named user. The message is a spanned string with the user's full name
 * in bold, falling back to a fixed unknown-user text when the user or the name is null. Confirming
 * passes the conversation id to the view model's deleteConversation, and cancelling just closes
 * the dialog.
 */
package com.meltavex.android.ui.message

import android.content.DialogInterface
import android.view.View
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meltavex.android.R
import com.meltavex.android.model.ConversationData
import io.wax911.support.getCompatColor

class DialogsFragmentDeleteClick(
    private val fragment: DialogsFragment,
    private val view: View,
    private val data: ConversationData
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        with(DialogsFragment) {
            MaterialAlertDialogBuilder(fragment.requireContext())
                .setMessage(buildSpannedString {
                    append("حذف المحادثة نهائياً مع ")
                    bold {
                        append(data.user?.user_full_name ?: "مستخدم غير معروف")
                    }
                    append("؟")
                }).setPositiveButton("حذف المحادثة") { _, _ ->
                    fragment.viewModel.deleteConversation(data.conversation_id)
                }.setNegativeButton(R.string.Cancel, null)
                .create().also { dialog ->
                    dialog.show()
                    // AlertDialog creates its buttons only when shown, so the positive button is
                    // recolored red after show(); before that getButton would give null.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(
                            view.context.getCompatColor(R.color.medium_red)
                        )
                }
        }
    }
}
