/*
 * Captures AppDatabase's full generic type so Injekt can look it up.
 */
package com.meltavex.android.ui.main

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.api.FullTypeReference

internal class MainActivityDatabaseType : FullTypeReference<AppDatabase>()
