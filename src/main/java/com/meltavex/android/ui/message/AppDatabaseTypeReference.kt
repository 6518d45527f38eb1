/*
 * Holds the full AppDatabase type so Injekt can look it up, as ConversationDaoProvider does.
 */
package com.meltavex.android.ui.message

import com.meltavex.android.data.database.AppDatabase

import uy.kohesive.injekt.api.FullTypeReference

internal class AppDatabaseTypeReference : FullTypeReference<AppDatabase>()
