/*
 * Wraps a Kotlin function as a LiveData Observer; every value the observer receives goes straight
 * to that function.
 */
package com.meltavex.android.ui.post.create

import androidx.lifecycle.Observer

internal class ForwardingObserver8(
  private val function: (Any) -> Unit
) : Observer<Any> {

  override fun onChanged(o: Any) {
    function(o)
  }
}
