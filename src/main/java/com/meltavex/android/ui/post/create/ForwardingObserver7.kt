/*
 * Adapts a Kotlin function to a LiveData Observer, passing each emitted value straight to it.
 */
package com.meltavex.android.ui.post.create

import androidx.lifecycle.Observer

internal class ForwardingObserver7(
  private val function: (Any) -> Unit
) : Observer<Any> {

  override fun onChanged(o: Any) {
    function(o)
  }
}
