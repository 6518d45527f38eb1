/*
 * Function object that supplies the given activity's default ViewModel factory each time it is
 * called.
 */
package com.meltavex.android.ui.post.create

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class CreatePostViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke() = activity.defaultViewModelProviderFactory
}
