/*
 * LiveData observer that passes every emitted value, null included, to function.
 */
package com.meltavex.android.ui.comment

import androidx.lifecycle.Observer

class ReplyPostFragmentObserver1(private val function: (Any?) -> Unit) : Observer<Any?> {
  override fun onChanged(o: Any?): Unit {
    function(o)
  }
}
