/*
 * Room rows for home anime recommendations, one per id, each holding a named list of Anime that
 * converts back into an AnimeSection for display.
 */
package com.meltavex.android.model.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.model.epoxy.AnimeSection

@Entity(tableName = "home_recommendation_anime",
    indices = [Index(value = ["timestamp"], unique = false), Index(value = ["id"], unique = false)])
/**
 * Timestamp defaults to construction time in epoch milliseconds and is indexed.
 */
data class HomeAnimeRecommendation(
    @PrimaryKey val id: Long,
    val name: String,
    val anime_list: List<Anime>,
    val timestamp: Long = System.currentTimeMillis()
)

/**
 * The second AnimeSection argument is always null for rows read from this table.
 */
fun HomeAnimeRecommendation.toAnimeSection() = AnimeSection(name, null, anime_list)

fun List<HomeAnimeRecommendation>.toAnimeSections() = map { it.toAnimeSection() }
