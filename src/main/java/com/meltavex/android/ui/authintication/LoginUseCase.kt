/*
 * Stores the result of a login in preferences and, on success, registers the device's messaging
 * token and topic subscriptions. onLoginError clears the stored token and profile and marks the
 * user unauthenticated. onLoginSuccess first writes the serialized token, the profile and the
 * authenticated flag, then makes its server calls. It sends the messaging token when it changed or
 * was last sent at least 30 days ago, then subscribes to topics from a server list and from the
 * profile's settings. It suspends, so it must run in a coroutine.
 */
package com.meltavex.android.ui.authintication

import com.google.gson.Gson
import com.meltavex.android.App
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.data.firebase.FireBaseUtil
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.oauth.LoginResponse
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.DeviceUtil
import uy.kohesive.injekt.Injekt as injekt
import uy.kohesive.injekt.api.get
import java.util.Date
import java.util.concurrent.TimeUnit

class LoginUseCase (val service: AuthEndpoint, val notificationService: NotificationEndpoint,
                    private val deviceId: String = DeviceUtil.getDeviceID(),private val prefs: PreferenceHelper = injekt.get(),
                    private val gson: Gson = injekt.get()
){
    fun onLoginError() {
        prefs.authWebTokken = ""
        prefs.profileUser().set(ProfileData.empty())
        prefs.authenticated().set(false)
    }

   suspend fun onLoginSuccess(response: LoginResponse, isSociallyAuthenticated: Boolean) {
        prefs.lastUserId().set(-1L)
       prefs.isSociallyAuthenticated = isSociallyAuthenticated
        val varToken = response.data
        val currentToken = WebToken(
            accessToken = varToken.access_token,
            expiresIn = varToken.expires_in,
            tokenType = varToken.token_type,
            scope = varToken.scope,
            refreshToken = varToken.refresh_token
        )
        currentToken.calculateExpires(System.currentTimeMillis())
        val jsonStrAuth = gson.toJson(currentToken)
        prefs.authWebTokken = jsonStrAuth
        prefs.profileUser().set(response.data.data)
        prefs.authenticated().set(true)

        val token = App.messagingProvider.getToken()
        if (token.isNullOrEmpty()) {
            // no token to save
        } else if (prefs.fcmToken().get() != token) {
            // Save new token
            service.saveFirebaseToken(token, deviceId)
            // The token and date are stored only after saveFirebaseToken returns, so a call that
            // throws leaves the old token stored and a later login tries again.
            prefs.fcmToken().set(token)
            prefs.fcmTokenDate().set(Date().time)
        } else if (prefs.fcmToken().get() == token) {
            // Resave every 30 days
            if (Date().time >= prefs.fcmTokenDate().get().toLong() + TimeUnit.DAYS.toMillis(30)) {
                // Reached only for an unchanged token: one saved on day 0 is not resent by a login
                // on day 29 but is on day 30, and the date is reset.
                val savedToken = prefs.fcmToken().get()
                service.saveFirebaseToken(savedToken, deviceId)
                prefs.fcmTokenDate().set(Date().time)
            }
        }
        // Subscribe to user lists
        val subscriptions = notificationService.getSubscriptionsList()
        val subscriptionList = subscriptions.data
        // A null or empty list subscribes to nothing.
        if (subscriptionList != null && !subscriptionList.isEmpty()) {
            FireBaseUtil.subscribeToList(subscriptionList)
        }
        // Reads back the profile stored above; only the exact string Yes enables each topic.
        val userProfile = prefs.profileUser().get() as ProfileData
        if (userProfile.user_news_notification == "Yes") {
            FireBaseUtil.subscribeToNews()
        }
        // A null user_settings leaves this topic unsubscribed.
        if (userProfile.user_settings?.event_notification == "Yes") {
            FireBaseUtil.subscribeToMeltavexEvent()
        }
    }

}
