/*
 * Signs a user in with Apple or Google credentials and reports each attempt's progress to
 * observers through LiveData. Each login method runs in viewModelScope and posts Loading. It then
 * calls the auth endpoint with the device id and any stored last user id, hands the response to
 * LoginUseCase, and posts either Success with the profile or Error with the exception. Apple and
 * Google attempts report on separate streams but share one LoginUseCase, one preference store and
 * one device id.
 */
package com.meltavex.android.ui.authintication

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.api.endpoint.NotificationEndpoint
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.model.oauth.LoginResponse
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.DeviceUtil
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result

import uy.kohesive.injekt.injectLazy

import kotlinx.coroutines.launch

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class WelcomeViewModel(app: Application) : AndroidViewModel(app) {
    val service: AuthEndpoint = RetroFactory.getInstance(app).createService(AuthEndpoint::class.java)
    /**
     * LoginUseCase gets this same auth service plus a notification endpoint built from the same
     * RetroFactory instance.
     */
    private val loginUseCase: LoginUseCase = LoginUseCase(service, RetroFactory.getInstance(app).createService(NotificationEndpoint::class.java))
    /**
     * Only this class writes to the mutable stream; observers get the read-only loginAppleAction.
     */
    private val _loginAppleAction = MutableLiveData<Event<Result<ProfileData>>>()
    val loginAppleAction: LiveData<Event<Result<ProfileData>>> = _loginAppleAction
    private val _loginGoogleAction = MutableLiveData<Event<Result<ProfileData>>>()
    val loginGoogleAction: LiveData<Event<Result<ProfileData>>> = _loginGoogleAction

    /**
     * The device id is read once at construction and then sent with every login call.
     */
    val deviceId: String = DeviceUtil.getDeviceID()
    /**
     * Injekt resolves prefs on first access.
     */
    val prefs: PreferenceHelper by injectLazy()
    val gson: Gson by injectLazy()

    fun loginByApple(fullName: String?, identityToken: String) {
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main dispatcher, so assigning value directly is
                // allowed here.
                _loginAppleAction.value = Event(Result.Loading)
                var loginGenerateResponse: LoginResponse
                val lastUserId = prefs.lastUserId().get()
                // A stored lastUserId of -1L means no earlier user, so lastUserId is sent as null and
                // omitted rather than sent as -1.
                if (lastUserId != -1L) {
                    loginGenerateResponse = service.loginByApple(fullName, identityToken, deviceId = deviceId, lastUserId = lastUserId)
                } else {
                    loginGenerateResponse = service.loginByApple(fullName, identityToken, deviceId = deviceId, lastUserId = null)
                }
                // onLoginSuccess finishes before Success is posted, so its work is done by the
                // time observers react.
                loginUseCase.onLoginSuccess(loginGenerateResponse, true)
                // Observers receive only the nested data.data profile, not the whole response.
                _loginAppleAction.value = Event(Result.Success(loginGenerateResponse.data.data))
            } catch (e: Exception) {
                logcat(LogPriority.DEBUG) { e.asLog() }
                loginUseCase.onLoginError()
                _loginAppleAction.value = Event(Result.Error(e))
            }
        }
    }

    fun loginByGoogle(googleAccessToken: String) {
        viewModelScope.launch {
            try {
                _loginGoogleAction.value = Event(Result.Loading)
                var loginGenerateResponse: LoginResponse
                val lastUserId = prefs.lastUserId().get()
                // This applies the same -1L rule as the Apple flow before calling the Google
                // endpoint.
                if (lastUserId != -1L) {
                    loginGenerateResponse = service.loginByGoogle(googleAccessToken, deviceId = deviceId, lastUserId = lastUserId)
                } else {
                    loginGenerateResponse = service.loginByGoogle(googleAccessToken, deviceId = deviceId, lastUserId = null)
                }
                // The Google flow finishes the same way as the Apple one, with the use case
                // running before Success is posted.
                loginUseCase.onLoginSuccess(loginGenerateResponse, true)
                _loginGoogleAction.value = Event(Result.Success(loginGenerateResponse.data.data))
            } catch (e: Exception) {
                logcat(LogPriority.DEBUG) { e.asLog() }
                // onLoginError runs before Error reaches observers.
                loginUseCase.onLoginError()
                _loginGoogleAction.value = Event(Result.Error(e))
            }
        }
    }
}
