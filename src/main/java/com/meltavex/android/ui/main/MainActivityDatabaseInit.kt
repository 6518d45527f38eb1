/*
 * Resolves the AppDatabase from the Injekt registry by its full type reference whenever invoked.
 */
package com.meltavex.android.ui.main

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.Injekt

internal val MainActivityDatabaseInit: () -> AppDatabase = {
    Injekt.getInstance(MainActivityDatabaseType().type)
}
