/*
 * Fetches the Gson instance from Injekt by its full type reference each time it is invoked.
 */
package com.meltavex.android.ui.anime.info

import com.google.gson.Gson

import uy.kohesive.injekt.Injekt

object GsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return Injekt.getInstance(GsonTypeRef().type)
    }
}
