package com.meltavex.android.ui.comment

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.Injekt

/**
 * Fetches the PreferenceHelper registered with Injekt each time it is invoked.
 */
object PreferenceHelperProvider : () -> PreferenceHelper {
    override fun invoke(): PreferenceHelper {
        return Injekt.getInstance(PreferenceHelperTypeReference().type)
    }
}
