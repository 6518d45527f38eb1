/*
 * Pairs a nullable PostInfoResult payload with a non-null PostInfoNotify, so callers must handle a
 * response whose data is null while its notify is still present.
 */
package com.meltavex.android.model.post

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class PostInfoResponse (
    val data: PostInfoResult?,
    val notify: PostInfoNotify
) : Parcelable
