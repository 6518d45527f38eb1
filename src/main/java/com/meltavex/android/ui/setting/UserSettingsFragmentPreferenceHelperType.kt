/*
 * Carries the full type of PreferenceHelper so Injekt can resolve it by type.
 */
package com.meltavex.android.ui.setting

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.api.FullTypeReference

class UserSettingsFragmentPreferenceHelperType : FullTypeReference<PreferenceHelper>()
