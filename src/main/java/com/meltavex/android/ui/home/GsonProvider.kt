/*
 * Returns the Gson registered with Injekt, looked up by its full generic type.
 */
package com.meltavex.android.ui.home

import com.google.gson.Gson

import uy.kohesive.injekt.Injekt as injekt

object GsonProvider : () -> Gson {
    override fun invoke(): Gson = injekt.getInstance(GsonTypeReference().type)
}
