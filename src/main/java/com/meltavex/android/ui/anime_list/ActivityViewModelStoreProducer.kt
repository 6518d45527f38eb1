/*
 * Returns the host activity's ViewModelStore on each call, giving activity scope; requireActivity
 * throws if the fragment is detached.
 */
package com.meltavex.android.ui.anime_list

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment:Fragment):()->ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
