/*
 * Each call asks the owner producer for an owner, casts it to ViewModelStoreOwner and returns that
 * owner's store.
 */
package com.meltavex.android.ui.comment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProducer(private val ownerProducer: () -> Any): () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
