/*
 * Adds up a contributor's edit counts, counting null news or reviews as zero.
 */
package com.meltavex.android.model.media

fun Contributor.totalEdit(): Int =
    this.recommendations + this.anime + this.episodes + this.characters + (this.news ?: 0) + (this.reviews ?: 0)
