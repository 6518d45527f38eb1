/*
 * Resolves the owner lazily on each call and returns its ViewModelStore; AndroidX fragments
 * implement ViewModelStoreOwner, so the cast holds.
 */
package com.meltavex.android.ui.setting

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class UserSettingsFragmentViewModelStoreProducer(private val ownerProducer: Function0<Fragment>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val invoke = ownerProducer() as ViewModelStoreOwner
        return invoke.viewModelStore
    }

}
