package com.meltavex.android.ui.comment

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.Injekt

object PreferenceHelperProvider : () -> PreferenceHelper {
    /**
     * Looked up on each call, so registration must happen before first use.
     */
    override fun invoke(): PreferenceHelper {
        return Injekt.getInstance(PreferenceHelperTypeRef().type)
    }
}
