/*
 * LiveData observer that forwards each emitted value, including null, to function, whatever
 * classId holds.
 */
package com.meltavex.android.ui.comment

import androidx.lifecycle.Observer

class ReplyPostFragmentObserver0(private val classId: Int, private val function: (Any?) -> Unit) : Observer<Any?> {
  override fun onChanged(o: Any?): Unit {
    when(classId){
      0 -> function(o)
      else -> function(o)
    }
  }
}
