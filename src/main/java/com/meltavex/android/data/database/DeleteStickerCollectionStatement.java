/*
 * Supplies a reusable delete statement that removes all stickerentity rows whose
 * sticker_collection_id equals its single bound parameter.
 */
package com.meltavex.android.data.database;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

final class DeleteStickerCollectionStatement extends SharedSQLiteStatement {
  DeleteStickerCollectionStatement(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "delete from stickerentity where sticker_collection_id = ?";
  }
}
