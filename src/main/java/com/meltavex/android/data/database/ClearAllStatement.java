/*
 * Holds the shared statement that deletes every row from homeanimerecommendation; the DAO's
 * clearAll acquires and releases it on each call.
 */
package com.meltavex.android.data.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class ClearAllStatement extends SharedSQLiteStatement {
    ClearAllStatement(RoomDatabase db) {
        super(db);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM homeanimerecommendation";
    }
}
