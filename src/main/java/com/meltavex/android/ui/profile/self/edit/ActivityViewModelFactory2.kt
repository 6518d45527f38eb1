package com.meltavex.android.ui.profile.self.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Behaves the same as ActivityViewModelFactory.
 */
class ActivityViewModelFactory2(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
