package com.meltavex.android.ui.message

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.api.FullTypeReference

/**
 * The subclass captures AppDatabase as a full type for Injekt.
 */
class AppDatabaseTypeReference : FullTypeReference<AppDatabase>()
