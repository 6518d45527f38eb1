package com.meltavex.android.ui.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.backend.Backend
import com.meltavex.android.data.preference.PreferenceHelper
import com.meltavex.android.data.preference.PreferenceKeys
import com.meltavex.android.model.oauth.WebToken
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import uy.kohesive.injekt.Injekt
import uy.kohesive.injekt.api.get

/** Signs in on the stand-in as LoginUseCase does (token and profile into the preferences); the access token. */
fun signInAs(email: String = "sakura@example.com"): String {
    Backend.forApp
    val context = RuntimeEnvironment.getApplication()
    val auth = RetroFactory(context).createService(AuthEndpoint::class.java)
    val response = runBlocking { auth.loginByEmail(email, "secret123", "device", null) }
    val token = response.data.run { WebToken(access_token, expires_in, token_type, scope, refresh_token) }
    token.calculateExpires(System.currentTimeMillis())
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putString(PreferenceKeys.authWebToken, Gson().toJson(token)).commit()
    val prefs = Injekt.get<PreferenceHelper>()
    prefs.profileUser().set(response.data.data)
    prefs.authenticated().set(true)
    return response.data.access_token
}

/** Runs the main looper, its clock moving on, until the condition holds; the calls answer on other threads. */
fun waitFor(timeoutMs: Long = 60_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        check(System.currentTimeMillis() < deadline) { "timed out" }
        Thread.sleep(20)
    }
}

private val opened = mutableListOf<ActivityController<out Activity>>()

/** Starts a screen with the intent the app built, as Android would; closeScreens ends it after the test. */
fun <A : Activity> start(type: Class<A>, intent: Intent): A =
    Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

/** Destroys the screens a test started, so none of them keeps collecting the app's shared flows. */
fun closeScreens() {
    opened.forEach { runCatching { it.pause().stop().destroy() } }
    opened.clear()
}

/** The texts of the shown views under this one. */
fun View.shownTexts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).shownTexts() }
    else -> emptyList()
}

/** This view and the shown views under it. */
fun View.shownViews(): List<View> = when {
    visibility != View.VISIBLE -> emptyList()
    this is ViewGroup -> listOf(this) + (0 until childCount).flatMap { getChildAt(it).shownViews() }
    else -> listOf(this)
}

inline fun <reified V : View> View.shown(): List<V> = shownViews().filterIsInstance<V>()

/** A finger's tap on the view, as a list that reads touches (RecyclerListView) sees it. */
fun View.tap() {
    val list = parent as ViewGroup
    val x = left + width / 2f
    val y = top + height / 2f
    val time = android.os.SystemClock.uptimeMillis()
    listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach { action ->
        val event = android.view.MotionEvent.obtain(time, time + 50, action, x, y, 0)
        list.dispatchTouchEvent(event)
        event.recycle()
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
