/*
 * Drives a reward screen: it loads the user's points, coins and current daily reward, claims that
 * reward or a finished challenge, and loads the day's challenges. Each network call runs in
 * viewModelScope and posts Loading, then Success or Error, to its own LiveData; claim results are
 * wrapped in Event. Each successful claim, and the initial load of points and coins, saves the
 * updated ProfileData to the stored profile preference and mirrors it in userModel. claimReward
 * needs the init load to have set reward, and challenge claims look up positions in
 * dailyChallenges, which getDailyChallenge fills.
 */
package com.meltavex.android.ui.reward

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.DailyRewardItem
import com.meltavex.android.model.RewardResult
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.lang.Cryptography
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class RewardViewModel(val service: UserEndpoint) : ViewModel() {
    private val _state = MutableLiveData<Result<Pair<ProfileData, RewardResult>>>()
    val state: LiveData<Result<Pair<ProfileData, RewardResult>>> = _state

    private val _challengesState = MutableLiveData<Result<Unit>>()
    val challengesState: LiveData<Result<Unit>> = _challengesState

    private val _claimRewardAction = MutableLiveData<Event<Result<RewardResult>>>()
    val claimRewardAction: LiveData<Event<Result<RewardResult>>> = _claimRewardAction
    private val _claimChallengeRewardAction = MutableLiveData<Event<Result<Int>>>()
    val claimChallengeRewardAction: LiveData<Event<Result<Int>>> = _claimChallengeRewardAction

    //* Global
    val prefs: PreferenceHelper by injectLazy()
    /**
     * Read once at construction, which resolves the lazy prefs injection; the init block and each
     * claim replace it with the copy they save.
     */
    var userModel: ProfileData = prefs.profileUser().get()

    //* Local
    var requestDailyChallenge = false
    var reward: RewardResult? = null
    val dailyChallenges: MutableList<DailyRewardItem> = mutableListOf()

    /**
     * Totals are saved before the reward list is requested, so a failure in the second call still
     * leaves the new points and coins stored. Only the first reward is kept; an empty list throws
     * inside the try and ends as Result.Error.
     */
    init {
        viewModelScope.launch {
            try {
                _state.value = Result.Loading

                val responseProfile = service.getPointsAndCoins()
                val data = responseProfile.data
                userModel = userModel.copy(
                    points = data.points,
                    coins = data.coins
                )
                prefs.profileUser().set(userModel)

                val responseRewards = service.checkRewardList()
                reward = responseRewards.data[0]

                _state.value = Result.Success(Pair(userModel, reward!!))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _state.value = Result.Error(e)
            }
        }
    }

    fun claimChallengeReward(data: DailyRewardItem) {
        // Only a fully completed challenge, such as 3 of 3 repetitions, is claimed; otherwise no
        // request is made and nothing is posted.
        if (data.repetitions_completed != data.repetitions_required) return
        viewModelScope.launch {
            try {
                _claimChallengeRewardAction.value = Event(Result.Loading)
                val id = data.id
                service.claimChallengeReward(id)

                // Points are added to the profile read from preferences, not to userModel, and a
                // missing total counts as 0.
                var profile: ProfileData = prefs.profileUser().get()
                profile = profile.copy(
                    points = (profile.points ?: 0) + data.points_rewarded
                )
                userModel = profile
                prefs.profileUser().set(profile)

                var index = -1
                // The passed item is changed in place, so the same object inside dailyChallenges
                // shows the new count and status.
                data.repetitions_completed += 1
                data.status = "acclaimed"
                for ((i, f) in dailyChallenges.withIndex()) {
                    if (f.id == data.id) {
                        index = i
                        break
                    }
                }
                // index stays -1 when no challenge in dailyChallenges has this id.
                _claimChallengeRewardAction.value = Event(Result.Success(index))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _claimChallengeRewardAction.value = Event(Result.Error(e))
            }
        }
    }

    fun claimReward() {
        val reward = reward ?: return
        viewModelScope.launch {
            try {
                _claimRewardAction.value = Event(Result.Loading)
                val id = reward.id
                val token = Cryptography.aesEncrypt(reward.token.orEmpty())
                service.claimReward(id, token)

                var profile: ProfileData = prefs.profileUser().get()
                // A counter of exactly 7 doubles the points, so points_rewarded 10 adds 20; any
                // other or null counter adds 10.
                val rewardPoints = if (reward.consecutive_counter != null && reward.consecutive_counter == 7) {
                    reward.points_rewarded * 2
                } else reward.points_rewarded
                profile = profile.copy(
                    points = (profile.points ?: 0) + rewardPoints
                )
                userModel = profile
                prefs.profileUser().set(profile)

                // The streak wraps after 7 back to 1; otherwise it grows by one, so 3 becomes 4
                // and null becomes 2.
                val newStreak = if (reward.consecutive_counter != null && reward.consecutive_counter == 7) {
                    1
                } else {
                    (reward.consecutive_counter ?: 1) + 1
                }

                val result = reward.copy(
                    consecutive_counter = newStreak
                )
                // The local reward shadows the property, so the qualified name is needed to keep
                // the updated copy for later claims.
                this@RewardViewModel.reward = result

                _claimRewardAction.value = Event(Result.Success(result))
            } catch (e: Exception) {
                logcat(LogPriority.ERROR) { e.asLog() }
                _claimRewardAction.value = Event(Result.Error(e))
            }
        }
    }

    fun getDailyChallenge() {
        viewModelScope.launch {
            try {
                _challengesState.value = Result.Loading

                val response = service.dailyRewardsChallenge()
                val data = response.data

                // The list is replaced, not appended, so repeated loads leave no duplicates.
                requestDailyChallenge = true
                dailyChallenges.clear()
                dailyChallenges.addAll(data)

                _challengesState.value = Result.Success(Unit)
            } catch (e: Exception) {
                _challengesState.value = Result.Error(e)
            }
        }
    }

    class ViewModelFactory(
        val activity: RewardActivity
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RewardViewModel(
                RetroFactory.getInstance(activity)
                    .createService(UserEndpoint::class.java)
            ) as T
        }
    }
}
