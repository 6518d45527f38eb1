/*
 * Wraps a Kotlin function as a LiveData Observer and passes each emitted value to it unchanged.
 */
package com.meltavex.android.ui.post.create

import androidx.lifecycle.Observer

class CreatePostActivityExternalSyntheticLambda12(val function: (Any?) -> Unit) : Observer<Any?> {

    override fun onChanged(obj: Any?) {
        function.invoke(obj)
    }
}
