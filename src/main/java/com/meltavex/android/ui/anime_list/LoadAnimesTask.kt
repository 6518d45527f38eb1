/*
 * Loads one page of anime or manga into the list screen's view model, picking the endpoint and
 * query from the view model's screen mode. invokeSuspend builds either a JSON query for the anime
 * service or named parameters for the manga service. It then hands the response to publishAnimes
 * or publishMangas, which may clear the list, advance nextImagesSearchOffset, append the items and
 * publish a RefreshAction. The two "more" modes instead rebuild a URL with pageRequest and let the
 * view model fetch on the IO dispatcher. A failure other than cancellation is logged and posted as
 * Result.Error.
 */
package com.meltavex.android.ui.anime_list

import android.net.Uri
import com.github.salomonbrys.kotson.jsonObject
import com.github.salomonbrys.kotson.set
import com.google.gson.JsonElement
import com.meltavex.android.Constants
import com.meltavex.android.model.MangaPagingResponse
import com.meltavex.android.model.container.Container
import com.meltavex.android.model.container.Data
import com.meltavex.android.model.filter.Filter
import com.meltavex.android.model.media.Series
import com.meltavex.android.network.GET
import com.meltavex.android.ui.character.RefreshAction
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.Request
import java.util.concurrent.CancellationException

/** Loads the page of [offset] for [viewModel]; the view model's job runs it. */
internal suspend fun CoroutineScope.loadAnimes(
  offset: Int, refresh: Boolean, viewModel: AnimeListViewModel, typeFilter: String, animeStatusFilter: String
) = LoadAnimesTask(offset, refresh, viewModel, typeFilter, animeStatusFilter).invokeSuspend(this)

/**
 * Holds one page request's arguments; all list state it reads and changes (lists, next page, end
 * flag, searching flag) lives on viewModel.
 */
