/*
 * Drives sign-up and Apple or Google sign-in for the UI. Each public method launches a coroutine
 * in viewModelScope, emits Loading, calls the auth endpoint, then emits Success or Error into its
 * own LiveData, wrapped in Event. Both social logins share one path: read the last stored user id,
 * call the endpoint, pass the response to LoginUseCase, then emit the profile; failures are also
 * reported to LoginUseCase. Registration only signals completion and sends an encrypted device id
 * instead of the raw one.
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
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.util.DeviceUtil
import com.meltavex.android.util.lang.Cryptography
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.asLog
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class RegisterViewModel(app: Application): AndroidViewModel(app) {

    val service = RetroFactory.getInstance(app).createService(AuthEndpoint::class.java)


    /**
     * Both endpoints come from the same RetroFactory instance, so LoginUseCase works with the same
     * auth service this ViewModel calls.
     */
    private val loginUseCase = LoginUseCase(
        service,
        RetroFactory.getInstance(app).createService(NotificationEndpoint::class.java)
    )

    private val _loginAppleAction = MutableLiveData<Event<Result<ProfileData>>>()
    val loginAppleAction: LiveData<Event<Result<ProfileData>>> get() = _loginAppleAction

    private val _loginGoogleAction = MutableLiveData<Event<Result<ProfileData>>>()
    val loginGoogleAction: LiveData<Event<Result<ProfileData>>> get() = _loginGoogleAction

    fun loginByApple(fullName: String?, identityToken: String) {
        viewModelScope.launch {
            try {
                _loginAppleAction.value = Event(Result.Loading)
                // -1 marks that no previous user is stored and is sent as null; a stored id such
                // as 42 is sent unchanged.
                val prevUserId = prefs.lastUserId().get()
                val login = service.loginByApple(
                    fullName,
                    identityToken,
                    deviceId,
                    if (prevUserId != -1L) prevUserId else null
                )
                // Runs before Success is emitted, so observers see the profile only after
                // LoginUseCase has handled the response; if it throws, the catch emits Error
                // instead.
                loginUseCase.onLoginSuccess(login, true)

                _loginAppleAction.value = Event(Result.Success(login.data.data))
            } catch (e: Exception) {
                logcat { e.asLog() }
                // LoginUseCase is notified before Error reaches observers, for network and parsing
                // failures alike.
                loginUseCase.onLoginError()
                _loginAppleAction.value = Event(Result.Error(e))
            }
        }
    }

    fun loginByGoogle(googleAccessToken: String) {
        viewModelScope.launch {
            try {
                _loginGoogleAction.value = Event(Result.Loading)
                val prevUserId = prefs.lastUserId().get()
                val login = service.loginByGoogle(
                    googleAccessToken,
                    deviceId,
                    if (prevUserId != -1L) prevUserId else null
                )
                loginUseCase.onLoginSuccess(login, true)

                _loginGoogleAction.value = Event(Result.Success(login.data.data))
            } catch (e: Exception) {
                logcat { e.asLog() }
                loginUseCase.onLoginError()
                _loginGoogleAction.value = Event(Result.Error(e))
            }
        }
    }

    private val _registerAction = MutableLiveData<Event<Result<Unit>>>()
    val registerAction: LiveData<Event<Result<Unit>>> get() = _registerAction

    /**
     * Declared below the login methods but set during construction, so it is ready before any of
     * them runs.
     */
    val deviceId = DeviceUtil.getDeviceID()

    fun register(email: String, password: String, fullName: String) {
        viewModelScope.launch {
            try {
                _registerAction.value = Event(Result.Loading)
                // If aesEncrypt returns null, a fixed fallback string is sent, so the request
                // always carries a device value.
                val deviceEncrypted = Cryptography.aesEncrypt(deviceId) ?: "android_123"
                logcat { "deviceEncrypted = $deviceEncrypted" }
                // The same password fills two request parameters.
                service.register(email, password, password, fullName, deviceEncrypted)
                _registerAction.value = Event(Result.Success(Unit))
            } catch (e: Exception) {
                logcat { e.asLog() }
                _registerAction.value = Event(Result.Error(e))
            }
        }
    }

    /**
     * Lazy injection resolves on first access, which happens in a login call; register never
     * touches prefs.
     */
    val prefs: PreferenceHelper by injectLazy()
    val gson: Gson by injectLazy()
}
