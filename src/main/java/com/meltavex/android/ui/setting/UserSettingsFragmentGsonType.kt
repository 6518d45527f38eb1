/*
 * Carries Gson's full generic type so Injekt lookups can name it.
 */
package com.meltavex.android.ui.setting

import com.google.gson.Gson

import uy.kohesive.injekt.api.FullTypeReference

class UserSettingsFragmentGsonType : FullTypeReference<Gson>()
