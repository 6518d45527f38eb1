/*
 * Captures PreferenceHelper's full type so Injekt can resolve the instance.
 */
package com.meltavex.android.ui.anime.info

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.api.FullTypeReference

class PreferenceHelperTypeRef : FullTypeReference<PreferenceHelper>()
