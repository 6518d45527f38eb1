package com.meltavex.android.ui.post.details

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

/**
 * Keeps the PreferenceHelper type at runtime for the Injekt lookup.
 */
internal class PreferenceHelperTypeReference : FullTypeReference<PreferenceHelper>()
