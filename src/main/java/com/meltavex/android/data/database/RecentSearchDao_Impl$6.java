package com.meltavex.android.data.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Empties the recentsearch table entirely.
 */
final class RecentSearchDao_Impl$6 extends SharedSQLiteStatement {
  RecentSearchDao_Impl$6(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    final String _query = "DELETE FROM recentsearch";
    return _query;
  }
}
