/*
 * Supplies the Gson registered with Injekt, looking it up by its full type each time it is
 * invoked.
 */
package com.meltavex.android.ui.comment

import com.google.gson.Gson


import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.FullTypeReference

object GsonFactory : Function0<Gson> {
    override fun invoke(): Gson = Injekt.getInstance(object : FullTypeReference<Gson>() {}.type)
}
