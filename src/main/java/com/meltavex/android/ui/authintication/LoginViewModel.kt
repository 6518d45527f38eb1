/*
 * Handles email, Apple and Google sign-in and password-reset requests, each started in
 * viewModelScope and reported on its own LiveData stream. Each login reads the stored last user
 * id, calls the matching AuthEndpoint method, passes the response to LoginUseCase.onLoginSuccess
 * and then publishes the profile. Any exception is logged, sent to onLoginError and published as
 * an error. Every stream emits Loading first, then Success or Error, each wrapped in Event.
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
import com.meltavex.android.util.result.Event
import com.meltavex.android.util.result.Result
import kotlinx.coroutines.launch
import logcat.LogPriority
import logcat.logcat
import uy.kohesive.injekt.injectLazy

class LoginViewModel(app: Application) : AndroidViewModel(app) {

    val service: AuthEndpoint =
        RetroFactory.getInstance(app).createService(AuthEndpoint::class.java)

    /**
     * LoginUseCase uses the same AuthEndpoint instance as this view model, plus a notification
     * endpoint built from the same RetroFactory.
     */
    private val loginUseCase: LoginUseCase = LoginUseCase(
        service = service,
        notificationService = RetroFactory.getInstance(app).createService(NotificationEndpoint::class.java)
    )

    /**
     * Only this class writes to this backing stream; screens observe the read-only
     * loginEmailAction view. The Apple, Google and password-reset pairs below follow the same
     * pattern.
     */
    private val _loginEmailAction = MutableLiveData<Event<Result<ProfileData>>>()
    val loginEmailAction: LiveData<Event<Result<ProfileData>>>
        get() = _loginEmailAction

    private val _loginAppleAction = MutableLiveData<Event<Result<ProfileData>>>()
    val loginAppleAction: LiveData<Event<Result<ProfileData>>>
        get() = _loginAppleAction

    private val _loginGoogleAction = MutableLiveData<Event<Result<ProfileData>>>()
    val loginGoogleAction: LiveData<Event<Result<ProfileData>>>
        get() = _loginGoogleAction

    private val _forgotPasswordAction = MutableLiveData<Event<Result<Unit>>>()
    val forgotPasswordAction: LiveData<Event<Result<Unit>>>
        get() = _forgotPasswordAction

    /**
     * Read once when the view model is created and sent with every login request.
     */
    val deviceId: String = DeviceUtil.getDeviceID()

    /**
     * Resolved through Injekt on first access, so the lookup happens inside the first login call.
     */
    val prefs: PreferenceHelper by injectLazy()

    val gson: Gson by injectLazy()

    fun forgotPassword(email: String) {
        viewModelScope.launch {
            try {
                // Setting value directly requires the main thread, which viewModelScope's default
                // dispatcher provides.
                _forgotPasswordAction.value = Event(Result.Loading)
                // The reply carries nothing that is used; reaching the next line means the request
                // completed without throwing.
                service.forgetPassword(email)
                _forgotPasswordAction.value = Event(Result.Success(Unit))
            } catch (error: Exception) {
                logcat(LogPriority.ERROR) { error.stackTraceToString() }
                _forgotPasswordAction.value = Event(Result.Error(error))
            }
        }
    }

    fun loginByApple(fullName: String?, identityToken: String) {
        viewModelScope.launch {
            try {
                _loginAppleAction.value = Event(Result.Loading)
                // -1 means no previous user. For example, a stored value of 42 is sent as
                // lastUserId = 42, while a stored -1 is sent as null.
                val lastUserId: Long = prefs.lastUserId().get()
                val response = if (lastUserId != -1L) {
                    service.loginByApple(
                        fullName = fullName,
                        identityToken = identityToken,
                        deviceId = deviceId,
                        lastUserId = lastUserId
                    )
                } else {
                    service.loginByApple(
                        fullName = fullName,
                        identityToken = identityToken,
                        deviceId = deviceId,
                        lastUserId = null
                    )
                }
                // onLoginSuccess runs before Success is published, so if it throws, observers get
                // Error and onLoginError runs instead.
                loginUseCase.onLoginSuccess(response = response, isSociallyAuthenticated = true)
                // The nested response.data.data holds the ProfileData delivered to observers.
                _loginAppleAction.value = Event(Result.Success(response.data.data))
            } catch (error: Exception) {
                logcat(LogPriority.ERROR) { error.stackTraceToString() }
                // Runs on any failure, including one thrown by onLoginSuccess after the request
                // itself succeeded.
                loginUseCase.onLoginError()
                _loginAppleAction.value = Event(Result.Error(error))
            }
        }
    }

    fun loginByEmail(email: String, password: String) {
        viewModelScope.launch {
            try {
                _loginEmailAction.value = Event(Result.Loading)
                // Same -1 to null mapping as in loginByApple.
                val lastUserId: Long = prefs.lastUserId().get()
                val response = if (lastUserId != -1L) {
                    service.loginByEmail(
                        email = email,
                        password = password,
                        deviceId = deviceId,
                        lastUserId = lastUserId
                    )
                } else {
                    service.loginByEmail(
                        email = email,
                        password = password,
                        deviceId = deviceId,
                        lastUserId = null
                    )
                }
                // Passing false marks this as a password login, unlike the Apple and Google paths,
                // which pass true.
                loginUseCase.onLoginSuccess(response = response, isSociallyAuthenticated = false)
                _loginEmailAction.value = Event(Result.Success(response.data.data))
            } catch (error: Exception) {
                logcat(LogPriority.ERROR) { error.stackTraceToString() }
                loginUseCase.onLoginError()
                _loginEmailAction.value = Event(Result.Error(error))
            }
        }
    }

    fun loginByGoogle(googleAccessToken: String) {
        viewModelScope.launch {
            try {
                _loginGoogleAction.value = Event(Result.Loading)
                // Same -1 to null mapping as in the other login methods.
                val lastUserId: Long = prefs.lastUserId().get()
                val response = if (lastUserId != -1L) {
                    service.loginByGoogle(
                        googleAccessToken = googleAccessToken,
                        deviceId = deviceId,
                        lastUserId = lastUserId
                    )
                } else {
                    service.loginByGoogle(
                        googleAccessToken = googleAccessToken,
                        deviceId = deviceId,
                        lastUserId = null
                    )
                }
                // Treated as a social login, the same as Apple.
                loginUseCase.onLoginSuccess(response = response, isSociallyAuthenticated = true)
                _loginGoogleAction.value = Event(Result.Success(response.data.data))
            } catch (error: Exception) {
                logcat(LogPriority.ERROR) { error.stackTraceToString() }
                loginUseCase.onLoginError()
                // Error is published only after onLoginError returns; if that call throws, no
                // Error value is posted.
                _loginGoogleAction.value = Event(Result.Error(error))
            }
        }
    }
}
