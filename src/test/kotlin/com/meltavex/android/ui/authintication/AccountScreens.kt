package com.meltavex.android.ui.authintication

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.meltavex.android.api.RetroFactory
import com.meltavex.android.api.endpoint.AuthEndpoint
import com.meltavex.android.backend.Backend
import com.meltavex.android.ui.waitUntil
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

private val accounts = AtomicInteger()

private fun auth() = RetroFactory(RuntimeEnvironment.getApplication()).createService(AuthEndpoint::class.java)

/** A new account registered on the stand-in, so a test may change or delete it; its e-mail. */
fun newAccount(password: String = "secret123"): String {
    Backend.forApp
    val email = "user${System.nanoTime()}${accounts.incrementAndGet()}@gmail.com"
    runBlocking { auth().register(email, password, password, "New Member", "device") }
    return email
}

/** The stand-in's row of a user. */
fun storedUser(id: Long): JsonObject? = Backend.forApp.table("users").firstOrNull { it["user_id"].asLong == id }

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
