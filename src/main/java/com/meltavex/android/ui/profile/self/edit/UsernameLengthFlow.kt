/*
 * Wraps an upstream flow so that each collection passes values through UsernameLengthCollector,
 * forwarding only usernames of 5 to 15 characters.
 */
package com.meltavex.android.ui.profile.self.edit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UsernameLengthFlow(
  private val upstream: Flow<CharSequence>,
  private val activity: EditProfileActivity
) : Flow<CharSequence> {
  override suspend fun collect(collector: FlowCollector<CharSequence>) {
    upstream.collect(
      UsernameLengthCollector(collector, activity)
    )
  }
}
