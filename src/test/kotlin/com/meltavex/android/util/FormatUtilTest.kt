/*
 * Checks FormatUtil.formatShortNumber with K, M and B suffixes. 1999 gives 1.9K, so the decimal is
 * cut off rather than rounded, and a zero decimal is dropped (1000 gives 1K).
 */
package com.meltavex.android.util

import org.junit.Assert.assertEquals
import org.junit.Test

class FormatUtilTest {

    @Test
    fun countsAreShortenedToOneDecimal() {
        assertEquals(
            listOf("950", "1K", "1.2K", "1.9K", "15K", "1.5M", "2B"),
            listOf(950, 1000, 1234, 1999, 15_000, 1_500_000, 2_000_000_000).map { FormatUtil.formatShortNumber(it) }
        )
    }
}
