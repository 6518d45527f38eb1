/*
 * Looks up the PreferenceHelper registered in Injekt on each call, using a full type reference.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.Injekt

object UserSettingsFragmentPreferenceHelperProvider : Function0<PreferenceHelper> {
    override fun invoke(): PreferenceHelper {
        return Injekt.getInstance(UserSettingsFragmentPreferenceHelperType().type)
    }

}
