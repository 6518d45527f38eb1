/*
 * Captures PreferenceHelper's complete type for Injekt lookups by subclassing FullTypeReference.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

class PreferenceHelperTypeReference:FullTypeReference<PreferenceHelper>()
