/*
 * Maps a StickerEntity to a delete keyed only on its id column; bind fills the single placeholder.
 */
package com.meltavex.android.data.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.StickerEntity;

final class StickerDeletionAdapter extends EntityDeletionOrUpdateAdapter<StickerEntity> {
  StickerDeletionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `StickerEntity` WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, StickerEntity entity) {
    // The other fields are ignored, so an id that matches no row deletes nothing.
    statement.bindLong(1, entity.getId());
  }
}
