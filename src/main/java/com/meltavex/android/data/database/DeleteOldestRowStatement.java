/*
 * Holds the shared statement that deletes by the id a subquery picks as earliest by timestamp,
 * using LIMIT 1. On an empty table the subquery yields NULL, so nothing matches.
 */
package com.meltavex.android.data.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class DeleteOldestRowStatement extends SharedSQLiteStatement {
    DeleteOldestRowStatement(RoomDatabase db) {
        super(db);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM homeanimerecommendation WHERE id = (SELECT id FROM homeanimerecommendation ORDER BY timestamp ASC LIMIT 1)";
    }
}
