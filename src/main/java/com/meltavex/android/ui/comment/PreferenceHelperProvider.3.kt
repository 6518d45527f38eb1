package com.meltavex.android.ui.comment

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.FullTypeReference

object PreferenceHelperProvider : () -> PreferenceHelper {
    override fun invoke(): PreferenceHelper {
        // Looks up the PreferenceHelper registered with Injekt on every call.
        return Injekt.getInstance(object : FullTypeReference<PreferenceHelper>() {}.type)
    }
}
