package com.meltavex.android.ui.message

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

/**
 * The subclass captures PreferenceHelper as a full type for Injekt.
 */
class PreferenceHelperTypeReference : FullTypeReference<PreferenceHelper>()
