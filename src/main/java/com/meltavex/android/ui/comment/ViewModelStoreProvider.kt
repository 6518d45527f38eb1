/*
 * Gets the ViewModelStore from whatever the owner producer returns. The cast throws
 * ClassCastException if that object is not a ViewModelStoreOwner.
 */
package com.meltavex.android.ui.comment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner


class ViewModelStoreProvider(private val ownerProducer: Function0<*>): Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
