/*
 * Lambda that fetches the Gson instance from Injekt by its full type.
 */
package com.meltavex.android.ui.post.feed

import com.google.gson.Gson
import uy.kohesive.injekt.Injekt

val gsonProvider = {
    Injekt.getInstance<Gson>(gsonTypeReference.type)
}
