/*
 * Lambda that fetches the PreferenceHelper instance from Injekt, keyed by
 * preferenceHelperTypeReference's type.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt

val preferenceHelperProvider = {
    Injekt.getInstance<PreferenceHelper>(preferenceHelperTypeReference.type)
}
