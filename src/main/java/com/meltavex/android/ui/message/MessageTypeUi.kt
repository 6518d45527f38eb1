/*
 * Sections that carry a MessageData, unlike DateHeader, which holds only a date and an id.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.model.user.MessageData

sealed interface MessageTypeUi : MessageUiSection {
    val message: MessageData
}
