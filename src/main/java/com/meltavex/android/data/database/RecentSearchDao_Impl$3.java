package com.meltavex.android.data.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.database.RecentSearch;

/**
 * Overwrites every column of the row whose _id equals the model's.
 */
final class RecentSearchDao_Impl$3 extends EntityDeletionOrUpdateAdapter<RecentSearch> {
  RecentSearchDao_Impl$3(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint violation fail this statement. The enclosing transaction then
    // rolls back instead of partially applying a batch.
    return "UPDATE OR ABORT `RecentSearch` SET `search_id` = ?,`text` = ?,`type` = ?,`not_yet_aired` = ?,`just_info` = ?,`date` = ?,`_id` = ? WHERE `_id` = ?";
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
    _tmp = value.getNot_yet_aired() ? 1 : 0;
    stmt.bindLong(4, _tmp);
    final int _tmp_1;
    _tmp_1 = value.getJust_info() ? 1 : 0;
    stmt.bindLong(5, _tmp_1);
    stmt.bindLong(6, value.getDate());
    // _id is bound twice: once as the value written and once in WHERE. A model with _id 7
    // therefore updates row 7 and leaves its key unchanged.
    stmt.bindLong(7, value.get_id());
    stmt.bindLong(8, value.get_id());
  }
}
