package com.meltavex.android.data.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Removes by search_id, unlike the entity delete, which matches _id.
 */
final class RecentSearchDao_Impl$5 extends SharedSQLiteStatement {
  RecentSearchDao_Impl$5(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // This removes every row with that search_id, not just one.
    final String _query = "delete from recentsearch where search_id = ?";
    return _query;
  }
}
