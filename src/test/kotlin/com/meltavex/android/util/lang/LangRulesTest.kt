/*
 * Robolectric tests of the error message and time helpers. getBackendErrorMessageIfAvailable
 * returns the message field of an HttpException's JSON body if there is one, and otherwise the
 * exception's own message. TimeUtil formats server timestamps relative to now.
 */
package com.meltavex.android.util.lang

import com.google.gson.Gson
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class LangRulesTest {

    /**
     * Builds a 422 with a JSON body. Retrofit's Response.error sets the message
     * "Response.error()", so the exception's fallback message is "HTTP 422 Response.error()".
     */
    private fun httpError(body: String) =
        HttpException(Response.error<Any>(422, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun theBackendsMessageIsShownWhenItSentOne() {
        val gson = Gson()
        assertEquals("Name taken", httpError("""{"message":"Name taken"}""").getBackendErrorMessageIfAvailable(gson))
        assertEquals("HTTP 422 Response.error()", getBackendErrorMessageIfAvailable(httpError("<html>"), gson))
        // Valid JSON that has no message field also falls back to the exception's message.
        assertEquals("HTTP 422 Response.error()", httpError("""{"error":1}""").getBackendErrorMessageIfAvailable(gson))
        assertEquals("offline", IOException("offline").getBackendErrorMessageIfAvailable(gson))
    }

    @Test
    fun serverTimesAreShownRelativeToNow() {
        // The timestamp is written in Asia/Karachi time. TimeUtil must read server times in that
        // zone for the result to come out as five minutes.
        val server = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("Asia/Karachi")
        }
        // The extra ten seconds keep the age above five minutes however slowly the test reaches
        // the asserts, while staying well under six.
        val fiveMinutesAgo = server.format(Date(System.currentTimeMillis() - 5 * 60_000 - 10_000))

        assertEquals("5 minutes ago", TimeUtil.formatTime(fiveMinutesAgo))
        assertEquals("5 min. ago", TimeUtil.formatXTime(fiveMinutesAgo))
        assertEquals("Today", TimeUtil.formatMessageDateHeader(Date()))
        // null gives the empty string, and text that does not parse as a date is returned
        // unchanged.
        assertEquals("", TimeUtil.formatTime(null))
        assertEquals("soon", TimeUtil.formatTime("soon"))
    }
}
