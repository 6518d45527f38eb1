package com.meltavex.android.data.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.database.RecentSearch;

/**
 * Writes a whole RecentSearch row, replacing any row it conflicts with.
 */
final class RecentSearchDao_Impl$1 extends EntityInsertionAdapter<RecentSearch> {
  RecentSearchDao_Impl$1(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // nullif turns an _id of 0 into NULL, so the database assigns the key. A model with _id 0
    // becomes a new row, while one with _id 7 replaces row 7.
    return "INSERT OR REPLACE INTO `RecentSearch` (`search_id`,`text`,`type`,`not_yet_aired`,`just_info`,`date`,`_id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, RecentSearch value) {
    stmt.bindLong(1, value.getSearch_id());
    if (value.getText() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getText());
    }
    stmt.bindLong(3, value.getType());
    final int _tmp;
    // Booleans are written as 1 or 0, matching the nonzero test used on read.
    _tmp = value.getNot_yet_aired() ? 1 : 0;
    stmt.bindLong(4, _tmp);
    final int _tmp_1;
    _tmp_1 = value.getJust_info() ? 1 : 0;
    stmt.bindLong(5, _tmp_1);
    stmt.bindLong(6, value.getDate());
    stmt.bindLong(7, value.get_id());
  }
}
