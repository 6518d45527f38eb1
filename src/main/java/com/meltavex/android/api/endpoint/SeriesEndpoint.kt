/*
 * Each abstract method maps one server call for Retrofit to implement: GET reads pass their
 * arguments as query parameters, and every POST is form-encoded, so its @Field values go in the
 * body as text. Paths have no leading slash, so Retrofit resolves them under the base URL's path,
 * in two families: anime/public/... for catalogue reads and anime-social/api/... for the user's
 * actions. Most writes return the raw ResponseBody, which Retrofit buffers whole because none is
 * @Streaming; reads return model types built by the Retrofit instance's converter.
 */
package com.meltavex.android.api.endpoint

import com.meltavex.android.model.AddEpisodeFeelingResponse
import com.meltavex.android.model.EpisodeListResponse
import com.meltavex.android.model.EpisodeResponse
import com.meltavex.android.model.GroupCharacterDetailsResponse
import com.meltavex.android.model.RandomAnimeResponse
import com.meltavex.android.model.chart.AnimeStats
import com.meltavex.android.model.container.ActorAnimeCharactersMoreDataContainer
import com.meltavex.android.model.container.CharactersMoreDataContainer
import com.meltavex.android.model.container.Container
import com.meltavex.android.model.container.Data
import com.meltavex.android.model.container.GroupCharactersMoreResponse
import com.meltavex.android.model.container.StaffMoreDataContainer
import com.meltavex.android.model.filter.SeriesFilters
import com.meltavex.android.model.media.ActorDetails
import com.meltavex.android.model.media.AnimeCharactersStaff
import com.meltavex.android.model.media.CharacterDetailsResponse
import com.meltavex.android.model.media.CharacterQuotesResponse
import com.meltavex.android.model.media.CharacterTopFansResponse
import com.meltavex.android.model.media.SendCharacterGiftResponse
import com.meltavex.android.model.media.Series
import com.meltavex.android.model.review.FlagResponse
import com.meltavex.android.model.review.ReviewResponse
import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The anime side of the catalogue: titles, lists, episodes, characters, staff, reviews and
 * ratings. Calls taking a json String send the filter object as the "json" query, as the public
 * API does. Each suspend call throws retrofit2.HttpException on a non-2xx status.
 */
interface SeriesEndpoint {

    /**
     * The json argument is a filter the caller has already serialized; Retrofit URL-encodes it as
     * the query value, and the list arrives nested as Container, then Data, then List.
     */
    @GET("anime/public/animes/get-published-animes")
    suspend fun seriesPublished(@Query("json") json: String): Container<Data<List<Series>>>

    /**
     * Unlike seriesPublished, one title is fetched by plain id and comes wrapped in Container
     * alone, without the Data layer.
     */
    @GET("anime/public/anime/get-anime-details")
    suspend fun seriesDetails(@Query("anime_id") id: Long): Container<Series>

    /**
     * Takes no arguments; the filter options come in the same Container as the other anime/public
     * reads.
     */
    @GET("anime/public/animes/get-filters")
    suspend fun seriesFilters(): Container<SeriesFilters>

    /**
     * Like the other anime-social calls, the reply type is returned directly, not inside a
     * Container.
     */
    @GET("anime-social/api/anime/random")
    suspend fun getRandomAnimes(): RandomAnimeResponse

    @GET("anime-social/api/anime/statistics")
    suspend fun getAnimeStats(@Query("anime_id") animeId: Long): AnimeStats

    /**
     * All five scores are required form fields; each Int goes out as its decimal text, so a story
     * rating of 8 is sent as story_rating=8.
     */
    @FormUrlEncoded
    @POST("anime-social/api/anime/rating/add")
    suspend fun addAnimeRating(
        @Field("anime_id") animeId: Long,
        @Field("series_rating") seriesRating: Int,
        @Field("story_rating") storyRating: Int,
        @Field("art_rating") artRating: Int,
        @Field("characters_rating") charactersRating: Int,
        @Field("ost_rating") ostRating: Int
    ): ResponseBody

    /**
     * Sends only the anime id, with no score fields; the body comes back unparsed.
     */
    @FormUrlEncoded
    @POST("anime-social/api/anime/rating/remove")
    suspend fun deleteAnimeRating(@Field("anime_id") animeId: Long): ResponseBody

    /**
     * The list calls take one id, or several joined by commas.
     */
    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/add")
    suspend fun addToWatching(@Field("anime_id") animeId: String, @Field("list") list: String = "watching"): ResponseBody

    /**
     * Every add and remove pair for the five lists shares the same two paths; only the list
     * field's default differs, so passing another list value makes any of these calls act on that
     * list.
     */
    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/remove")
    suspend fun removeFromWatching(@Field("anime_id") animeId: String, @Field("list") list: String = "watching"): ResponseBody

