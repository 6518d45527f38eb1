/*
 * Captures Gson as a full type token, used as the key for Injekt lookups.
 */
package com.meltavex.android.ui.character

import com.google.gson.Gson

import uy.kohesive.injekt.api.FullTypeReference

class GsonTypeReference : FullTypeReference<Gson>()
