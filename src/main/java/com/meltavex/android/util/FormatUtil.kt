package com.meltavex.android.util

import java.util.Locale

object FormatUtil {

    /**
     * A count as a short label: 950 stays "950", 1234 is "1.2K", 1500000 is "1.5M", 2000000000
     * is "2B". Negative counts are shown as they are.
     */
    @JvmStatic
    fun formatShortNumber(number: Long): String {
        if (number < 1000) return number.toString()
        val (value, suffix) = when {
            number >= 1_000_000_000 -> number / 1_000_000_000.0 to "B"
            number >= 1_000_000 -> number / 1_000_000.0 to "M"
            else -> number / 1000.0 to "K"
        }
        // Truncated, not rounded, so 1999 reads "1.9K" rather than "2K".
        val tenths = (value * 10).toLong()
        val text = if (tenths % 10 == 0L) (tenths / 10).toString()
        else String.format(Locale.US, "%.1f", tenths / 10.0)
        return text + suffix
    }

    @JvmStatic
    fun formatShortNumber(number: Int): String = formatShortNumber(number.toLong())

    @JvmStatic
    fun formatShortNumber(number: Float): String = formatShortNumber(number.toLong())
}
