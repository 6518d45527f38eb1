/*
 * Hosts a ScreenCapsFragment that takes the launching intent's extras as arguments, and plays
 * modal close animations when finishing.
 */
package com.meltavex.android.ui.anime.episodes.details.caps

import com.meltavex.android.R
import com.meltavex.android.ui.base.activity.NavigationActivityWithoutToolbar

class ScreenCapsActivity : NavigationActivityWithoutToolbar<ScreenCapsFragment>() {

  override fun body(): ScreenCapsFragment {
    return ScreenCapsFragment().apply {
      arguments = intent.extras
    }
  }

  override fun finish() {
    super.finish()
    // Must follow finish so this transition replaces the default one.
    overridePendingTransition(
      R.anim.modal_activity_close_enter,
      R.anim.modal_activity_close_exit
    )
  }
}
