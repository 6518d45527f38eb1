/*
 * Anonymous FullTypeReference that captures the PreferenceHelper type for use as an Injekt lookup
 * key.
 */
package com.meltavex.android.ui.post.feed

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

val preferenceHelperTypeReference = object : FullTypeReference<PreferenceHelper>(){}
