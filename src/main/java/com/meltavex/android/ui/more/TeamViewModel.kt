/*
 * Loads moderator groups from UserEndpoint when the view model is created and flattens them into
 * results as header, item, space and note rows. It reports progress through state as Loading, then
 * Success or Error. results is filled in place before Success is posted, so observers should read
 * it on Success.
 */
package com.meltavex.android.ui.more

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class TeamViewModel(
    private val service: UserEndpoint
) : ViewModel() {

    private val _state = MutableLiveData<Result<Unit>>()
    val state: LiveData<Result<Unit>>
        get() = _state

    private val mutableResults = mutableListOf<TeamSectionUi>()
    val results: List<TeamSectionUi>
        get() = mutableResults

    /**
     * Builds the endpoint from the fragment's context, so requireContext throws if the fragment is
     * not attached.
     */
    class ViewModelFactory(
        val fragment: TeamFragment
    ) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val context = fragment.requireContext()
            val retro = RetroFactory.getInstance(context).createService(UserEndpoint::class.java)
            return TeamViewModel(retro) as T
        }
    }

    fun getModerators() {
        viewModelScope.launch {
            try {

                _state.value = Result.Loading

                val response = service.getModerators()
                // The list is cleared only after the response arrives, so a failed reload leaves
                // the previous rows in place.
                mutableResults.clear()
                // Rows that are not users get negative ids counting down from here. With two
                // groups: Header -2327, Space -2328, Header -2329, Note -2330. Item rows use
                // user_id.
                var id = -2326L
                response.data.forEachIndexed { index, data ->
                    id--
                    mutableResults.add(TeamSectionUi.Header(id, data.title))
                    data.users.forEach { item ->
                        mutableResults.add(TeamSectionUi.Item(item.user_id, item))
                    }
                    if (index != response.data.lastIndex) {
                        id--
                        mutableResults.add(TeamSectionUi.Space(id))
                    }
                }
                // The note is always added, so an empty response gives a list holding only the
                // note.
                id--
                mutableResults.add(TeamSectionUi.Note(id))

                _state.value = Result.Success(Unit)

            } catch (exception: Exception) {
                logcat(LogPriority.ERROR) { exception.asLog() }
                _state.value = Result.Error(exception)
            }
        }
    }

    init {
        getModerators()
    }
}
