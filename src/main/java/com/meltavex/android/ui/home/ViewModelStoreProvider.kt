/*
 * Each call invokes the owner producer and returns that owner's current store, so the owner is
 * resolved at call time.
 */
package com.meltavex.android.ui.home

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Fragment's associated view model store.
 */
class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
