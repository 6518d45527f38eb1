/*
 * Full type reference for PreferenceHelper, serving as a key for Injekt instance lookups.
 */
package com.meltavex.android.ui.profile.self.edit

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

class PreferenceHelperTypeReference : FullTypeReference<PreferenceHelper>()
