/*
 * Fetches the Gson instance registered in Injekt, keyed by a full type reference.
 */
package com.meltavex.android.ui.setting

import com.google.gson.Gson

import uy.kohesive.injekt.Injekt

object UserSettingsFragmentGsonProvider : Function0<Gson> {
    override fun invoke(): Gson {
        return Injekt.getInstance(UserSettingsFragmentGsonType().type)
    }

}
