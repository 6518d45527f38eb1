/*
 * Captures the full generic type Gson as a key for Injekt lookups.
 */
package com.meltavex.android.ui.post.details

import com.google.gson.Gson

import uy.kohesive.injekt.api.FullTypeReference

class GsonTypeReference : FullTypeReference<Gson>()
