/*
 * Returns the AppDatabase registered in Injekt, looked up on every invoke through the type
 * captured by AppDatabaseTypeRef.
 */
package com.meltavex.android.ui.comment

import com.meltavex.android.data.database.AppDatabase

import uy.kohesive.injekt.Injekt

object DatabaseProvider : () -> AppDatabase {

    override fun invoke(): AppDatabase {
        return Injekt.getInstance(AppDatabaseTypeRef().type)
    }
}
