/*
 * Keeps List<FlagPost> known at runtime so Gson can deserialize JSON lists of that type.
 */
package com.meltavex.android.ui.comment

import com.google.gson.reflect.TypeToken
import com.meltavex.android.model.review.FlagPost

class FlagPostListTypeToken : TypeToken<List<FlagPost>>()
