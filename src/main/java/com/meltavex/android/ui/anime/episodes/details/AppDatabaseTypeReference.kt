/*
 * Captures AppDatabase's full generic type as an Injekt type reference for lookups.
 */
package com.meltavex.android.ui.anime.episodes.details

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.api.FullTypeReference

class AppDatabaseTypeReference internal constructor() : FullTypeReference<AppDatabase>()
