/*
 * Returns the host activity's default ViewModel factory each time it is invoked; requireActivity
 * throws if the fragment is not attached.
 */
package com.meltavex.android.ui.anime.info

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
