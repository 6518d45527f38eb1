/*
 * Caps a numeric field at maxNumber: each edit is spliced into the current text, parsed, and kept
 * only if the resulting number stays within the cap.
 */
package com.meltavex.android.ui.setting

import android.text.InputFilter
import android.text.Spanned

import logcat.LogPriority
import logcat.asLog
import logcat.logcat

class CoinMaxInputFilter(private val maxNumber: Int) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        return try {
            val input = source!!.subSequence(start, end).toString()
            val newVal =  dest!!.toString().substring(0, dstart) + input + dest.toString().substring(dend, dest.toString().length)
            // Null keeps the edit as typed, while an empty result drops the typed characters, so
            // typing 5 after 2 under a cap of 20 (giving 25) is refused.
            if (newVal.toInt() <= maxNumber) null else ""
        } catch (e: Exception) {
            logcat(LogPriority.ERROR) { e.asLog() }
            ""
        }
    }
}
