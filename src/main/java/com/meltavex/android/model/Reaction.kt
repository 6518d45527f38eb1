/*
 * Declares one read-only reaction string that implementing types must expose.
 */
package com.meltavex.android.model

interface Reaction {
    val reaction: String
}
