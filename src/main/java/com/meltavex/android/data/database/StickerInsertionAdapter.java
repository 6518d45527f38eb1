/*
 * Builds the insert-or-replace statement for StickerEntity and binds its five fields in column
 * order, writing NULL explicitly for absent text values.
 */
package com.meltavex.android.data.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.StickerEntity;

final class StickerInsertionAdapter extends EntityInsertionAdapter<StickerEntity> {
  StickerInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) stores an id of 0 as NULL, letting SQLite choose the key for an integer primary
    // key. A nonzero id such as 7 replaces any row already holding 7.
    return "INSERT OR REPLACE INTO `StickerEntity` (`sticker_collection_id`,`sticker_collection_name`,`sticker_id`,`sticker_image_url`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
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
  }
}
