/*
 * Value holding an added count, the prior count and a sorting flag.
 */
package com.meltavex.android.ui.post.details

data class AppendAction(
    val addedCount: Int,
    val oldCount: Int,
    val sorting: Boolean,
)
