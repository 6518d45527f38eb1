/*
 * Returns the activity's ViewModel store on each call, so the lookup waits until invoked.
 */
package com.meltavex.android.ui.profile.self.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
