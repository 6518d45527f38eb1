/*
 * Supplies a Gson instance fetched from Injekt on every call, looked up by its full generic type.
 */
package com.meltavex.android.ui.character

import com.google.gson.Gson

import uy.kohesive.injekt.Injekt

object GsonProvider : Function0<Gson> {
    override fun invoke(): Gson = Injekt.getInstance(GsonTypeReference().type)
}
