/*
 * Supplies the PreferenceHelper from the Injekt registry, resolved by its full generic type each
 * time it is invoked.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.FullTypeReference

object FeedFragmentPreferenceHelperProvider : () -> PreferenceHelper {
	override fun invoke(): PreferenceHelper {
		return Injekt.getInstance(object : FullTypeReference<PreferenceHelper>() {}.type)
	}
}
