package com.meltavex.android.ui.post.details

import com.google.gson.Gson
import uy.kohesive.injekt.Injekt

/**
 * Each call asks Injekt again rather than caching the Gson instance.
 */
internal object GsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return Injekt.getInstance(GsonTypeReference().type)
    }
}
