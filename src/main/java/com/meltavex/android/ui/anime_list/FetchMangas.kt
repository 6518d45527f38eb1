/*
 * Does the same paging for manga as fetchAnimes, but stores the decoded entries as they come, with
 * no conversion step. The list is cleared on offset 1 or a refresh, the page counter advances and
 * a RefreshAction is posted.
 */
package com.meltavex.android.ui.anime_list

import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.model.MangaPagingResponse
import com.meltavex.android.network.await
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Result
import okhttp3.Request
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

internal suspend fun AnimeListViewModel.fetchMangas(request: Request, offset: Int, refresh: Boolean) {
    val response = client.newCall(request).await()
    val zia = Injekt.get<Gson>().fromJson<MangaPagingResponse>(response.body!!.string())
    val data = zia.data.data

    val trashCount = data.size
    if (offset == 1 || refresh) mangas.clear()
    nextImagesSearchOffset++

    val lastIndex = mangas.size
    mangas.addAll(data)
    imageSearchEndReached = zia.data.meta.count < zia.data.meta.records_per_page
    searching = false

    _data.postValue(Result.Success(RefreshAction(trashCount, lastIndex, refresh)))
}
