package com.meltavex.android.model.media

/**
 * The top contributors of an anime come in the same shape as the top contributor list items.
 */
typealias TopContributor = TopContributorItem
