package com.meltavex.android.ui.post.details

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.review.FlagPost

/**
 * Subclassing keeps List<FlagPost> past erasure for Gson to deserialize lists.
 */
internal class FlagPostListTypeToken : TypeToken<List<FlagPost>>() {
    // no methods needed, we just need the type information at runtime
}
