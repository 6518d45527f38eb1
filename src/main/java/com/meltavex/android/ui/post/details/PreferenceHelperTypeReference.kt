/*
 * Captures the full generic type PreferenceHelper as a key for Injekt lookups.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.api.FullTypeReference

class PreferenceHelperTypeReference : FullTypeReference<PreferenceHelper>()
