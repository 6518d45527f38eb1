/*
 * Fetches one page of anime, decodes the JSON body with the injected Gson and converts each entry
 * with toSeries before merging it into the view model's list. A first page (offset 1) or a refresh
 * replaces the list instead of appending to it. Afterwards it posts the new entries' count and
 * start position.
 */
package com.meltavex.android.ui.anime_list

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.model.epoxy.toSeries
import com.meltavex.android.model.user.SocialContainer
import com.meltavex.android.network.await
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Result
import okhttp3.Request
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

internal suspend fun AnimeListViewModel.fetchAnimes(request: Request, offset: Int, refresh: Boolean) {
    val response = client.newCall(request).await()
    val zia = Injekt.get<Gson>().fromJson<SocialContainer<List<Anime>>>(response.body!!.string())
    val data = zia.data.data.map { it.toSeries() }

    val trashCount = data.size
    if (offset == 1 || refresh) animes.clear()
    nextImagesSearchOffset++

    val lastIndex = animes.size
    animes.addAll(data)
    // Loading ends when meta.count is below records_per_page, for example 7 against 20.
    imageSearchEndReached = zia.data.meta.count < zia.data.meta.records_per_page
    searching = false

    _data.postValue(Result.Success(RefreshAction(trashCount, lastIndex, refresh)))
}
