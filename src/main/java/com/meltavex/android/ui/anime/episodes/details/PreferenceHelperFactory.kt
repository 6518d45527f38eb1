/*
 * Zero-argument factory that, on each call, fetches the PreferenceHelper Injekt holds under
 * PreferenceHelperReference's full type.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt

internal object PreferenceHelperFactory : () -> PreferenceHelper {
    override fun invoke(): PreferenceHelper {
        return Injekt.getInstance(PreferenceHelperReference.type)
    }
}
