/*
 * Both settings may be null; event_notification carries the ConditionType annotation.
 */
package com.meltavex.android.model.user

import com.meltavex.android.annoations.ConditionType

data class UserSettings(
    val list_visibility: ListVisibilityItems?,
    @ConditionType
    val event_notification: String?
)
