/*
 * Supplies the activity's default ViewModel factory, reading it from the activity only when
 * invoked rather than at construction.
 */
package com.meltavex.android.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class MainActivityDefaultFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
