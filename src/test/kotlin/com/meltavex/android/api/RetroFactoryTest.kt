/*
 * Calls the app's Retrofit endpoints, built by RetroFactory, against Backend.forApp. It checks
 * that a login's token signs later calls, that an expired token is renewed during a call and
 * stored, and that a refused login surfaces as an HttpException carrying the server's body. login
 * writes the token into the default shared preferences, and storedAccessToken reads it back from
 * there.
 */
package com.meltavex.android.api

import com.google.gson.Gson
import com.meltavex.android.ApplicationLoader21Imp
import com.google.gson.JsonParser
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.api.endpoint.UserEndpoint
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceKeys
import com.meltavex.android.model.oauth.LoginResponse
import com.meltavex.android.model.oauth.WebToken
import androidx.preference.PreferenceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException

/**
 * The app's endpoints through RetroFactory's client, its interceptors and converter, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationLoader21Imp::class)
class RetroFactoryTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            // Reading Backend.forApp once before the tests makes sure it exists before any client
            // is built.
            Backend.forApp
        }
    }

    private val context = RuntimeEnvironment.getApplication()
    private val factory = RetroFactory(context)
    private val auth = factory.createService(AuthEndpoint::class.java)
    private val users = factory.createService(UserEndpoint::class.java)
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)

    /** Logs in and stores the token as LoginUseCase does. */
    private fun login(): LoginResponse = runBlocking {
        auth.loginByEmail("sakura@example.com", "secret123", "device", null)
    }.also { response ->
        val token = response.data.run { WebToken(access_token, expires_in, token_type, scope, refresh_token) }
        token.calculateExpires(System.currentTimeMillis())
        // commit writes the token synchronously, so the very next request already finds it.
        preferences.edit().putString(PreferenceKeys.authWebToken, Gson().toJson(token)).commit()
    }

    private fun storedAccessToken() =
        Gson().fromJson(preferences.getString(PreferenceKeys.authWebToken, ""), WebToken::class.java).access_token

    /**
     * One test: the app's Application sets process-wide state (EventBus) that a second start in
     * the same run refuses.
     */
    @Test
    fun loginSignsTheNextCallsRenewsAnExpiredTokenAndHandsBackARefusal() {
        val login = login()
        assertEquals(login.data.data.user_id, runBlocking { users.getProfile() }.data.user_id)

        // With every access token expired, the points call must still succeed, and the stored
        // token must differ from the login's, showing the client renewed it and saved the new one.
        Backend.forApp.expireAccessTokens()
        assertEquals(120, runBlocking { users.getPointsAndCoins() }.data.points)
        assertNotEquals(login.data.access_token, storedAccessToken())

        val error = assertThrows(HttpException::class.java) {
            runBlocking { auth.loginByEmail("sakura@example.com", "wrong", "device", null) }
        }
        // A wrong password gives 422; the error body can be read only once, so it is parsed here
        // for its message.
        assertEquals(422, error.code())
        val body = JsonParser.parseString(error.response()!!.errorBody()!!.string()).asJsonObject
        assertEquals("These credentials do not match our records.", body["message"].asString)
    }
}
