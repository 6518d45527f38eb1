/*
 * Fetches the PreferenceHelper registered with Injekt on every call, keyed by its full generic
 * type.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt

object PreferenceHelperInjector : () -> PreferenceHelper {
    override fun invoke(): PreferenceHelper {
        return Injekt.getInstance(PreferenceHelperTypeReference().type)
    }
}
