/*
 * LiveData observer that forwards every emitted value, null included, to function.
 */
package com.meltavex.android.ui.comment

import androidx.lifecycle.Observer

class ReplyPostFragmentObserver4(private val function: (Any?) -> Unit) : Observer<Any?> {
  override fun onChanged(o: Any?): Unit {
    function(o)
  }
}
