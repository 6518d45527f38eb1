/*
 * Subclassing FullTypeReference keeps PreferenceHelper as a readable type argument for Injekt
 * lookups.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

class PreferenceHelperTypeReference : FullTypeReference<PreferenceHelper>()
