/*
 * Returns the view model store of whatever the producer yields, calling the producer on every
 * call; the cast throws if the result is not a ViewModelStoreOwner.
 */
package com.meltavex.android.ui.character

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> Any?) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
