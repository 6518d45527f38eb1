/*
 * Captures the Gson type as a full type token for Injekt lookups.
 */
package com.meltavex.android.ui.post.create

import com.google.gson.Gson
import uy.kohesive.injekt.api.FullTypeReference

class CreatePostGsonTypeReference : FullTypeReference<Gson>()
