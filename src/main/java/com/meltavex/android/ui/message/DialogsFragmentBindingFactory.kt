/*
 * Maps an inflated root View to its ConversationFragmentBinding by calling the generated bind
 * function.
 */
package com.meltavex.android.ui.message

import android.view.View
import com.meltavex.android.databinding.ConversationFragmentBinding

internal object DialogsFragmentBindingFactory: (View) -> ConversationFragmentBinding {
    override fun invoke(p1: View) = ConversationFragmentBinding.bind(p1)
}
