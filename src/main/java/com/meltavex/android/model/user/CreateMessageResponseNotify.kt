/*
 * Carries only a Notify value in a single non-null notify field.
 */
package com.meltavex.android.model.user

import com.meltavex.android.model.meta.Notify

data class CreateMessageResponseNotify(
    val notify: Notify
)
