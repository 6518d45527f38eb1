package com.meltavex.android.ui.profile.self.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Behaves the same as ActivityViewModelStore.
 */
class ActivityViewModelStore2(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
