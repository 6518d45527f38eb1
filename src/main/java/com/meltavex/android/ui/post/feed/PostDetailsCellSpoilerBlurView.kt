package com.meltavex.android.ui.post.feed

import android.content.Context
import android.view.View

import eightbitlab.com.blurview.BlurView

/**
 * [BlurView] which will adjust itself if the blur needs to be enabled or disabled based on the
 * current view visibility state.
 */
class PostDetailsCellSpoilerBlurView(context: Context) : BlurView(context) {

  override fun setVisibility(visibility: Int) {
    super.setVisibility(visibility)
    // This reads back the applied value, so blur stays on only while VISIBLE, not INVISIBLE or
    // GONE.
    setBlurEnabled(getVisibility() == View.VISIBLE)
  }
}
