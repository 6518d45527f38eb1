/*
 * Full generic type token used to look up PreferenceHelper through Injekt.
 */
package com.meltavex.android.ui.profile.people

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

internal class PreferenceHelperTypeRef : FullTypeReference<PreferenceHelper>()
