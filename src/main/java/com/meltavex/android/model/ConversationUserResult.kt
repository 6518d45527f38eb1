/*
 * Wraps a list of UserData entries under a single data property.
 */
package com.meltavex.android.model

import com.meltavex.android.model.post.UserData

data class ConversationUserResult(
    val data: List<UserData>
)
