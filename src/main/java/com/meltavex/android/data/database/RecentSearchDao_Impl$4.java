package com.meltavex.android.data.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Sets the date of every row sharing a search_id.
 */
final class RecentSearchDao_Impl$4 extends SharedSQLiteStatement {
  RecentSearchDao_Impl$4(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // The placeholder order is date, then search_id.
    final String _query = "update recentsearch set date = ? where search_id = ?";
    return _query;
  }
}
