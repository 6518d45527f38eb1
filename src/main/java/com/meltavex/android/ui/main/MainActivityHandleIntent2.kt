/*
 * Stores a notification model in the AppDatabase that Injekt provides, inserting it or updating an
 * existing row.
 */
package com.meltavex.android.ui.main

import com.meltavex.android.data.database.AppDatabase
import com.meltavex.android.model.BaseNotificationModel
import uy.kohesive.injekt.Injekt

private suspend inline fun insertNotification(model: BaseNotificationModel) {
    // Any exception from the lookup or the write is swallowed, so the caller continues whether or
    // not the row was stored.
    try {
        Injekt.getInstance<AppDatabase>(
            MainActivityHandleIntent2InvokeSuspendInlinedGet1().type
        ).run {
            notification.insertOrUpdate(model)
        }
    } catch (e: Exception) {
        // Failing to store the notification is ignored
    }
}
