/*
 * Resolves a ViewModelStore lazily: each call invokes the owner producer and returns that owner's
 * current store.
 */
package com.meltavex.android.ui.anime.episodes.details

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class EpisodeDetailsFragmentViewModels2(
  private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
