/*
 * Captures PreferenceHelper's full generic type so Injekt lookups can resolve it.
 */
package com.meltavex.android.ui.main

import com.meltavex.android.data.preference.PreferenceHelper
import uy.kohesive.injekt.api.FullTypeReference

internal class MainActivityPreferenceHelperType : FullTypeReference<PreferenceHelper>()