    /**
     * animeId may join several ids, e.g. "12,15", to mark them all as watched in one call.
     */
    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/add")
    suspend fun addToWatched(@Field("anime_id") animeId: String, @Field("list") list: String = "watched"): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/remove")
    suspend fun removeFromWatched(@Field("anime_id") animeId: String, @Field("list") list: String = "watched"): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/add")
    suspend fun addToOnHold(@Field("anime_id") animeId: String, @Field("list") list: String = "on_hold"): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/remove")
    suspend fun removeFromOnHold(@Field("anime_id") animeId: String, @Field("list") list: String = "on_hold"): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/add")
    suspend fun addToPlanToWatch(@Field("anime_id") animeId: String, @Field("list") list: String = "plan_to_watch"): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/remove")
    suspend fun removeFromPlanToWatch(@Field("anime_id") animeId: String, @Field("list") list: String = "plan_to_watch"): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/add")
    suspend fun addToDropped(@Field("anime_id") animeId: String, @Field("list") list: String = "dropped"): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-list/remove")
    suspend fun removeFromDropped(@Field("anime_id") animeId: String, @Field("list") list: String = "dropped"): ResponseBody

    /**
     * Only the removal of an anime favourite is declared in this interface; no add call for it
     * appears here.
     */
    @FormUrlEncoded
    @POST("anime-social/api/anime/favorite/remove")
    suspend fun removeFromFavourites(@Field("anime_id") animeId: String): ResponseBody

    /**
     * Episodes are selected by the json filter rather than by an anime_id query.
     */
    @GET("anime/public/episodes/get-episodes")
    suspend fun getEpisodeList(@Query("json") json: String): EpisodeListResponse

    /**
     * Even a single episode is requested through a json filter, unlike seriesDetails, which takes
     * a plain id.
     */
    @GET("anime/public/episodes/get-episode-details")
    suspend fun getEpisodeDetails(@Query("json") json: String): EpisodeResponse

    /**
     * Takes the episode id as a Long, while the matching remove takes a String; form encoding
     * sends both as text, so 42L and "42" produce the same field.
     */
    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-history/add")
    suspend fun addEpisodeToWatchHistory(@Field("episode_id") episodeId: Long): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-history/remove")
    suspend fun removeEpisodeFromWatchHistory(@Field("episode_id") episodeId: String): ResponseBody

    /**
     * Replaces the anime's watched episodes with eps_ids, total_episodes of them.
     */
    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-history/update")
    suspend fun updateEpisode(
        @Field("anime_id") animeId: Long,
        @Field("total_episodes") totalEpisodes: Int,
        @Field("eps_ids") episodeIds: String
    ): ResponseBody

