/*
 * Wraps an upstream flow so that each collection passes values through UsernameHandleCollector,
 * forwarding only those that differ from the current handle.
 */
package com.meltavex.android.ui.profile.self.edit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UsernameHandleFlow(
  private val upstream: Flow<CharSequence>,
  private val activity: EditProfileActivity
) : Flow<CharSequence> {
  override suspend fun collect(collector: FlowCollector<CharSequence>) {
    upstream.collect(
      UsernameHandleCollector(collector, activity)
    )
  }
}
