/*
 * Captures the AppDatabase type at runtime so Injekt can look it up.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.api.FullTypeReference

internal class AppDatabaseTypeReference : FullTypeReference<AppDatabase>()
