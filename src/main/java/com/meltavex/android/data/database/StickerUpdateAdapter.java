/*
 * Builds the update statement for StickerEntity, rewriting all five columns on the row whose id
 * matches; bind fills the six placeholders from one entity.
 */
package com.meltavex.android.data.database;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.StickerEntity;

final class StickerUpdateAdapter extends EntityDeletionOrUpdateAdapter<StickerEntity> {
  StickerUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // OR ABORT makes a constraint violation throw, so the caller's surrounding transaction is
    // rolled back.
    return "UPDATE OR ABORT `StickerEntity` SET `sticker_collection_id` = ?,`sticker_collection_name` = ?,`sticker_id` = ?,`sticker_image_url` = ?,`id` = ? WHERE `id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, StickerEntity entity) {
    statement.bindLong(1, entity.getSticker_collection_id());
    if (entity.getSticker_collection_name() == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.getSticker_collection_name());
    }
    statement.bindLong(3, entity.getSticker_id());
    if (entity.getSticker_image_url() == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.getSticker_image_url());
    }
    statement.bindLong(5, entity.getId());
    // The id fills both the SET value and the WHERE key, so an update never moves a row to another
    // id.
    statement.bindLong(6, entity.getId());
  }
}
