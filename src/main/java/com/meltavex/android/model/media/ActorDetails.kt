/*
 * A wrapper holding a single Actor under its actor field.
 */
package com.meltavex.android.model.media

data class ActorDetails(
    val actor: Actor
)
