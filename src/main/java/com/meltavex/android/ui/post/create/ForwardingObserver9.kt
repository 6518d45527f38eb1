/*
 * Adapts a Kotlin function to a LiveData Observer. Every emitted value reaches the function,
 * whatever classId holds.
 */
package com.meltavex.android.ui.post.create

import androidx.lifecycle.Observer

internal class ForwardingObserver9(
  private val classId: Int,
  private val function: (Any) -> Unit
) : Observer<Any> {

  override fun onChanged(o: Any) {
    when (this.classId) {
      0 -> function(o)
      else -> function(o)
    }
  }
}
