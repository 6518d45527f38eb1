/*
 * Turns an already inflated fragment view into its generated MessagesFragmentBinding, usable
 * wherever a (View) -> binding function is expected.
 */
package com.meltavex.android.ui.message

import android.view.View

import com.meltavex.android.databinding.MessagesFragmentBinding

internal object ChatFragmentBindingFactory : (View) -> MessagesFragmentBinding {
    override fun invoke(view: View): MessagesFragmentBinding = MessagesFragmentBinding.bind(view)
}
