package com.meltavex.android.model.epoxy

/**
 * The home character row hands on the CharacterV2 items of a CharacterSectionV2.
 */
typealias Character = CharacterV2
