/*
 * Fetches the PreferenceHelper from Injekt by its full type reference each time this initializer
 * runs.
 */
package com.meltavex.android.ui.main

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.Injekt

internal val MainActivityPreferenceHelperInit: () -> PreferenceHelper = {
    Injekt.getInstance(MainActivityPreferenceHelperType().type)
}
