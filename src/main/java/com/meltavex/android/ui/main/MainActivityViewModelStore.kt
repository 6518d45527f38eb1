/*
 * Supplies the activity's ViewModelStore, reading it from the activity on each invocation rather
 * than at construction.
 */
package com.meltavex.android.ui.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class MainActivityViewModelStore(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
