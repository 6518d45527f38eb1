/*
 * Injekt type reference that keeps Gson's full type for registry lookups.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.google.gson.Gson
import uy.kohesive.injekt.api.FullTypeReference

class EpisodeDetailsViewModelFactoryGsonTypeReference internal constructor() : FullTypeReference<Gson>()
