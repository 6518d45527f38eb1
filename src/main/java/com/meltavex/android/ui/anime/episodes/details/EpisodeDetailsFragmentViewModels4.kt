/*
 * Produces a ViewModelStore on demand by calling the owner producer and reading the store of
 * whatever owner it returns.
 */
package com.meltavex.android.ui.anime.episodes.details

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class EpisodeDetailsFragmentViewModels4(
  private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
