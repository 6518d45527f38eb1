/*
 * Supplies the shared Gson instance by looking it up in the Injekt registry on every call.
 */
package com.meltavex.android.ui.comment

import com.google.gson.Gson
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.FullTypeReference

object GsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return Injekt.getInstance(object : FullTypeReference<Gson>() {}.type)
    }
}
