/*
 * Supplies a reusable delete statement that removes stickerentity rows whose sticker_id matches
 * the one parameter bound at index 1.
 */
package com.meltavex.android.data.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class DeleteStickerStatement extends SharedSQLiteStatement {
  DeleteStickerStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "delete from stickerentity where sticker_id = ?";
  }
}
