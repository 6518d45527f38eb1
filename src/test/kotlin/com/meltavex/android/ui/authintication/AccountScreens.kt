package com.meltavex.android.ui.authintication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceKeys
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.base.SingletonUtil
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

private val accounts = AtomicInteger()

private fun auth() = RetroFactory(RuntimeEnvironment.getApplication()).createService(AuthEndpoint::class.java)

/** A new account registered on the stand-in, so a test may change or delete it; its e-mail. */
fun newAccount(password: String = "secret123"): String {
    Backend.forApp
    val email = "user${System.nanoTime()}${accounts.incrementAndGet()}@gmail.com"
    runBlocking { auth().register(email, password, password, "New Member", "device") }
    return email
}

/** Signs in on the stand-in as LoginUseCase does: the token and the profile go to the preferences. */
fun signIn(email: String = "sakura@example.com", password: String = "secret123"): ProfileData {
    Backend.forApp
    val context = RuntimeEnvironment.getApplication()
    // Robolectric keeps statics between tests: the app's API client would still read the last test's preferences.
    SingletonUtil::class.java.run {
        getDeclaredField("instance").apply { isAccessible = true }.set(RetroFactory, null)
        getDeclaredField("creator").apply { isAccessible = true }.set(RetroFactory, { c: Context -> RetroFactory(c) })
    }
    val response = runBlocking { auth().loginByEmail(email, password, "device", null) }
    val token = response.data.run { WebToken(access_token, expires_in, token_type, scope, refresh_token) }
    token.calculateExpires(System.currentTimeMillis())
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(PreferenceKeys.authWebToken, Gson().toJson(token)).commit()
    val prefs = Injekt.get<PreferenceHelper>()
    prefs.profileUser().set(response.data.data)
    prefs.authenticated().set(true)
    return response.data.data
}

/** The stand-in's row of a user. */
fun storedUser(id: Long): JsonObject? = Backend.forApp.table("users").firstOrNull { it["user_id"].asLong == id }

/**
 * Runs the main looper, its clock moving on, until the condition holds; the app's calls answer on
 * other threads.
 */
fun waitUntil(timeoutMs: Long = 60_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(20)
    }
}

/** Starts a screen with the intent the app built, as Android would. */
fun <A : Activity> launch(type: Class<A>, intent: Intent? = null): A =
    Robolectric.buildActivity(type, intent ?: Intent(RuntimeEnvironment.getApplication(), type)).setup().get()

/** The next screen this one started, once it has. */
fun Activity.started(): Intent {
    var next: Intent? = null
    waitUntil { shadowOf(this).nextStartedActivity?.also { next = it } != null }
    return next!!
}

/** Taps the row at this adapter position as a finger would. */
fun RecyclerView.tap(position: Int) {
    // A tap soon after the last one would count as its double tap.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    scrollToPosition(position)
    waitUntil { findViewHolderForAdapterPosition(position) != null }
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val time = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, y, 0))
}
