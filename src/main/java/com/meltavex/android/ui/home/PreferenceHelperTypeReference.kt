/*
 * Full generic type token used to find PreferenceHelper in Injekt.
 */
package com.meltavex.android.ui.home

import com.meltavex.android.data.preference.PreferenceHelper

import uy.kohesive.injekt.api.FullTypeReference

class PreferenceHelperTypeReference : FullTypeReference<PreferenceHelper>()
