package com.meltavex.android.ui

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceKeys
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.model.user.ProfileData
import com.meltavex.android.ui.base.SingletonUtil
import java.time.Duration
import java.util.concurrent.CompletableFuture
import androidx.preference.PreferenceManager
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/** Signs in on the stand-in as LoginUseCase does: the token and the profile go to the preferences. */
fun signIn(email: String = "sakura@example.com", password: String = "secret123"): ProfileData {
    Backend.forApp
    val context = RuntimeEnvironment.getApplication()
    // Robolectric keeps statics between tests: the app's API client would still read the last test's preferences.
    SingletonUtil::class.java.run {
        getDeclaredField("instance").apply { isAccessible = true }.set(RetroFactory, null)
        getDeclaredField("creator").apply { isAccessible = true }.set(RetroFactory, { c: Context -> RetroFactory(c) })
    }
    val response = runBlocking {
        RetroFactory(context).createService(AuthEndpoint::class.java).loginByEmail(email, password, "device", null)
    }
    val token = response.data.run { WebToken(access_token, expires_in, token_type, scope, refresh_token) }
    token.calculateExpires(System.currentTimeMillis())
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(PreferenceKeys.authWebToken, Gson().toJson(token)).commit()
    val prefs = Injekt.get<PreferenceHelper>()
    prefs.profileUser().set(response.data.data)
    prefs.authenticated().set(true)
    return response.data.data
}

/**
 * Runs the main looper, its clock moving on by [step] each turn, until the condition holds; the app's
 * calls answer on other threads (a long limit: CI machines may be loaded).
 */
fun waitUntil(what: String = "the condition", timeoutMs: Long = 60_000, step: Duration = Duration.ofMillis(50), condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(step)
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/**
 * Reads the app's database off the main thread while the main looper runs: the app's transactions
 * resume on the main thread, and a read that blocked it would wait behind them for good.
 */
fun <T> read(query: suspend () -> T): T {
    val result = CompletableFuture.supplyAsync { runBlocking { query() } }
    waitUntil { result.isDone }
    return result.get()
}

/** The texts of the shown views under this one. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** The shown view with this text. */
fun View.withText(text: String): View? = when {
    visibility != View.VISIBLE -> null
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
    else -> null
}

/** This view and every view under it. */
fun View.allViews(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).allViews() } } ?: emptyList())
