/*
 * Produces a ViewModelStore by invoking the owner producer and casting its result; a result that
 * is not a ViewModelStoreOwner throws ClassCastException.
 */
package com.meltavex.android.ui.profile.people

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class PeopleProfileViewModelStoreProducer(
        private val ownerProducer: Function0<*>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
