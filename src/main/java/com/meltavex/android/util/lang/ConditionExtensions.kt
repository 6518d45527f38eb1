package com.meltavex.android.util.lang

import com.meltavex.android.annoations.ConditionType

/*
 * The server's flags are the words "Yes" and "No" (see [ConditionType]), not booleans.
 */

fun Boolean.toYesNo(): String = if (this) ConditionType.YES else ConditionType.NO

/**
 * True when the flag is unset or "Yes".
 */
fun String?.isNullOrYes(): Boolean = this == null || this == ConditionType.YES

/**
 * "Yes" becomes "No"; anything else becomes "Yes".
 */
fun toggleCondition(condition: String?): String =
    if (condition == ConditionType.YES) ConditionType.NO else ConditionType.YES

/**
 * The text cut to [count] characters, its end replaced by [replacement] when it was longer.
 */
fun String.chop(count: Int, replacement: String = "…"): String =
    if (length > count) take((count - replacement.length).coerceAtLeast(0)) + replacement else this
