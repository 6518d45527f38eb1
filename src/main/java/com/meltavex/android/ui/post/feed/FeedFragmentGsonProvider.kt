/*
 * Supplies Gson from the Injekt registry, looked up by its full generic type on each call.
 */
package com.meltavex.android.ui.post.feed

import com.google.gson.Gson

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.FullTypeReference

object FeedFragmentGsonProvider : () -> Gson {
	override fun invoke(): Gson {
		return Injekt.getInstance(object : FullTypeReference<Gson>() {}.type)
	}
}
