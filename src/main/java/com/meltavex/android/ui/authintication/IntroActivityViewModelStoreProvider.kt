/*
 * Exposes an activity's ViewModelStore as a no-argument function that reads the store on each
 * call.
 */
package com.meltavex.android.ui.authintication

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
