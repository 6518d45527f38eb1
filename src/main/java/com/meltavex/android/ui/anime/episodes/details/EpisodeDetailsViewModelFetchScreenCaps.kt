/*
 * Downloads a JSON array of strings from the given URL and decodes it into a list with the Json
 * instance registered in Injekt.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.network.GET
import com.meltavex.android.network.await
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

internal suspend fun fetchScreenCaps(screenCapsUrl: String): List<String> {
  val response = RetroFactory.client.newCall(GET(screenCapsUrl)).await()
  val json = Injekt.get<Json>()
  // use closes the response even when decoding throws.
  return response.use {
    json.decodeFromString(
      json.serializersModule.serializer<List<String>>(),
      it.body?.string().orEmpty()
    )
  }
}
