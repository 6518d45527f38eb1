/*
 * Captures Gson's full generic type so Injekt can look up the instance.
 */
package com.meltavex.android.ui.anime.info

import com.google.gson.Gson

import uy.kohesive.injekt.api.FullTypeReference

class GsonTypeRef : FullTypeReference<Gson>()
