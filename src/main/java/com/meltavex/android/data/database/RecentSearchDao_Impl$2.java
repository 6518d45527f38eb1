package com.meltavex.android.data.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.database.RecentSearch;

/**
 * Deletes by the _id key only. All other fields of the model are ignored.
 */
final class RecentSearchDao_Impl$2 extends EntityDeletionOrUpdateAdapter<RecentSearch> {
  RecentSearchDao_Impl$2(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // This matches at most the single row with that key.
    return "DELETE FROM `RecentSearch` WHERE `_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, RecentSearch value) {
    stmt.bindLong(1, value.get_id());
  }
}
