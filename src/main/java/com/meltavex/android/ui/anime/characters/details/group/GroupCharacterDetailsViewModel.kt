/*
 * Loads one group character's details as soon as it is created and publishes Loading, then Success
 * or Error, through state. It keeps the last result in model and that result's top fans in
 * topFans. The favourite methods call the service and then change the given model in place.
 * ViewModelFactory builds it, taking the group id from a fragment's arguments.
 */
package com.meltavex.android.ui.anime.characters.details.group

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.GroupCharacterDetailsResult
import com.meltavex.android.model.media.TopCharacterFan
import com.meltavex.android.util.result.Result

import kotlinx.coroutines.launch

class GroupCharacterDetailsViewModel(val service: SeriesEndpoint, val groupId: Long) :
    ViewModel() {

    private val _state = MutableLiveData<Result<GroupCharacterDetailsResult>>()
    val state: LiveData<Result<GroupCharacterDetailsResult>> get() = _state

    var model: GroupCharacterDetailsResult? = null
    val topFans = mutableListOf<TopCharacterFan>()

    suspend fun addToFav(model: GroupCharacterDetailsResult) {
        val groupId = model.group.group_id
        service.favGroupCharacter(groupId)

        // The flag and count change only after the service call returns, so if the call throws,
        // the model stays as it was.
        model.group.group_favorited_by_user = "Yes"
        model.group.love_count += 1
    }

    suspend fun removeFromFav(model: GroupCharacterDetailsResult) {
        val groupId = model.group.group_id
        service.favGroupCharacter(groupId)

        model.group.group_favorited_by_user = "No"
        model.group.love_count -= 1;
    }

    init {
        getCharacterDetails()
    }

    fun getCharacterDetails() {
        viewModelScope.launch {
            _state.value = Result.Loading
            try {
                val result = service.getGroupCharacterDetails(groupId)
                // topFans is replaced only when the response has a non-empty list, so a null or
                // empty list keeps any fans from an earlier load.
                result.data.top_group_fans?.takeIf { it.isNotEmpty() }?.let { data ->
                    topFans.clear()
                    topFans.addAll(data)
                }
                model = result.data
                _state.value =
                    Result.Success(result.data)
            } catch (e: Exception) {
                // Any exception ends in an Error state, and a null message falls back to a fixed
                // text.
                _state.value = Result.Error(e.message ?: "Something went wrong!")
            }
        }
    }

    class ViewModelFactory constructor(
        val fragment: GroupCharacterDetailsFragment
    ) : ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // -1 is the default when the argument is absent, so the check below throws
            // IllegalStateException if the fragment was created without group_id.
            val groupId = fragment.requireArguments().getLong("group_id", -1)
            check(groupId != -1L) { "group_id are required" }
            val retro = RetroFactory.getInstance(fragment.requireContext())
            val service = retro.createService(SeriesEndpoint::class.java)
            return GroupCharacterDetailsViewModel(service, groupId) as T
        }
    }
}
