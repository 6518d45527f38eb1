/*
 * Holds PreferenceHelper as a full generic type token, so Injekt lookups can resolve it by type.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

class PreferenceHelperTypeReference internal constructor() : FullTypeReference<PreferenceHelper>()
