/*
 * Wraps an upstream flow so that each collection passes values through UsernameRegexCollector,
 * forwarding only usernames that fully match the allowed-letters regex.
 */
package com.meltavex.android.ui.profile.self.edit

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UsernameRegexFlow(
  private val upstream: Flow<CharSequence>,
  private val activity: EditProfileActivity
) : Flow<CharSequence> {
  override suspend fun collect(collector: FlowCollector<CharSequence>) {
    upstream.collect(
      UsernameRegexCollector(collector, activity)
    )
  }
}
