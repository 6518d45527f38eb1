/*
 * Anonymous subclass that captures the full Gson type as an Injekt lookup key.
 */
package com.meltavex.android.ui.post.feed

import com.google.gson.Gson
import uy.kohesive.injekt.api.FullTypeReference

val gsonTypeReference = object : FullTypeReference<Gson>(){}
