/*
 * Fetches anime or manga recommendations for one series in the background and saves them to the
 * local database. setupTask packs the id, title and type into the work input, and the worker reads
 * them back when it is constructed. doWork calls the matching endpoint on the IO dispatcher and
 * decodes the JSON reply. When the reply holds items, the series title is shortened to fit one
 * line after a fixed prefix, measured with textPaint. The result is then inserted through the
 * matching DAO.
 */
package com.meltavex.android.data

import android.content.Context
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import androidx.core.content.res.ResourcesCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.meltavex.android.Constants
import com.meltavex.android.R
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.data.database.AnimeRecommendationDao
import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.data.database.MangaRecommendationDao
import com.meltavex.android.model.database.HomeAnimeRecommendation
import com.meltavex.android.model.database.HomeMangaRecommendation
import com.meltavex.android.model.recommend.HomeAnimeRecommendationResponse
import com.meltavex.android.model.recommend.HomeMangaRecommendationResponse
import com.meltavex.android.network.GET
import com.meltavex.android.network.await
import com.meltavex.android.util.system.dpToPx
import io.wax911.support.getColorFromAttr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.Headers
import okhttp3.OkHttpClient
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

class HomeRecommendationJob(
    val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    /**
     * The database and DAOs come from the Injekt registry, so it must be set up before WorkManager
     * builds this worker.
     */
    val db: AppDatabase = Injekt.get()
    private val animeDao: AnimeRecommendationDao = db.animeRecommendation
    private val mangaDao: MangaRecommendationDao = db.mangaRecommendation

    /**
     * Missing inputs fall back to id 0 and empty strings. Any type other than "manga", including
     * an empty one, takes the anime path.
     */
    val seriesId = workerParams.inputData.getLong("id", 0)
    val seriesTitle = workerParams.inputData.getString("title") ?: ""
    val type = workerParams.inputData.getString("type") ?: ""

    /**
     * Reuses the HTTP client held by RetroFactory, so its settings apply to these calls.
     */
    val client: OkHttpClient = RetroFactory.getInstance(context).httpClient

    /**
     * The series id is appended to these URLs as a query parameter named for the type.
     */
    private val mangaEndPointUrl = Constants.baseUrl + "anime-social/api/home/manga/recommendations"
    private val animeEndPointUrl = Constants.baseUrl + "anime-social/api/home/anime/recommendations"

    /**
     * A collection of metrics used when calculating the size and position of one or more characters
     */
    private val textPaint = TextPaint(ANTI_ALIAS_FLAG).apply {
        letterSpacing = 0.0125f
        typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.roboto_medium), Typeface.BOLD)
        // Twenty sp is converted to pixels with the device's display metrics, so measured widths
        // follow the user's font scale.
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 20f,
            context.resources.displayMetrics
        )
        color = context.getColorFromAttr(android.R.attr.textColorPrimary)
    }

    /**
     * Screen width available for the section title, minus horizontal padding.
     */
    private val titleContainerWidth: Int = context.resources.displayMetrics.widthPixels - 24.dpToPx


    /**
     * Any exception from the network, decoding or the database returns failure, so WorkManager
     * does not retry. Success is returned even when nothing was stored.
     */
    override suspend fun doWork(): Result {
        return try {
            if (type == "manga") {
                val response = withContext(Dispatchers.IO) {
                    client.newCall(
                        GET(
                            "$mangaEndPointUrl?manga_id=$seriesId",
                            (Headers.Builder().build())
                        )
                    ).await().use { response ->
                        Injekt.get<Json>().decodeFromString<HomeMangaRecommendationResponse>(response.body?.string() ?: "")
                    }
                }
                // An empty list leaves the database untouched.
                if (response.data.isNotEmpty()) {
                    val title = "مانجات مشابهة ل"
                    // The prefix width in pixels depends on the paint's bold font, size and letter
                    // spacing.
                    val textWidth = textPaint.measureText(title)
                    // The series title gets the container width minus the prefix width and a
                    // further 18dp, and is cut with an ellipsis at its end. Example at density 3
                    // with a 1080px screen: the container is 1008px; a 300px prefix and a 54px
                    // margin leave 654px.
                    val truncatedTitle = "$title${
                        TextUtils.ellipsize(
                            seriesTitle,
                            textPaint,
                            (titleContainerWidth - textWidth) - 18.dpToPx,
                            TextUtils.TruncateAt.END
                        )
                    }"
                    // Stores the series id, the composed header text and the received items as one
                    // entity.
                    val entity = HomeMangaRecommendation(seriesId, truncatedTitle, response.data)
                    mangaDao.insertMangaRecommendation(entity)
                }
            } else {
                val response = withContext(Dispatchers.IO) {
                    client.newCall(
                        GET(
                            "$animeEndPointUrl?anime_id=$seriesId",
                            (Headers.Builder().build())
                        )
                    ).await().use { response ->
                        Injekt.get<Json>().decodeFromString<HomeAnimeRecommendationResponse>(response.body?.string() ?: "")
                    }
                }
                if (response.data.isNotEmpty()) {
                    val title = "انميات مشابهة ل"
                    val textWidth = textPaint.measureText(title)
                    // Same width budget as the manga branch, measured against the anime prefix.
                    val truncatedTitle = "$title${
                        TextUtils.ellipsize(
                            seriesTitle,
                            textPaint,
                            (titleContainerWidth - textWidth) - 18.dpToPx,
                            TextUtils.TruncateAt.END
                        )
                    }"

                    // Mirrors the manga branch but writes through the anime DAO.
                    val entity = HomeAnimeRecommendation(seriesId, truncatedTitle, response.data)
                    animeDao.insertAnimeRecommendation(entity)
                }
            }
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    companion object {

        /**
         * Enqueues a one-time background job that fetches recommendations for a series and stores them.
         *
         * @param context the application context.
         * @param id      the identifier of anime/manga
         */
        fun setupTask(context: Context, id: Long, title: String, type: String) {
            // These keys must match the ones the worker reads back: id, title and type.
            val inputData = Data.Builder()
            inputData.putLong("id", id)
            inputData.putString("title", title)
            inputData.putString("type", type)
            // No constraints or unique name are set, so each call queues a separate run, even for
            // the same series.
            val request = OneTimeWorkRequest.Builder(HomeRecommendationJob::class.java)
                .setInputData(inputData.build())
                .build()
            WorkManagerImpl.getInstance(context).enqueue(request)
        }
    }
}
