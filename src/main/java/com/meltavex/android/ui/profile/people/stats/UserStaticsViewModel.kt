/*
 * Loads one user's statistics: the anime stats first and then the manga stats, which are rebuilt
 * into the result list of UI sections. Loading, success or the anime request's error is published
 * through data, whose Success carries only Unit, so observers read the sections from result once
 * it arrives. The nested factory builds the model from the fragment's arguments and from endpoint
 * services created by RetroFactory.
 */
package com.meltavex.android.ui.profile.people.stats

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch

class UserStaticsViewModel(
    val service: UserEndpoint,
    val userId: Long,
    val mangaService: MangaEndPoint
) : ViewModel() {

    private val _data = MutableLiveData<Result<Unit>>()
    val data: LiveData<Result<Unit>> = _data

    val result = arrayListOf<UserStaticsUiSection>()
    var requestHasBeenSend = false

    fun getUserStats() {
        viewModelScope.launch {
            try {
                _data.value = Result.Loading
                // A userId of -1 means none was given and becomes an empty id for the anime call,
                // while the manga call below still receives the raw value, -1 included.
                val id = if (userId != -1L) userId.toString() else ""
                val animeStats = service.getUserStats(id)
                // Clearing happens only after the anime request succeeds, so if that request
                // throws, the sections from the previous load stay in result.
                result.clear()
                result.add(UserStaticsUiSection.Anime(animeStats.data))

                try {
                    val mangaStats = mangaService.getUserStatics(userId)
                    result.add(UserStaticsUiSection.Manga(mangaStats.data))
                } catch (e: Exception) {
                    // a failed manga request still reports success with the anime section only
                }

                _data.value = Result.Success(Unit)
            } catch (e: Exception) {
                _data.value = Result.Error(e)
            }
        }
    }

    class ViewModelProvider(val fragment: Fragment) : androidx.lifecycle.ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val context = fragment.requireContext()
            val key = fragment.requireArguments()
            // A missing "user_id" argument yields -1, which getUserStats treats as no specific
            // user.
            val userId = key.getLong("user_id", -1L)
            val endpoint = (RetroFactory.getInstance(context) as RetroFactory).createService(UserEndpoint::class.java)
            val mangaService = (RetroFactory.getInstance(context) as RetroFactory).createService(MangaEndPoint::class.java)
            val viewModel = UserStaticsViewModel(endpoint, userId, mangaService)

            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
    }
}
