/*
 * Captures the PreferenceHelper type as a full Injekt type reference for lookups.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.api.FullTypeReference

class PreferenceHelperTypeRef : FullTypeReference<PreferenceHelper>()
