package com.meltavex.android.ui.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.meltavex.android.data.preference.PreferenceKeys
import com.meltavex.android.model.oauth.WebToken
import com.meltavex.android.ui.signIn
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Signs in on the stand-in as LoginUseCase does; the access token. */
fun signInAs(email: String = "sakura@example.com"): String {
    signIn(email)
    val stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(PreferenceKeys.authWebToken, null)
    return Gson().fromJson(stored, WebToken::class.java).access_token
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
