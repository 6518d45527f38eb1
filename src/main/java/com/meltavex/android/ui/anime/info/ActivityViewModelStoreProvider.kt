/*
 * Returns the host activity's ViewModelStore on demand; requireActivity throws when the fragment
 * is detached.
 */
package com.meltavex.android.ui.anime.info

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }

}
