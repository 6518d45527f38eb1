/*
 * Pages avatar frames from UserEndpoint into searchResult and reports each page through the data
 * LiveData. getBorders cancels any running request, then fetches the page at offset. It appends
 * frames whose frame_id is new and posts Success with a count and start index, so an observer can
 * insert that range. Page 1 first emits Loading, prepends a placeholder entry and sets loaded. The
 * init block loads page 1, and the factory builds the service from the fragment's context.
 */
package com.meltavex.android.ui.premium

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.model.user.AvatarFrameItem
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import java.util.concurrent.CancellationException

class PremiumBorderShopViewModel(val service: UserEndpoint) : ViewModel() {

    // IMAGE SEARCHING

    var searching = false
    var job: Job? = null

    var loaded = false
    /**
     * Page number to request next; reset from offset on each call and incremented after each
     * response.
     */
    var nextImagesSearchOffset = 1
    /**
     * True once a page returns fewer records than records_per_page, e.g. count 7 with 20 per page.
     */
    var imageSearchEndReached = false

    val searchResult: MutableList<AvatarFrameItem> = ArrayList()

    /**
     * The pair holds (items counted from the page, index in searchResult where this page's rows
     * begin).
     */
    private val _data: MutableLiveData<Result<Pair<Int, Int>>> = MutableLiveData()
    val data: LiveData<Result<Pair<Int, Int>>> = _data

    init {
        getBorders()
    }

    fun getBorders(offset: Int = 1) {
        // A newer call cancels the previous job, so only the latest request can post a result.
        if (searching) {
            searching = false
            job?.cancel()
        }

        nextImagesSearchOffset = offset
        searching = true

        job = viewModelScope.launch {
            try {
                if (offset == 1) _data.value = Result.Loading

                val response = service.getAvatarFrames(nextImagesSearchOffset)

                // Size before anything from this response is appended, including the page-1
                // placeholder.
                val newStart = searchResult.size

                nextImagesSearchOffset++
                var added = 0

                val images = response.data.data

                // The first page starts with an empty "No" frame entry
                if (offset == 1) searchResult.add(AvatarFrameItem(0, "", "", 0, "No","",""))

                for (i in images.indices) {
                    // Skips frames whose frame_id is already listed, so a repeated page adds no
                    // duplicate rows.
                    if (searchResult.none { it.frame_id== images[i].frame_id }) {
                        searchResult.add(images[i])
                    }
                    added++
                }

                imageSearchEndReached = response.data.meta.count < response.data.meta.records_per_page
                searching = false

                //MUST BE DONE LAST
                if (offset == 1) loaded = true
                _data.value = Result.Success(Pair<Int, Int>(added, newStart))

            } catch (e: Exception) {
                // Rethrows cancellation so a superseded job ends without posting an Error.
                if (e is CancellationException) throw e

                logcat(LogPriority.DEBUG) { e.asLog() }
                _data.value = Result.Error(e)
            }
        }
    }

    class ViewModelFactory(val fragment: BottomSheetDialogFragment) :
        ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PremiumBorderShopViewModel(
                RetroFactory.getInstance(fragment.requireContext())
                    .createService(UserEndpoint::class.java)
            ) as T
        }
    }
}
