/*
 * Wraps a list of Character values, which Gson fills from either a data key or a characters key.
 */
package com.meltavex.android.model.container

import com.google.gson.annotations.SerializedName
import com.meltavex.android.model.media.Character

data class CharactersMoreDataContainer(
    @SerializedName(value = "data", alternate = ["characters"])
    val data: List<Character>
)
