/*
 * Deletes the current conversation through the fragment's view model, then closes the bottom sheet
 * held in the shared reference, if any.
 */
package com.meltavex.android.ui.message

import android.view.View

import com.meltavex.android.widget.BottomSheet

import kotlin.jvm.internal.Ref

class ChatFragmentLambda16(
    @JvmField val fragment: ChatFragment,
    @JvmField val sheet: Ref.ObjectRef<BottomSheet?>
) : View.OnClickListener {

    override fun onClick(view: View) {
        fragment.viewModel.deleteConversation()
        sheet.element?.dismiss()
    }
}
