/*
 * Singleton function object that looks up the AppDatabase in the Injekt registry each time it is
 * invoked.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.data.database.AppDatabase

import uy.kohesive.injekt.Injekt

object AppDatabaseProvider : () -> AppDatabase {

    override fun invoke(): AppDatabase {
        return Injekt.getInstance(AppDatabaseTypeReference().type)
    }
}
