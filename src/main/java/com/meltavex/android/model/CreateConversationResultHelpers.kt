/*
 * Two mode tests, where mode 1 passes both, plus a StringBuilder append helper.
 */
package com.meltavex.android.model

fun _canSwipeAutomatically(mode: Int) = mode in setOf(1, 2)
fun _canSwipeManually(mode: Int) = mode in setOf(1, 3)
/**
 * Returns all of sb's text, not only the appended part.
 */
fun appendLongAndChar(sb: StringBuilder, value: Long, char: Char) = sb.apply {
    append(value)
    append(char)
}.toString()
