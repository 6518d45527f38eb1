/*
 * Detects the first run after an upgrade. If the stored version code is below the build's, it
 * stores the new code and returns true; equal or lower codes return false.
 */
package com.meltavex.android

import android.content.Context
import com.meltavex.android.data.preference.PreferenceHelper

object Migrations {
    fun upgrade(preferences: PreferenceHelper, context: Context): Boolean {
        val lastVersion = preferences.lastVersionCode
        val currentVersion = BuildVars.VERSION_CODE

        if (lastVersion < currentVersion) {

            preferences.lastVersionCode = BuildVars.VERSION_CODE

            return true
        }

        return false
    }
}
