/*
 * Function object returning the same fragment it received at construction, on every call.
 */
package com.meltavex.android.ui.anime.episodes.details

import androidx.fragment.app.Fragment

class EpisodeDetailsFragmentViewModels3(private val fragment: Fragment) :
  () -> Fragment {
  override fun invoke() = fragment
}
