/*
 * Backs the signed-in user's own profile screen by loading the profile when the ViewModel is
 * created, loading social stats on request, and running logout. Each operation runs in
 * viewModelScope and publishes Loading, then Success or Error, through its own LiveData. The
 * logout result is wrapped in an Event. The network services are built lazily from RetroFactory,
 * and the auth token is parsed from preferences on first use.
 */
package com.meltavex.android.ui.profile.self

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kotson.fromJson
import com.google.gson.Gson
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.data.firebase.FireBaseUtil
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.model.user.UserSocialStatsItem
import com.meltavex.android.util.DeviceUtil
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class ProfileViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Set only by the init request, so it stays null until that request succeeds and remains null
     * if it fails.
     */
    var userModel: ProfileData? = null

    private val userService by lazy {
        RetroFactory.getInstance(app).createService(UserEndpoint::class.java)
    }

    private val authEndpoint by lazy {
        RetroFactory.getInstance(app).createService(AuthEndpoint::class.java)
    }

    private val notificationService by lazy {
        RetroFactory.getInstance(app).createService(NotificationEndpoint::class.java)
    }

    private val preferences: PreferenceHelper by injectLazy()
    private val gson: Gson by injectLazy()

    // Stored auth token, or null when it is missing or cannot be parsed
    private val webToken: WebToken? by lazy {
        // Because lazy keeps the first result, the token is read once per ViewModel, and a token
        // saved to preferences later is not seen here.
        try {
            gson.fromJson<WebToken>(preferences.authWebTokken)
        } catch (e: Exception) {
            null
        }
    }


    private val _logoutAction = MutableLiveData<Event<Result<Unit>>>()
    val logoutAction: LiveData<Event<Result<Unit>>> = _logoutAction

    val resultLiveData = MutableLiveData<ProfileState>()

    /**
     * Read once at construction and sent with the logout request.
     */
    val deviceId: String = DeviceUtil.getDeviceID()


    /**
     * Runs as soon as the ViewModel is created, so observers of resultLiveData get Loading and
     * then UserLogged or Error without calling anything.
     */
    init {
        viewModelScope.launch {
            resultLiveData.value = ProfileState.Loading
            try {
                val response = userService.getProfile()
                //Cache User Model Data
                val data = response.data
                userModel = data
                resultLiveData.value = ProfileState.UserLogged(data)
            } catch (e: Exception) {
                resultLiveData.value = ProfileState.Error(e)
            }
        }
    }


    private val _userStats = MutableLiveData<Result<List<UserSocialStatsItem>>>()
    val userStats: LiveData<Result<List<UserSocialStatsItem>>> = _userStats


    fun logout() {
        viewModelScope.launch {
            //Try to unsubscribe to all Notification/Topics
            try {
                //notify UI caller that the request is in Progress
                _logoutAction.value = Event(Result.Loading)
                // If this call or any later step throws, every remaining step is skipped and the
                // catch posts Error.
                val subscriptionsResponse = notificationService.getSubscriptionsList()
                val subs = subscriptionsResponse.data
                //If Device has Subscriptions to any Title so unsubscribe to All
                if (!subs.isNullOrEmpty()) {
                    FireBaseUtil.unsubscribeToList(subs)
                }
                //Unsubscribe to Meltavex News and Updates Application Topic
                FireBaseUtil.unsubscribeToNews()
                // The next call dereferences webToken with !!, so a missing or unparsable token
                // throws NullPointerException there. The catch turns it into Result.Error after
                // the topics have already been unsubscribed.
                FireBaseUtil.unsubscribeToMeltavexEvent()
                //Logout User Session
                authEndpoint.logout(
                    webToken!!.access_token,
                    webToken!!.refresh_token,
                    deviceId
                )
                //Client Side Logout Operation Done
                _logoutAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                // The failure is logged before it is posted, so callers get the same exception
                // inside the Error result.
                logcat(LogPriority.ERROR) { e.asLog() }
                _logoutAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Each call launches a new coroutine, so overlapping calls can finish out of order and
     * whichever finishes last sets userStats.
     */
    fun getUserStats() {
        viewModelScope.launch {
            try {
                _userStats.value = Result.Loading
                val response = userService.getUserSocialStats()
                val data = response.data
                _userStats.value = Result.Success(data)

            } catch (e: Exception) {
                _userStats.value = Result.Error(e)
            }
        }
    }

}