    /**
     * Sends the same three fields as updateEpisode to a different path; eps_ids is a single
     * String, so any set of ids must already be packed into it.
     */
    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-history/all")
    suspend fun watchAllEpisodes(
        @Field("anime_id") animeId: Long,
        @Field("total_episodes") totalEpisodes: Int,
        @Field("eps_ids") episodeIds: String
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/anime/watch-history/clear")
    suspend fun unwatchAllEpisodes(@Field("anime_id") animeId: Long): ResponseBody

    /**
     * Unlike most writes here, the reply is parsed into AddEpisodeFeelingResponse rather than
     * returned as a raw body.
     */
    @FormUrlEncoded
    @POST("anime-social/api/episode/feeling/add")
    suspend fun addEpisodefeeling(
        @Field("episode_id") episodeId: Long,
        @Field("episode_feeling") episode_feeling: String
    ): AddEpisodeFeelingResponse

    /**
     * rating is an Int form field; no range is checked on this side.
     */
    @FormUrlEncoded
    @POST("anime-social/api/episode/rating/add")
    suspend fun addEpisodeRating(@Field("episode_id") episodeId: Long, @Field("rating") rating: Int): ResponseBody

    /**
     * The characters and staff of one anime (json: anime_id and type).
     */
    @GET("anime/public/characters/get-anime-characters")
    suspend fun animeCharacters(@Query("json") json: String): AnimeCharactersStaff

    /**
     * Shares the json filter style of animeCharacters but returns a CharactersMoreDataContainer,
     * the same type as the favourite character reads.
     */
    @GET("anime/public/characters/get-anime-characters-more")
    suspend fun animeCharactersMore(@Query("json") json: String): CharactersMoreDataContainer

    /**
     * Characters by the json filter (name, order, paging), marked with the user's favourites.
     */
    @GET("anime/public/characters/get-characters")
    suspend fun animeCharactersFav(@Query("json") requestBody: String): CharactersMoreDataContainer

    @GET("anime/public/characters/get-user-favorite-characters")
    suspend fun userCharactersFav(@Query("json") json: String): CharactersMoreDataContainer

    @GET("anime/public/staff/get-anime-staff-more")
    suspend fun animeStaffMore(@Query("json") json: String): StaffMoreDataContainer

    @GET("anime-social/api/actor/details")
    suspend fun getActorDetails(@Query("actor_id") actorId: Long): ActorDetails

    /**
     * Mixes a plain actor_id query with a json filter; Retrofit sends both as separate query
     * parameters.
     */
    @GET("anime/public/actors/get-actor-anime-characters")
    suspend fun animeCharacterRelationMore(
        @Query("actor_id") actorId: Long,
        @Query("json") json: String
    ): ActorAnimeCharactersMoreDataContainer

    @GET("anime-social/api/character/details")
    suspend fun getCharacterDetails(@Query("character_id") characterId: Long): CharacterDetailsResponse

    @FormUrlEncoded
    @POST("anime-social/api/character/favorite/add")
    suspend fun favoriteCharacter(@Field("character_id") characterId: Long): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/character/favorite/remove")
    suspend fun unFavoriteCharacter(@Field("character_id") characterId: Long): ResponseBody

    /**
     * Moves a favourite character to the given place in the user's list.
     */
    @FormUrlEncoded
    @POST("anime-social/api/character/favorite/order")
    suspend fun changeCharacterOrder(@Field("character_id") characterId: Long, @Field("order") order: Int): ResponseBody

    /**
     * coins is sent as an Int form field and the reply is parsed into SendCharacterGiftResponse,
     * not left raw.
     */
    @FormUrlEncoded
    @POST("anime-social/api/character/gift")
    suspend fun sendCharacterGift(@Field("character_id") characterId: Long, @Field("coins") coins: Int): SendCharacterGiftResponse

    /**
     * Paged by _page_number; getCharacterTopFans and getGroupCharacters page the same way.
     */
    @GET("anime-social/api/character/quotes")
    suspend fun getCharacterQuotes(
        @Query("character_id") characterId: Long,
        @Query("_page_number") pageNumber: Int
    ): CharacterQuotesResponse

    @GET("anime-social/api/character/top-fans")
    suspend fun getCharacterTopFans(
        @Query("character_id") characterId: Long,
        @Query("_page_number") pageNumber: Int
    ): CharacterTopFansResponse

    @GET("anime-social/api/character/group/details")
    suspend fun getGroupCharacterDetails(@Query("group_id") groupId: Long): GroupCharacterDetailsResponse

    @GET("anime-social/api/character/group/characters")
    suspend fun getGroupCharacters(
        @Query("group_id") groupId: Long,
        @Query("_page_number") pageNumber: Int
    ): GroupCharactersMoreResponse

    /**
     * Toggles: a group the user already loves is unloved.
     */
    @FormUrlEncoded
    @POST("anime-social/api/character/group/favorite")
    suspend fun favGroupCharacter(@Field("group_id") groupId: Long): ResponseBody

    /**
     * _limit defaults to null, and Retrofit leaves a null query parameter out, so no _limit is
     * sent unless a caller passes one; orderBy is sent as given.
     */
    @GET("anime-social/api/reviews")
    suspend fun getReviews(
        @Query("anime_id") animeId: Long,
        @Query("_page_number") pageNumber: Int,
        @Query("_order_by") orderBy: String,
        @Query("_limit") limit: Int? = null
    ): ReviewResponse

    /**
     * Same path as getReviews, selected by user_id instead of anime_id, with neither order nor
     * limit.
     */
    @GET("anime-social/api/reviews")
    suspend fun getUserReviews(
        @Query("user_id") userId: Long,
        @Query("_page_number") pageNumber: Int
    ): ReviewResponse

    /**
     * review_is_spoiler is an Int, sent as its decimal text; the created review comes back only as
     * a raw body.
     */
    @FormUrlEncoded
    @POST("anime-social/api/reviews/create")
    suspend fun createReview(
        @Field("anime_id") animeId: Long,
        @Field("review_text") text: String,
        @Field("review_is_spoiler") spoiler: Int
    ): ResponseBody

    @FormUrlEncoded
    @POST("anime-social/api/reviews/delete")
    suspend fun deleteReview(@Field("review_id") reviewId: String): ResponseBody

    /**
     * Toggles the user's like on the review.
     */
    @FormUrlEncoded
    @POST("anime-social/api/reviews/like")
    suspend fun likeReview(@Field("review_id") reviewId: String): ResponseBody

    @GET("anime-social/api/reviews/flags")
    suspend fun getFlagReasons(): FlagResponse

    /**
     * Both ids are Strings; the reason goes in review_flag_reason_id, and getFlagReasons is this
     * interface's call that reads flag data.
     */
    @FormUrlEncoded
    @POST("anime-social/api/reviews/flag")
    suspend fun flagReview(
        @Field("review_id") reviewId: String,
        @Field("review_flag_reason_id") flagId: String
    ): ResponseBody
}
