/*
 * Function object that supplies the given activity's default ViewModel factory, read each time it
 * is invoked.
 */
package com.meltavex.android.ui.post.create

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class CreatePostDefaultViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke() = activity.defaultViewModelProviderFactory
}
