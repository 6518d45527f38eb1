/*
 * Resolves the Gson instance registered with Injekt again on every invocation.
 */
package com.meltavex.android.ui.post.details

import com.google.gson.Gson

import uy.kohesive.injekt.Injekt

object GsonProvider : () -> Gson {
    override fun invoke(): Gson = Injekt.getInstance(GsonTypeReference().type)
}
