/*
 * Function object that returns the given activity's ViewModelStore whenever it is invoked.
 */
package com.meltavex.android.ui.post.create

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class CreatePostViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke() = activity.viewModelStore
}
