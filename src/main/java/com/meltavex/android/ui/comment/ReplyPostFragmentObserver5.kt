/*
 * LiveData observer that passes each emitted value, null included, on to function.
 */
package com.meltavex.android.ui.comment

import androidx.lifecycle.Observer

class ReplyPostFragmentObserver5(private val function: (Any?) -> Unit) : Observer<Any?> {
  override fun onChanged(o: Any?): Unit {
    function(o)
  }
}
