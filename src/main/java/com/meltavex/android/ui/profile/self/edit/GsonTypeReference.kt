/*
 * Captures Gson as a full generic type key for Injekt lookups.
 */
package com.meltavex.android.ui.profile.self.edit

import com.google.gson.Gson
import uy.kohesive.injekt.api.FullTypeReference

class GsonTypeReference : FullTypeReference<Gson>()
