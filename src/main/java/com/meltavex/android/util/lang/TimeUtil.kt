package com.meltavex.android.util.lang

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates as the screens show them. The server sends times as "yyyy-MM-dd HH:mm:ss" in its own
 * zone (the form AndroidUtilities.messageFormat reads).
 */
object TimeUtil {

    private val serverFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("Asia/Karachi")
    }

    private fun parse(date: String?): Date? =
        date?.let { runCatching { serverFormat.parse(it) }.getOrNull() }

    /**
     * How long ago a server time was, e.g. "5 minutes ago"; the text as given when it can't be
     * read.
     */
    @JvmStatic
    fun formatTime(date: String?): String {
        val time = parse(date) ?: return date.orEmpty()
        return DateUtils.getRelativeTimeSpanString(
            time.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS
        ).toString()
    }

    /**
     * Like [formatTime], abbreviated, e.g. "5 min. ago".
     */
    @JvmStatic
    fun formatXTime(date: String?): String {
        val time = parse(date) ?: return date.orEmpty()
        return DateUtils.getRelativeTimeSpanString(
            time.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString()
    }

    /**
     * A message's time in the phone's zone, by default hours and minutes.
     */
    @JvmStatic
    @JvmOverloads
    fun formatMessageDate(date: Date, pattern: String = "HH:mm"): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /**
     * The day a group of messages belongs to: "Today", "Yesterday", a few days ago, or the date.
     */
    @JvmStatic
    fun formatMessageDateHeader(date: Date): String =
        DateUtils.getRelativeTimeSpanString(
            date.time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS
        ).toString()
}
