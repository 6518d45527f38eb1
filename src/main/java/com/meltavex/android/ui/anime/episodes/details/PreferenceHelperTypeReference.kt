/*
 * Injekt type reference preserving PreferenceHelper's full type, for registry lookups of that
 * helper.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

class PreferenceHelperTypeReference internal constructor() : FullTypeReference<PreferenceHelper>()
