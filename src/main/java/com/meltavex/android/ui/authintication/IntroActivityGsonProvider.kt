/*
 * Looks up the Gson instance from Injekt each time it is called.
 */
package com.meltavex.android.ui.authintication

import com.google.gson.Gson
import uy.kohesive.injekt.Injekt

internal val gsonProvider: () -> Gson = {
    Injekt.getInstance(GsonTypeReference().type)
}
