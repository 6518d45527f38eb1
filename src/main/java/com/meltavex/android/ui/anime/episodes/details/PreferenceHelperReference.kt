/*
 * Full generic type token used as the Injekt key for PreferenceHelper.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

internal object PreferenceHelperReference : FullTypeReference<PreferenceHelper>()
