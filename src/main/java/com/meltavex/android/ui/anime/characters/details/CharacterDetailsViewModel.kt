/*
 * Loads one character's details into observable state, keeps the top fans and quotes in plain
 * mutable lists beside it, and handles favourite toggles and coin gifts. Construction immediately
 * starts the details request, so `state` goes to Loading and then to Success or Error.
 * `sendFlowers` depends on that loaded state and on the stored profile user, then updates the fan
 * list, the cached character and the stored profile in place. Favourite changes mutate the
 * `CharacterDetailsResult` the caller passes in, not `state`, so observers only see them if they
 * re-read that object.
 */
package com.meltavex.android.ui.anime.characters.details

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.PostEndPoint
import com.meltavex.android.api.endpoint.SeriesEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.media.CharacterDetailsResult
import com.meltavex.android.model.media.CharacterQuote
import com.meltavex.android.model.media.TopCharacterFan
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import com.meltavex.android.util.result.getData
import kotlinx.coroutines.launch
import uy.kohesive.injekt.injectLazy

class CharacterDetailsViewModel(context: Context, val characterId: Long) : ViewModel() {
    val service: SeriesEndpoint =
        RetroFactory.getInstance(context).createService(SeriesEndpoint::class.java)
    val postService: PostEndPoint =
        RetroFactory.getInstance(context).createService(PostEndPoint::class.java)

    /**
     * Resolved on first use, which in this class is only inside `sendFlowers`.
     */
    private val prefs: PreferenceHelper by injectLazy()
    private val _state = MutableLiveData<Result<CharacterDetailsResult>>()
    val state: LiveData<Result<CharacterDetailsResult>> = _state

    /**
     * Wrapped in `Event`, unlike `state`, so each gift result can be consumed once by its
     * observer.
     */
    private val _createCommentWithCoins = MutableLiveData<Event<Result<Int>>>()
    val createCommentWithCoins: LiveData<Event<Result<Int>>> = _createCommentWithCoins

    /**
     * Not LiveData: callers must read these after `state` reports Success or after a gift result,
     * since changes here post nothing.
     */
    val topFans = mutableListOf<TopCharacterFan>()
    val quotes = mutableListOf<CharacterQuote>()

    /**
     * The flag and count change only after the request returns, so a thrown error leaves the model
     * untouched and reaches the caller.
     */
    suspend fun addToFav(model: CharacterDetailsResult) {
        service.favoriteCharacter(model.character.character_id)
        model.character.character_favorited_by_user = "Yes"
        model.character.love_count += 1
    }

    /**
     * Placed after every property initializer, so the services and lists exist before the first
     * request runs.
     */
    init {
        getCharacterDetails()
    }

    fun getCharacterDetails() {
        viewModelScope.launch {
            _state.value = Result.Loading
            try {
                val call = service.getCharacterDetails(characterId)
                // A null or empty list in the response leaves the previous contents in place
                // rather than clearing them.
                if (!call.data.top_character_fans.isNullOrEmpty()) {
                    topFans.run {
                        clear()
                        addAll(call.data.top_character_fans!!)
                    }
                }
                if (!call.data.character_quotes.isNullOrEmpty()) {
                    quotes.run {
                        clear()
                        addAll(call.data.character_quotes!!)
                    }
                }
                _state.value = Result.Success(call.data)
            } catch (e: Exception) {
                _state.value = Result.Error(e)
            }
        }
    }

    suspend fun removeFromFav(model: CharacterDetailsResult) {
        service.unFavoriteCharacter(model.character.character_id)
        model.character.character_favorited_by_user = "No"
        model.character.love_count -= 1
    }

    /**
     * An empty or null message sends a plain gift, otherwise a comment carrying the coins. The
     * sender is then charged in preferences and credited in `topFans`, and the character's coin
     * total grows.
     */
    fun sendFlowers(message: String?, flowerAmount: Int, coinsToSend: Int) {
        viewModelScope.launch {
            try {
                _createCommentWithCoins.value = Event(Result.Loading)
                if (message.isNullOrEmpty())
                    service.sendCharacterGift(characterId, coinsToSend)
                else
                    postService.createCommentGiftedCoins(
                        characterId,
                        "characters",
                        message,
                        "No",
                        coinsToSend
                    )
                // Throws if no profile user is stored, which lands in the catch and reports Error,
                // although the gift request has already been sent.
                prefs.profileUser().get()!!.apply {
                    val user = this.copy(coins = coins - coinsToSend)
                    prefs.profileUser().set(copy(coins = coins - coinsToSend))
                    // Matches on `userId`, so a repeat gift from the same user adds to their
                    // existing entry instead of creating a duplicate.
                    val availablePosition = topFans.indexOfFirst { it.userId == user.user_id }

                    if (availablePosition == -1) {
                        // The new entry gets `topFans.size + 1`, worked out before the add, so
                        // with three fans already listed it receives 4.
                        topFans.add(
                            TopCharacterFan(
                                coinsToSend,
                                characterId,
                                user.user_id,
                                user.user_full_name,
                                user.user_handle,
                                user.user_id,
                                topFans.size + 1,
                                user.user_image_url
                            )
                        )
                    } else {
                        topFans[availablePosition].coinsGifted += coinsToSend
                    }
                }
                // The sum uses the coin count from before the increment below, because `also` runs
                // afterwards: with 10 stored and 5 sent, it posts (10*2)+(5*2)=30, and the
                // character then holds 15.
                val coins =
                    (((state.value?.getData()?.character?.coins ?: 0) * 2) + (coinsToSend * 2)).also {
                        state.value?.getData()?.character?.run {
                            this.coins += coinsToSend
                        }
                    }
                _createCommentWithCoins.value = Event(Result.Success(coins))
            } catch (e: Exception) {
                _createCommentWithCoins.value = Event(Result.Error(e))
            }
        }
    }

    class ViewModelFactory(
        val fragment: CharacterDetailsFragment
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The default -1 marks a missing argument, so `check` throws IllegalStateException
            // before any view model is built.
            val characterId = fragment.requireArguments().getLong("character_id", -1)
            check(characterId != -1L) {
                "character_id are required"
            }
            return CharacterDetailsViewModel(
                characterId = characterId,
                context = fragment.requireContext()
            ) as T
        }
    }
}
