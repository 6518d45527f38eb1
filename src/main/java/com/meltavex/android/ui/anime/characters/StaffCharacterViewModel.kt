/*
 * Loads the character and staff listing for one anime or manga id. It exposes the result both as a
 * LiveData `Result` and as a flat list of section models. `getAnimeCharacterAndStaff` runs in
 * `viewModelScope` and publishes Loading. It then picks the endpoint from `mode` and rebuilds
 * `data` from whichever non-empty parts the response holds before publishing Success; any
 * exception becomes an Error instead. The nested factory builds the view model from the fragment's
 * arguments and network services, so the arguments must be set before the view model is requested.
 */
package com.meltavex.android.ui.anime.characters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.MangaEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.model.media.AnimeCharactersStaff
import com.meltavex.android.ui.anime.SeriesScreenMode
import com.meltavex.android.util.result.Result

import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class StaffCharacterViewModel(
    val id: Long,
    val mode: SeriesScreenMode,
    private val animeService: SeriesEndpoint,
    private val mangaEndPoint: MangaEndPoint
) : ViewModel() {

    var requestHasBeenSend = false

    /**
     * Only written from the coroutine in `viewModelScope`, which runs on the main thread, so plain
     * `value` assignment is used instead of `postValue`.
     */
    private val _state = MutableLiveData<Result<AnimeCharactersStaff>>()
    val state : LiveData<Result<AnimeCharactersStaff>>
        get() = _state

    /**
     * Rebuilt on each successful load in the order main characters, supporting characters, groups,
     * then staff in anime mode; each section is added only when its list is non-empty.
     */
    var data : MutableList<CharacterStaffModel> = arrayListOf()

    fun getAnimeCharacterAndStaff() {
        viewModelScope.launch {
            _state.value = Result.Loading
            try {
                when (mode) {
                    SeriesScreenMode.ANIME -> {
                        // The anime request takes a JSON string body, for example
                        // {"type":"all","anime_id":42} for id 42.
                        val body = buildJsonObject {
                            put("type", "all")
                            put("anime_id", id)
                        }.toString()
                        val response = animeService.animeCharacters(body)
                        // Cleared only after the call returns, so a failed request leaves the
                        // previous sections in place while the state turns to Error.
                        data.clear()
                        if (response.main.isNullOrEmpty().not())
                            data.add(CharacterStaffModel.Character(0, response.main!!, "الشخصيات الرئيسية"))
                        if (response.supporting.isNullOrEmpty().not()) data.add(
                            CharacterStaffModel.Character(1, response.supporting!!, "الشخصيات المساعدة")
                        )
                        if (response.groups.isNullOrEmpty().not()) data.add(
                            CharacterStaffModel.Group(response.groups!!)
                        )
                        if (response.staff.isNullOrEmpty().not()) data.add(CharacterStaffModel.Staff(response.staff!!))

                        _state.value = Result.Success(response)
                    }
                    SeriesScreenMode.MANGA -> {
                        val response = mangaEndPoint.getCharacterStaff(id).data
                        data.clear()
                        if (response.main.isNullOrEmpty().not())
                            data.add(CharacterStaffModel.Character(0, response.main!!, "الشخصيات الرئيسية"))
                        if (response.supporting.isNullOrEmpty().not()) data.add(
                            CharacterStaffModel.Character(1, response.supporting!!, "الشخصيات المساعدة")
                        )
                        if (response.groups.isNullOrEmpty().not()) data.add(
                            CharacterStaffModel.Group(response.groups!!)
                        )

                        _state.value = Result.Success(response)
                    }
                    else -> {

                    }
                }
            } catch (exception: Exception) {
                // Any exception thrown inside the try, such as from the network call, replaces
                // Loading with Error.
                setErrorState(exception, _state)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    class ViewModelFactory(val fragment: StaffCharacterFragment) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val context = fragment.requireContext()

            val animeService =
                RetroFactory.getInstance(context).createService(SeriesEndpoint::class.java)
            val mangaEndPoint =
                RetroFactory.getInstance(context).createService(MangaEndPoint::class.java)
            // A missing mode argument fails through `error()`, and a string that matches no
            // `SeriesScreenMode` constant makes `valueOf` throw, so both crash the view model's
            // creation.
            val mode = fragment.requireArguments().getString("mode")?.let {
                SeriesScreenMode.valueOf(it)
            } ?: error("mode are required")

            // Falls back to 0 when the argument is absent, and the same id is used in manga mode.
            val animeId = fragment.requireArguments().getLong("anime_id", 0)

            // The cast ignores `modelClass`, so this factory can only produce
            // `StaffCharacterViewModel`.
            return StaffCharacterViewModel(
                animeId,
                mode,
                animeService,
                mangaEndPoint
            ) as T
        }
    }


    /**
     * Generic over the result type so it can set Error on any `MutableLiveData<Result<T>>`; here
     * it only receives `_state`.
     */
    private fun <T> setErrorState(e: Exception, state: MutableLiveData<Result<T>>) {
        state.value = Result.Error(e)
    }
}
