/*
 * Room type converters that store model objects in single text columns as JSON. ConversationData,
 * MessageAuthor and GifItem use Gson. Manga and Anime lists use kotlinx.serialization. The from*
 * and to* methods of each type are inverse pairs, so a value saved by one must be readable by the
 * other.
 */
package com.meltavex.android.data.database

import androidx.room.TypeConverter
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.model.ConversationData
import com.meltavex.android.model.epoxy.Anime
import com.meltavex.android.model.epoxy.Manga
import com.meltavex.android.model.post.GifItem
import com.meltavex.android.model.user.MessageAuthor
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import uy.kohesive.injekt.injectLazy

@OptIn(ExperimentalSerializationApi::class)
class Converters {

    /**
     * Both serializers come from Injekt on first access, so they must be registered before Room
     * converts a row.
     */
    val gson: Gson by injectLazy()

    val json: Json by injectLazy()

    @TypeConverter
    fun fromConversationModel(value: String) = gson.fromJson<ConversationData>(value)

    @TypeConverter
    fun toConversationModel(value: ConversationData): String = gson.toJson(value)

    @TypeConverter
    fun fromMessageAuthorModel(value: String) = gson.fromJson<MessageAuthor>(value)

    @TypeConverter
    fun toMessageAuthorModel(value: MessageAuthor): String = gson.toJson(value)

    /**
     * Lists are encoded as a JSON array string.
     */
    @TypeConverter
    fun fromListOfMangaRecommendation(value: String) = json.decodeFromString<List<Manga>>(value)

    @TypeConverter
    fun toListOfMangaRecommendation(value: List<Manga>) = json.encodeToString(value)

    @TypeConverter
    fun fromListOfAnimeRecommendation(value: String) = json.decodeFromString<List<Anime>>(value)

    @TypeConverter
    fun toListOfAnimeRecommendation(value: List<Anime>) = json.encodeToString(value)

    @TypeConverter
    fun fromGifItem(value: String) = gson.fromJson<GifItem>(value)

    @TypeConverter
    fun toGifItem(value: GifItem): String = gson.toJson(value)
}