internal class LoadAnimesTask(
  private val offset: Int,
  private val refresh: Boolean,
  private val viewModel: AnimeListViewModel,
  private val typeFilter: String,
  private val animeStatusFilter: String
) {
  // Runs a single load; offset 1 or refresh decides whether the target list is replaced or
  // extended.
  suspend fun invokeSuspend(scope: CoroutineScope) {
    try {
      // Only a fresh first page shows Loading; a refresh keeps the current result visible until
      // the new page arrives.
      if (offset == 1 && !refresh) viewModel._data.value = Result.Loading
      // Throws CancellationException if the job was cancelled, so a superseded load sends no
      // request; the catch below rethrows it.
      scope.ensureActive()
      when (viewModel.screenMode) {
        AnimeListScreenMode.ANIME_USER_FAV, AnimeListScreenMode.ANIME_USER_COMPLETED, AnimeListScreenMode.ANIME_USER_WATCHING,
        AnimeListScreenMode.ANIME_USER_PLAN_TO_WATCH, AnimeListScreenMode.ANIME_USER_ON_HOLD,
        AnimeListScreenMode.ANIME_USER_DROPPED -> {
          // A missing user id raises IllegalArgumentException, which the catch turns into
          // Result.Error rather than a crash.
          val userId = viewModel.userId ?: throw IllegalArgumentException("Required value was null.")
          val listType = when (viewModel.screenMode) {
            AnimeListScreenMode.ANIME_USER_FAV -> "favorites"
            AnimeListScreenMode.ANIME_USER_COMPLETED -> "watched"
            AnimeListScreenMode.ANIME_USER_WATCHING -> "watching"
            AnimeListScreenMode.ANIME_USER_PLAN_TO_WATCH -> "plan_to_watch"
            AnimeListScreenMode.ANIME_USER_ON_HOLD -> "on_hold"
            AnimeListScreenMode.ANIME_USER_DROPPED -> "dropped"
            else -> throw IllegalStateException("not actually reachable, just pleasing the compiler")
          }
          // The anime endpoint pages by item offset, not page number: with 30 per page, page 3
          // sends _offset (3 - 1) * 30 = 60.
          val query = jsonObject(
            "_offset" to (viewModel.nextImagesSearchOffset - 1) * 30,
            "_limit" to 30,
            "_order_by" to "latest_first",
            "list_type" to listType,
            "just_info" to "Yes",
            "user_id" to userId
          )
          // The query is sent as its JSON string.
          val response = viewModel.service.seriesPublished(query.toString())
          publishAnimes(response)
        }
        AnimeListScreenMode.MANGA_USER_FAV, AnimeListScreenMode.MANGA_USER_COMPLETED, AnimeListScreenMode.MANGA_USER_READING,
        AnimeListScreenMode.MANGA_USER_PLAN_TO_READ, AnimeListScreenMode.MANGA_USER_ON_HOLD,
        AnimeListScreenMode.MANGA_USER_DROPPED -> {
          val userId = viewModel.userId ?: throw IllegalArgumentException("Required value was null.")
          // The manga service uses capitalized list names, unlike the anime names above.
          val listType = when (viewModel.screenMode) {
            AnimeListScreenMode.MANGA_USER_FAV -> "Favorites"
            AnimeListScreenMode.MANGA_USER_COMPLETED -> "Completed"
            AnimeListScreenMode.MANGA_USER_READING -> "Reading"
            AnimeListScreenMode.MANGA_USER_PLAN_TO_READ -> "Plan_to_read"
            AnimeListScreenMode.MANGA_USER_ON_HOLD -> "On_hold"
            AnimeListScreenMode.MANGA_USER_DROPPED -> "Dropped"
            else -> throw IllegalStateException("not actually reachable, just pleasing the compiler")
          }
          // The manga service takes the page number directly; filters that do not apply are sent
          // as empty strings.
          val response = viewModel.mangaService.getMangaPaging(
            _page_number = viewModel.nextImagesSearchOffset,
            _order_by = "latest_first",
            keyword = "",
            list_type = listType,
            manga_type = "",
            manga_status = "",
            manga_release_year = "",
            manga_genre_ids = "",
            manga_magazine_id = "",
            author_id = "",
            user_id = userId.toString()
          )
          publishMangas(response)
        }
        AnimeListScreenMode.MANGA_MY_FAV, AnimeListScreenMode.MANGA_MY_COMPLETED, AnimeListScreenMode.MANGA_MY_READING,
        AnimeListScreenMode.MANGA_MY_PLAN_TO_READ, AnimeListScreenMode.MANGA_MY_ON_HOLD,
        AnimeListScreenMode.MANGA_MY_DROPPED -> {
          // Only checks that an id exists; the id is read again from the view model when building
          // the request.
          if (viewModel.userId == null) throw IllegalArgumentException("Required value was null.")
          val listType = when (viewModel.screenMode) {
            AnimeListScreenMode.MANGA_MY_FAV -> "Favorites"
            AnimeListScreenMode.MANGA_MY_COMPLETED -> "Completed"
            AnimeListScreenMode.MANGA_MY_READING -> "Reading"
            AnimeListScreenMode.MANGA_MY_PLAN_TO_READ -> "Plan_to_read"
            AnimeListScreenMode.MANGA_MY_ON_HOLD -> "On_hold"
            AnimeListScreenMode.MANGA_MY_DROPPED -> "Dropped"
            else -> throw IllegalStateException("not actually reachable, just pleasing the compiler")
          }
          val response = viewModel.mangaService.getMangaPaging(
            _page_number = viewModel.nextImagesSearchOffset,
            _order_by = viewModel.prefs.mangaPersonalListSortOrder().get(),
            keyword = "",
            list_type = listType,
            manga_type = typeFilter,
            manga_status = "",
            manga_release_year = "",
            manga_genre_ids = "",
            manga_magazine_id = "",
            author_id = "",
            user_id = viewModel.userId.toString()
          )
          publishMangas(response)
        }
        AnimeListScreenMode.ANIME_MY_FAV, AnimeListScreenMode.ANIME_MY_COMPLETED, AnimeListScreenMode.ANIME_MY_WATCHING,
        AnimeListScreenMode.ANIME_MY_PLAN_TO_WATCH, AnimeListScreenMode.ANIME_MY_ON_HOLD,
        AnimeListScreenMode.ANIME_MY_DROPPED -> {
          if (viewModel.userId == null) throw IllegalArgumentException("Required value was null.")
          val listType = when (viewModel.screenMode) {
            AnimeListScreenMode.ANIME_MY_FAV -> "favorites"
            AnimeListScreenMode.ANIME_MY_COMPLETED -> "watched"
            AnimeListScreenMode.ANIME_MY_WATCHING -> "watching"
            AnimeListScreenMode.ANIME_MY_PLAN_TO_WATCH -> "plan_to_watch"
            AnimeListScreenMode.ANIME_MY_ON_HOLD -> "on_hold"
            AnimeListScreenMode.ANIME_MY_DROPPED -> "dropped"
            else -> throw IllegalStateException("not actually reachable, just pleasing the compiler")
          }
          val personalListQuery = jsonObject(
            "_offset" to (viewModel.nextImagesSearchOffset - 1) * 30,
            "_limit" to 30,
            "_order_by" to viewModel.prefs.userListSortBy,
            "list_type" to listType,
            "just_info" to "Yes",
            "user_id" to viewModel.userId
          )
          // "all" means no constraint, so the key is left out; any other value is sent as given.
          if (typeFilter != "all") personalListQuery["anime_type"] = typeFilter
          if (animeStatusFilter != "all") personalListQuery["anime_status"] = animeStatusFilter
          val response = viewModel.service.seriesPublished(personalListQuery.toString())
          publishAnimes(response)
        }
        // The view model performs this request and its own publishing with offset and refresh, so
        // publishAnimes and publishMangas are not used here.
        AnimeListScreenMode.HOME_MORE_MANGAS -> {
          val query = pageRequest()
          withContext(Dispatchers.IO) { viewModel.fetchMangas(query, offset, refresh) }
        }
        AnimeListScreenMode.HOME_MORE_ANIMES -> {
          val query = pageRequest()
          withContext(Dispatchers.IO) { viewModel.fetchAnimes(query, offset, refresh) }
        }
        AnimeListScreenMode.ANIME_SEARCH -> {
          // Search needs the filter state; without it the load ends as Result.Error.
          val searchFilterUtil = viewModel.searchFilterUtil ?: throw IllegalArgumentException("Required value was null.")
          val query = jsonObject(
            "_offset" to (viewModel.nextImagesSearchOffset - 1) * 30,
            "_limit" to 30,
            "_order_by" to searchFilterUtil.preference.sortOrder,
            "list_type" to "filter",
            "anime_name" to viewModel.query,
            "just_info" to "Yes"
          )
          val filters = searchFilterUtil.appliedFilters
          // Each applied filter may add its own key to the query.
          filters.forEach { filter -> applyAnimeFilter(query, filter) }
          val response = viewModel.service.seriesPublished(query.toString())
          publishAnimes(response)
        }
        AnimeListScreenMode.MANGA_SEARCH -> {
          val searchFilterUtil = viewModel.searchFilterUtil ?: throw IllegalArgumentException("Required value was null.")
          // Empty strings mean "no constraint"; if a filter kind appears more than once, the last
          // one with a choice wins.
          var mangaStatusFilter = ""
          var mangaTypeFilter = ""
          var mangaYearFilter = ""
          var mangaGenreFilter = ""
          val filters = searchFilterUtil.appliedFilters
          // A single-choice filter with state -1 has nothing selected and leaves its value empty.
          filters.forEach { filter ->
            when (filter) {
              is MangaStatusFilter -> if (filter.state != -1) mangaStatusFilter = filter.toUriPart()
              is MangaTypeFilter -> if (filter.state != -1) mangaTypeFilter = filter.toUriPart()
              is MangaYearFilter -> if (filter.state != -1) mangaYearFilter = filter.toUriPart()
              is MangaGenreFilter -> {
                // The genre filter holds tags; only checked ones count, and their ids are joined
                // by commas, e.g. ids 4 and 9 give "4,9".
                val includedGenres = filter.state.filter { it.state }
                if (includedGenres.isNotEmpty()) mangaGenreFilter = includedGenres.map { it.id }.joinToString(",")
              }
              else -> {}
            }
          }
          val response = viewModel.mangaService.getMangaPaging(
            _page_number = viewModel.nextImagesSearchOffset,
            _order_by = searchFilterUtil.preference.mangaSortOrder().get(),
            keyword = viewModel.query,
            list_type = "filter",
            manga_type = mangaTypeFilter,
            manga_status = mangaStatusFilter,
            manga_release_year = mangaYearFilter,
            manga_genre_ids = mangaGenreFilter,
            manga_magazine_id = viewModel.mangaMagazineId ?: "",
            author_id = viewModel.mangaAuthorId ?: "",
            user_id = ""
          )
          // Only this branch posts its result instead of setting it directly.
          publishMangas(response, post = true)
        }
        AnimeListScreenMode.ANIME_SEASON_PREVIOUS, AnimeListScreenMode.ANIME_SEASON_CURRENT,
        AnimeListScreenMode.ANIME_SEASON_NEXT, AnimeListScreenMode.ANIME_SEASON -> {
          // A missing season raises IllegalArgumentException, caught below as Result.Error.
          val season = viewModel.seasonInfo ?: throw IllegalArgumentException("Required value was null.")
          val query = jsonObject(
            "_offset" to (viewModel.nextImagesSearchOffset - 1) * 30,
            "_limit" to 30,
            "_order_by" to "anime_rating_desc",
            "list_type" to "filter",
            "anime_release_years" to season.year,
            "anime_season" to season.season,
            "just_info" to "Yes"
          )
          val response = viewModel.service.seriesPublished(query.toString())
          publishAnimes(response)
        }
      }
    } catch (e: Exception) {
      // Rethrowing lets cancellation stop the coroutine instead of showing up as an error.
      if (e is CancellationException) throw e
      scope.logcat(LogPriority.ERROR) { e.asLog() }
      // Posted rather than set directly.
      viewModel._data.postValue(Result.Error(e))
    }
  }

  /** Rebuilds the "more" URL, keeping its query parameters but replacing `_page_number` with the next page. */
  private fun pageRequest(): Request {
    // A missing URL raises IllegalArgumentException, which invokeSuspend's catch turns into
    // Result.Error.
    val url = viewModel.url ?: throw IllegalArgumentException("Required value was null.")
    // The stored URL's first character is dropped before it is appended to Constants.baseUrl.
    val uri = Uri.parse("${Constants.baseUrl}${url.substring(1)}")
    // The query is cleared and rebuilt so the names keep their order while only _page_number
    // changes.
    val newUrlBuilder = uri.buildUpon().clearQuery()
    val newQueryParameters = mapOf("_page_number" to viewModel.nextImagesSearchOffset.toString())
    // Only names already in the URL are written, so a URL without _page_number gets none; e.g.
    // "?genre=1&_page_number=1" with next page 3 becomes "?genre=1&_page_number=3".
    uri.queryParameterNames.forEach { key ->
      val value = newQueryParameters[key] ?: uri.getQueryParameter(key)
      newUrlBuilder.appendQueryParameter(key, value)
    }
    return GET(newUrlBuilder.build().toString())
  }

  private fun publishAnimes(response: Container<Data<List<Series>>>) {
    // A null response or data counts as an empty page, so the page counter still advances and the
    // end flag is set.
    val res = response.response?.data.orEmpty()
    // The first page or a refresh replaces the list instead of appending to it.
    if (offset == 1 || refresh) viewModel.animes.clear()
    // Advanced before the items are added, so the next load asks for the following page.
    viewModel.nextImagesSearchOffset++
    val start = viewModel.animes.size
    // start is taken after any clearing; e.g. with 30 items already shown, a full page gives
    // RefreshAction(30, 30, false).
    var additions = 0
    res.forEach { anime ->
      viewModel.animes.add(anime)
      additions++
    }
    // A page shorter than 30 ends paging; a last page of exactly 30 leads to one more request that
    // returns nothing.
    viewModel.imageSearchEndReached = res.size < 30
    viewModel.searching = false
    // The view model's searching flag is reset before the success result is posted.
    viewModel._data.postValue(Result.Success(RefreshAction(additions, start, refresh)))
  }

  /** [post] delivers the result with postValue instead of setting it directly. */
  private fun publishMangas(response: MangaPagingResponse, post: Boolean = false) {
    // Clears before the response is read, so the old items are gone even if reading the data
    // fails.
    if (offset == 1 || refresh) viewModel.mangas.clear()
    val res = response.data.data
    viewModel.nextImagesSearchOffset++
    val start = viewModel.mangas.size
    var additions = 0
    res.forEach { anime ->
      viewModel.mangas.add(anime)
      additions++
    }
    // The end is reached when the returned count falls below the server's records_per_page, not a
    // fixed 30.
    viewModel.imageSearchEndReached = response.data.meta.count < response.data.meta.records_per_page
    viewModel.searching = false
    // Only the manga search branch passes post = true; the list branches set the value directly.
    if (post) {
      viewModel._data.postValue(Result.Success(RefreshAction(additions, start, refresh)))
    } else {
      viewModel._data.value = Result.Success(RefreshAction(additions, start, refresh))
    }
  }

  // Writes into query in place, each filter under its own name as the JSON key.
  private fun applyAnimeFilter(query: JsonElement, filter: Filter<*>) {
    when (filter) {
      is StatusFilter -> {
        // State -1 means no choice, so the key is left out.
        if (filter.state != -1) query[filter.name] = filter.toUriPart()
      }
      is TypeFilter -> {
        if (filter.state != -1) query[filter.name] = filter.toUriPart()
      }
      is SeasonFilter -> {
        if (filter.state != -1) query[filter.name] = filter.toUriPart()
      }
      is AgeRatingFilter, is YearFilter, is StudioFilter, is GenreFilter -> {
        // Multi-select filters hold a list of Tag; this cast relies on those four filter types
        // storing tags.
        @Suppress("UNCHECKED_CAST")
        val f = filter.state as Iterable<Tag>
        val x = f.filter { it.state }
        // Only checked tags are sent, as comma-joined ids; with none checked the key is left out.
        if (x.isNotEmpty()) query[filter.name] = x.map { t -> t.id }.joinToString(",")
      }
      else -> {}
    }
  }
}
