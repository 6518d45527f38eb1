/*
 * Sealed set of three row kinds, each carrying a model list and a title. Staff and Group have
 * default titles, while Character requires its title and also carries an Int type.
 */
package com.meltavex.android.ui.anime.characters

sealed class CharacterStaffModel {

    data class Character(
        val type: Int,
        val data: List<com.meltavex.android.model.media.Character>,
        val title: String,
    ) : CharacterStaffModel()

    data class Staff(
        val data: List<com.meltavex.android.model.media.Staff>,
        val title: String = "طاقم العمل"
    ) : CharacterStaffModel()

    data class Group(
        val data: List<com.meltavex.android.model.media.Group>,
        val title: String = "المجموعات"
    ) : CharacterStaffModel()
}
