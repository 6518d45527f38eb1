package com.meltavex.android

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.api.FullTypeReference

/**
 * Injekt type reference that captures AppDatabase as the full generic type for registration or
 * lookup.
 */
class AppDatabaseTypeReferenceTwo internal constructor() : FullTypeReference<AppDatabase>()
