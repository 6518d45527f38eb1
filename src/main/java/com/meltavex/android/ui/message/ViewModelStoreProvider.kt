/*
 * Looks up the owner's ViewModelStore afresh through the producer on every call, so the owner is
 * resolved lazily.
 */
package com.meltavex.android.ui.message

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
