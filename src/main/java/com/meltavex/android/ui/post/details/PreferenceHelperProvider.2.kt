package com.meltavex.android.ui.post.details

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt

/**
 * Resolves PreferenceHelper from Injekt each time it is invoked.
 */
internal object PreferenceHelperProvider : () -> PreferenceHelper {
    override fun invoke(): PreferenceHelper {
        return Injekt.getInstance(PreferenceHelperTypeReference().type)
    }
}
