/*
 * Captures the Gson type as a full Injekt type reference for lookups.
 */
package com.meltavex.android.ui.comment

import com.google.gson.Gson

import uy.kohesive.injekt.api.FullTypeReference

class GsonTypeRef : FullTypeReference<Gson>()
