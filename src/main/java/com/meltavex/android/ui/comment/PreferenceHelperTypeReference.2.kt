package com.meltavex.android.ui.comment

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.api.FullTypeReference

/**
 * Captures the full generic type so Injekt can look up PreferenceHelper.
 */
class PreferenceHelperTypeReference : FullTypeReference<PreferenceHelper>()
