/*
 * Resolves the AppDatabase from Injekt on each invoke, using a full type reference.
 */
package com.meltavex.android.ui.post.details

import com.meltavex.android.data.database.AppDatabase
import uy.kohesive.injekt.Injekt

internal object AppDatabaseProvider : () -> AppDatabase {
    override fun invoke(): AppDatabase {
        return Injekt.getInstance(AppDatabaseTypeReference().type)
    }
}
