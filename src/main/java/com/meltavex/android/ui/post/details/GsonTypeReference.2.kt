package com.meltavex.android.ui.post.details

import com.google.gson.Gson
import uy.kohesive.injekt.api.FullTypeReference

/**
 * Keeps the Gson type at runtime so Injekt can look up its registered instance.
 */
internal class GsonTypeReference : FullTypeReference<Gson>()
