/*
 * Supplies the SQL that deletes every row of stickerentity, so Room can prepare and reuse one
 * statement.
 */
package com.meltavex.android.data.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class ClearStickerStatement extends SharedSQLiteStatement {
  ClearStickerStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "delete from stickerentity";
  }
}
