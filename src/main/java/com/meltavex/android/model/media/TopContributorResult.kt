/*
 * Pairs a TopContributorMeta with its list of TopContributorItem entries.
 */
package com.meltavex.android.model.media

data class TopContributorResult(
    val meta: TopContributorMeta,
    val data: List<TopContributorItem>
)
