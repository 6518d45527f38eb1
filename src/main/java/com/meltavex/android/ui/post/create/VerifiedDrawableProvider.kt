/*
 * Builds a new 13dp badge on each call, combining the theme's verified drawable with its check
 * drawable.
 */
package com.meltavex.android.ui.post.create

import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.getDpToPx
import com.meltavex.android.widget.CombinedDrawable

internal object VerifiedDrawableProvider : () -> CombinedDrawable {
  override fun invoke(): CombinedDrawable {
    return CombinedDrawable(
      Theme.dialogs_verifiedDrawable,
      Theme.dialogs_verifiedCheckDrawable
    ).apply {
      setCustomSize(getDpToPx(13), getDpToPx(13))
    }
  }
}
