/*
 * Fetches the PreferenceHelper registered with Injekt on each call, keyed by the type from a full
 * type reference.
 */
package com.meltavex.android.ui.anime_list

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt

object PreferenceHelperProvider:()->PreferenceHelper {
    override fun invoke(): PreferenceHelper {
        val tr = PreferenceHelperTypeReference()
        val type = tr.type
        val instance = Injekt.getInstance<PreferenceHelper>(type)
        return instance
    }
}
