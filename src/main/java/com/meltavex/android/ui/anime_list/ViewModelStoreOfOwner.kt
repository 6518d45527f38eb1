/*
 * Resolves the ViewModelStore lazily, calling the owner producer again on every invoke instead of
 * caching the owner.
 */
package com.meltavex.android.ui.anime_list

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOfOwner(private val ownerProducer: () -> ViewModelStoreOwner):()->ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
