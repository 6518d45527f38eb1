/*
 * Starts its own Backend, closed by use, and calls it through plain OkHttp and await. A known
 * username returns the body unchanged. An unknown one makes await throw OkHttpException carrying
 * the status and the reason phrase.
 */
package com.meltavex.android.network

import com.meltavex.android.backend.Backend
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AwaitTest {
    @Test
    fun awaitHandsBackTheReplyAndThrowsOkHttpExceptionOnAnErrorStatus() = Backend().use { backend ->
        val client = OkHttpClient()
        // The URL ends at "username=", so each call appends the name to it.
        val url = "${backend.baseUrl}anime/public/user/get-user-status-by-username?username="
        val reply = runBlocking { client.newCall(GET(url + "sakura")).await() }
        assertEquals("""{"response":{"user_id":1}}""", reply.body!!.string())

        val error = assertThrows(OkHttpException::class.java) {
            runBlocking { client.newCall(GET(url + "nobody")).await() }
        }
        assertEquals(404, error.code)
        // The exception's message is the HTTP reason phrase.
        assertEquals("Not Found", error.message)
    }
}
