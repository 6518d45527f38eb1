/*
 * Loads the details of one news item and exposes them to the screen as LiveData holding a Result.
 * The work starts as soon as the model is built. Loading is published first, then the GET request
 * runs on the IO dispatcher. The JSON body is decoded and the first entry is posted as Success;
 * any exception is logged and posted as Error. The nested factory reads the news id from the
 * launching activity's intent extras.
 */
package com.meltavex.android.ui.news.detail

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.Constants
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.model.news.NewsDetailsModel
import com.meltavex.android.model.news.NewsDetailsResponse
import com.meltavex.android.network.GET
import com.meltavex.android.network.await
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import okhttp3.OkHttpClient
import uy.kohesive.injekt.injectLazy

class NewsDetailsViewModel(
    context: Context,
    val id: Long
): ViewModel() {
    val client: OkHttpClient = RetroFactory.getInstance(context).httpClient

    private val _data = MutableLiveData<Result<NewsDetailsModel>>()
    val data: LiveData<Result<NewsDetailsModel>> get() = _data

    val json by injectLazy<Json>()

    init {
        // The fetch starts at construction, so observers get Loading and then a result without
        // calling getNews; calling it again repeats the same sequence.
        getNews()
    }

    fun getNews() {
        viewModelScope.launch {
            try {
                // Set with value because viewModelScope runs on the main thread; the updates
                // inside the IO block below must use postValue instead.
                _data.value = Result.Loading
                val request =
                    GET(Constants.baseUrl + "anime-social/api/news/details?news_id=$id")
                withContext(Dispatchers.IO) {
                    val response = client.newCall(request).await()
                    json.decodeFromString<NewsDetailsResponse>(
                        response.body!!.string()
                    ).let {
                        // Only the first entry of the nested list is kept; an empty list makes
                        // first() throw, which the catch turns into an Error.
                        _data.postValue(
                            Result.Success(
                                it.data.data.first()
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _data.postValue(Result.Error(e))
            }
        }
    }

    class ViewModelProvider(
        val activity: NewsDetailsActivity,
    ) : androidx.lifecycle.ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val extras = activity.intent.extras!!
            val id = extras.getLong("id", -1L)
            // A missing extra falls back to -1, so check throws IllegalStateException rather than
            // building a model without an id.
            check(id != -1L) { "newsID can not be null" }
            @Suppress("UNCHECKED_CAST")
            return NewsDetailsViewModel(
                activity,
                id
            ) as T
        }
    }
}
