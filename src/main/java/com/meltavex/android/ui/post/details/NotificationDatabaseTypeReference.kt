/*
 * Captures the AppDatabase type for Injekt, used when marking a notification read locally.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.api.FullTypeReference

internal class NotificationDatabaseTypeReference : FullTypeReference<AppDatabase>()
