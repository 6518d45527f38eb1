/*
 * Holds a list of FlagPost entries under its own data field.
 */
package com.meltavex.android.model.review

data class PostFlagResult(val data: List<FlagPost>)
