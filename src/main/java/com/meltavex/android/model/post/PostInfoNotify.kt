/*
 * Holds a status and message pair that kotlinx.serialization can encode and Android can pass
 * between components as a Parcelable.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PostInfoNotify (
    val status: String,
    val message: String,
) :Parcelable
