/*
 * Type token for Gson that can serve as an Injekt lookup key.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.google.gson.Gson
import uy.kohesive.injekt.api.FullTypeReference

private object GsonReference : FullTypeReference<Gson>()
