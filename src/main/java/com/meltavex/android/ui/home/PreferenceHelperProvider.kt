/*
 * Each call returns the PreferenceHelper registered with Injekt, looked up through
 * PreferenceHelperTypeReference's full type.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.Injekt as injekt

object PreferenceHelperProvider : () -> PreferenceHelper {
    override fun invoke(): PreferenceHelper = injekt.getInstance(PreferenceHelperTypeReference().type)
}
