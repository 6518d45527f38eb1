/*
 * Gives two equivalent ways to get the PreferenceHelper from Injekt: a lambda value and a
 * singleton function object. Both resolve it through PreferenceHelperTypeReference.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt

val preferenceHelperProvider: () -> PreferenceHelper = {
    Injekt.getInstance<PreferenceHelper>(PreferenceHelperTypeReference().type)
}

object PreferenceHelperProvider : () -> PreferenceHelper {
    override fun invoke(): PreferenceHelper {
        return Injekt.getInstance(PreferenceHelperTypeReference().type)
    }
}
