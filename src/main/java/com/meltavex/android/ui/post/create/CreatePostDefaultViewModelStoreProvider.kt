/*
 * Function object that returns the given activity's ViewModelStore, read on each invocation.
 */
package com.meltavex.android.ui.post.create

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class CreatePostDefaultViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke() = activity.viewModelStore
}
