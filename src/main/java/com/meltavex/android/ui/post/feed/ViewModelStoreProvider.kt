/*
 * Supplies the produced owner's ViewModelStore; a result that isn't a ViewModelStoreOwner makes
 * the cast throw ClassCastException.
 */
package com.meltavex.android.ui.post.feed

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke() = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
