/*
 * Captures the full AppDatabase type so Injekt can resolve it despite erasure.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.data.database.AppDatabase

import uy.kohesive.injekt.api.FullTypeReference

internal class AppDatabaseTypeRef : FullTypeReference<AppDatabase>()
