/*
 * Adapter serving as both an Rx Action and a list item click listener, forwarding each call to a
 * handler with target cast to the needed type. run expects a DisplayCallbacksImpl and onItemClick
 * a ReplyPostFragment, so any other target throws ClassCastException.
 */
package com.meltavex.android.ui.comment

import android.view.View
import com.google.firebase.inappmessaging.internal.DisplayCallbacksImpl
import com.meltavex.android.widget.RecyclerListView
import io.reactivex.functions.Action

class ReplyPostFragmentClickAction(private val target: Any) : Action, RecyclerListView.OnItemClickListener {
  override fun run(): Unit = handleRun(target as DisplayCallbacksImpl)

  override fun onItemClick(view: View, i: Int): Unit = handleItemClick(target  as ReplyPostFragment, i)
}
