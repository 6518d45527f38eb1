/*
 * Resolves the PreferenceHelper registered with Injekt on each call, using the type captured by
 * PreferenceHelperTypeReference.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.Injekt

object PreferenceHelperProvider : () -> PreferenceHelper {
    override fun invoke(): PreferenceHelper
        = Injekt.getInstance(PreferenceHelperTypeReference().type)
}
