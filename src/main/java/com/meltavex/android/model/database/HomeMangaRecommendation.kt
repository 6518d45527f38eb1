/*
 * Room rows for home manga recommendations, one per id, each holding a named list of Manga that
 * converts back into a MangaSection for display.
 */
package com.meltavex.android.model.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.meltavex.android.model.epoxy.Manga
import com.meltavex.android.model.epoxy.MangaSection

@Entity(tableName = "home_recommendation_manga",
    indices = [Index(value = ["timestamp"], unique = false), Index(value = ["id"], unique = false)])
/**
 * Timestamp defaults to construction time in epoch milliseconds and is indexed.
 */
data class HomeMangaRecommendation(
    @PrimaryKey val id: Long,
    val name: String,
    val manga_list: List<Manga>,
    val timestamp: Long = System.currentTimeMillis()
)

/**
 * The second MangaSection argument is always null for rows read from this table.
 */
fun HomeMangaRecommendation.toMangaSection() = MangaSection(name, null, manga_list)

fun List<HomeMangaRecommendation>.toMangaSections() = map { it.toMangaSection() }
