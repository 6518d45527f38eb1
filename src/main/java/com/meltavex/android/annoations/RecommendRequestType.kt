/*
 * Request types for creating and fetching recommendations, followed by lowercase argument values
 * and id keys used with them.
 */
package com.meltavex.android.annoations

annotation class RecommendRequestType
{
    companion object
    {
        const val CREATE_RECOMMENDATIONS                  = "CREATE_RECOMMENDATIONS"
        const val GET_RECOMMENDATIONS                     = "GET_RECOMMENDATIONS"

        const val recommendationDetails                    = "recommendation_details"
        // Args
        const val allRecommendations     = "all"
        const val animeRecommendations   = "anime_recommendations"
        const val userRecommendations    = "user_recommendations"
        const val top_recommendations    = "top_recommendations"
        const val recommendationComments  = "recommendation_comments"

        // animeId has the same value, anime_id, as SeriesRequestType.seriesId.
        const val animeId               ="anime_id"
        const val recommendedAnimeId    ="recommended_anime_id"
    }
}
