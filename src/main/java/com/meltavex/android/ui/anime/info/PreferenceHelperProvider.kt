/*
 * Fetches the PreferenceHelper from Injekt by its full type reference each time it is invoked.
 */
package com.meltavex.android.ui.anime.info

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.Injekt

object PreferenceHelperProvider : () -> PreferenceHelper {
    override fun invoke(): PreferenceHelper {
        return Injekt.getInstance(PreferenceHelperTypeRef().type)
    }
}
