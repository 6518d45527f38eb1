/*
 * Hands out the activity's default ViewModel factory as a function object, so it is read only when
 * invoked.
 */
package com.meltavex.android.ui.profile.self.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
