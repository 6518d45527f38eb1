/*
 * Resolves the Gson instance from Injekt by its full type whenever invoked.
 */
package com.meltavex.android.ui.main

import com.google.gson.Gson
import uy.kohesive.injekt.Injekt

internal val MainActivityGsonInit: () -> Gson = {
    Injekt.getInstance(MainActivityGsonType().type)
}
