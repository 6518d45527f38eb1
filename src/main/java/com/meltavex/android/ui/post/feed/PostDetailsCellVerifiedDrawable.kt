/*
 * Builds a new verified badge on each call by layering two theme drawables and fixing the result
 * at 11 by 11 dp.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.util.Theme
import com.meltavex.android.util.system.getDp
import com.meltavex.android.widget.CombinedDrawable

/** Initialize blue verification tick once we call it. */
internal object PostDetailsCellVerifiedDrawable : () -> CombinedDrawable {

  override fun invoke(): CombinedDrawable {
    return CombinedDrawable(
      Theme.dialogs_verifiedDrawable,
      Theme.dialogs_verifiedCheckDrawable
    ).apply {
      setCustomSize(
        /* width  = */ getDp(11f),
        /* height = */ getDp(11f)
      )
    }
  }
}
