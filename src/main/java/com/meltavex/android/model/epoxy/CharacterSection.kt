/*
 * Serializable Section subtype of titled CharacterV2 items under serial name CharacterSectionV2;
 * moreLink may be absent.
 */
package com.meltavex.android.model.epoxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("CharacterSectionV2")
data class CharacterSection(
    val title: String,
    val moreLink: String? = null,
    val data: List<CharacterV2>
): Section()
