/*
 * Captures the AppDatabase type for Injekt; MarkNotificationReadAction uses it to fetch the
 * database.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.data.database.AppDatabase

import uy.kohesive.injekt.api.FullTypeReference

internal class NotificationDatabaseTypeRef : FullTypeReference<AppDatabase>()
