/*
 * One alias, held as the single string alias_name.
 */
package com.meltavex.android.model.media

data class CharacterAlias(
    val alias_name: String
)
