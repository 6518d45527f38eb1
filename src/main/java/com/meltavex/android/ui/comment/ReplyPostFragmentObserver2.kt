/*
 * LiveData observer that hands each emitted value, null included, to function.
 */
package com.meltavex.android.ui.comment

import androidx.lifecycle.Observer

class ReplyPostFragmentObserver2(private val function: (Any?) -> Unit) : Observer<Any?> {
  override fun onChanged(o: Any?): Unit {
    function(o)
  }
}
