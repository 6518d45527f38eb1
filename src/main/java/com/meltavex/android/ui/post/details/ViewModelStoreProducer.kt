package com.meltavex.android.ui.post.details

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Creates a [ViewModelStore] from the [ViewModelStoreOwner] instance returned
 * by the specified [ownerProducer].
 */
class ViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    /**
     * Calls ownerProducer on every invoke, so the store follows whichever owner it returns at that
     * moment.
     */
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
