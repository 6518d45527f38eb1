/*
 * Looks up the Injekt-registered Gson instance by its full type reference on each call.
 */
package com.meltavex.android.ui.profile.self.edit

import com.google.gson.Gson
import uy.kohesive.injekt.Injekt as injekt

object GsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return injekt.getInstance(GsonTypeReference().type)
    }
}
