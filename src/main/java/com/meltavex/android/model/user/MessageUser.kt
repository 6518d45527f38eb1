/*
 * Wraps a UserData list in a data field for MessagesExtra.
 */
package com.meltavex.android.model.user

import com.meltavex.android.model.post.UserData

data class MessageUser(
    val data: List<UserData>,
)
