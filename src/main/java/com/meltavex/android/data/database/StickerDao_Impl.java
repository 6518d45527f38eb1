/*
 * Implements StickerDao on a Room database for the stickerentity table, turning each call into SQL
 * run through CoroutinesRoom or a LiveData query. Writes go through the insertion, deletion and
 * update adapters or the three shared delete statements. Each write is wrapped in its own
 * beginTransaction, setTransactionSuccessful and endTransaction block, so a thrown error rolls the
 * change back. Reads bind their arguments before the Callable runs, then map cursor rows into
 * StickerEntity by looking up column indexes by name. The adapters and statements are built once
 * in the constructor and shared by every call on this instance.
 */
package com.meltavex.android.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.StickerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class StickerDao_Impl implements StickerDao {
  /**
   * The database that every adapter, statement and query here runs against. Write methods pass
   * true as the inTransaction flag to CoroutinesRoom.execute, and read methods pass false.
   */
  private final RoomDatabase __db;

  /**
   * Binds and runs INSERT OR REPLACE for one or many entities and hands back the row ids the
   * inserts report.
   */
  private final EntityInsertionAdapter<StickerEntity> __insertionAdapterOfStickerEntity;

  /**
   * Deletes by the id column; handle returns how many rows were removed.
   */
  private final EntityDeletionOrUpdateAdapter<StickerEntity> __deletionAdapterOfStickerEntity;

  /**
   * Rewrites every column of the row holding the entity's id and returns how many rows changed.
   */
  private final EntityDeletionOrUpdateAdapter<StickerEntity> __updateAdapterOfStickerEntity;

  /**
   * Each of the three prepared statements is handed out by acquire and must be given back with
   * release after use, or it cannot be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSticker;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStickerCollection;

  private final SharedSQLiteStatement __preparedStmtOfClearSticker;

  /**
   * All adapters and statements are created against the same database passed in here, so every
   * method works on that one instance.
   */
  public StickerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStickerEntity = new StickerInsertionAdapter(__db);
    this.__deletionAdapterOfStickerEntity = new StickerDeletionAdapter(__db);
    this.__updateAdapterOfStickerEntity = new StickerUpdateAdapter(__db);
    this.__preparedStmtOfDeleteSticker = new DeleteStickerStatement(__db);
    this.__preparedStmtOfDeleteStickerCollection = new DeleteStickerCollectionStatement(__db);
    this.__preparedStmtOfClearSticker = new ClearStickerStatement(__db);
  }

  @Override
  public Object insert(final StickerEntity model, final Continuation<? super Long> continuation) {
    // Suspends until the callable finishes. The returned Object is either the result or the
    // coroutine suspension marker, as for any suspend function called from Java.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // The transaction commits only if setTransactionSuccessful is reached. An exception from
        // the adapter skips it, so endTransaction in finally rolls the insert back.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfStickerEntity.insertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes the row whose id matches the model's id and resolves with the count removed, which is
   * 0 when no row has that id.
   */
  @Override
  public Object delete(final StickerEntity model, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__deletionAdapterOfStickerEntity.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Rewrites the row with the model's id. The result is 0 when no row has that id, so an entity
   * that was never stored is not added by this call.
   */
  @Override
  public Object update(final StickerEntity model, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfStickerEntity.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes each listed entity by id in one transaction and sums the rows removed. For example,
   * three entities of which one is absent give 2, and an empty list gives 0.
   */
  @Override
  public Object delete(final List<? extends StickerEntity> list, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__deletionAdapterOfStickerEntity.handleMultiple(list);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Inserts all entities in a single transaction and returns their row ids in list order. If any
   * insert throws, none of the list is kept.
   */
  @Override
  public Object insert(final List<? extends StickerEntity> list,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          List<Long> _result = __insertionAdapterOfStickerEntity.insertAndReturnIdsList(list);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Updates each entity by id in one transaction and returns the summed count of changed rows.
   * Entities whose id matches no row add 0.
   */
  @Override
  public Object update(final List<? extends StickerEntity> list,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        int _total = 0;
        __db.beginTransaction();
        try {
          _total +=__updateAdapterOfStickerEntity.handleMultiple(list);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Reads all rows ordered by id. The cancellation signal lets Room abort the running query if the
   * calling coroutine is cancelled.
   */
  @Override
  public Object getStickers(final Continuation<? super List<StickerEntity>> continuation) {
    final String _sql = "select * from stickerentity order by id";
    // The query has no arguments, so it is acquired with zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StickerEntity>>() {
      @Override
      public List<StickerEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          // Column indexes are looked up by name once per query, so the mapping does not depend on
          // column order. A missing column throws instead of reading the wrong field.
          final int _cursorIndexOfStickerCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_id");
          final int _cursorIndexOfStickerCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_name");
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id");
          final int _cursorIndexOfStickerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_image_url");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is sized to the row count; an empty table yields an empty list, not null.
          final List<StickerEntity> _result = new ArrayList<StickerEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerEntity _item;
            final long _tmpSticker_collection_id;
            _tmpSticker_collection_id = _cursor.getLong(_cursorIndexOfStickerCollectionId);
            final String _tmpSticker_collection_name;
            // The text columns may hold NULL, which is mapped to a null field.
            if (_cursor.isNull(_cursorIndexOfStickerCollectionName)) {
              _tmpSticker_collection_name = null;
            } else {
              _tmpSticker_collection_name = _cursor.getString(_cursorIndexOfStickerCollectionName);
            }
            final long _tmpSticker_id;
            _tmpSticker_id = _cursor.getLong(_cursorIndexOfStickerId);
            final String _tmpSticker_image_url;
            if (_cursor.isNull(_cursorIndexOfStickerImageUrl)) {
              _tmpSticker_image_url = null;
            } else {
              _tmpSticker_image_url = _cursor.getString(_cursorIndexOfStickerImageUrl);
            }
            // The constructor takes only the four data columns, so id has to be set separately
            // below.
            _item = new StickerEntity(_tmpSticker_collection_id,_tmpSticker_collection_name,_tmpSticker_id,_tmpSticker_image_url);
            final long _tmpId;
            // The id is copied in with setId, so returned entities carry the key that update and
            // the entity delete match on.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on every path, including a failure
          // while mapping.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Uses the same row mapping as the unfiltered read, restricted to one collection and still
   * ordered by id.
   */
  @Override
  public Object getStickers(final long collectionId, final Continuation<? super List<StickerEntity>> continuation) {
    final String _sql = "select * from stickerentity where sticker_collection_id = ? order by id";
    // The query has one bind slot for the collection id. SQLite bind indexes are 1-based, hence
    // index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectionId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StickerEntity>>() {
      @Override
      public List<StickerEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfStickerCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_id");
          final int _cursorIndexOfStickerCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_name");
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id");
          final int _cursorIndexOfStickerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_image_url");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<StickerEntity> _result = new ArrayList<StickerEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerEntity _item;
            final long _tmpSticker_collection_id;
            _tmpSticker_collection_id = _cursor.getLong(_cursorIndexOfStickerCollectionId);
            final String _tmpSticker_collection_name;
            if (_cursor.isNull(_cursorIndexOfStickerCollectionName)) {
              _tmpSticker_collection_name = null;
            } else {
              _tmpSticker_collection_name = _cursor.getString(_cursorIndexOfStickerCollectionName);
            }
            final long _tmpSticker_id;
            _tmpSticker_id = _cursor.getLong(_cursorIndexOfStickerId);
            final String _tmpSticker_image_url;
            if (_cursor.isNull(_cursorIndexOfStickerImageUrl)) {
              _tmpSticker_image_url = null;
            } else {
              _tmpSticker_image_url = _cursor.getString(_cursorIndexOfStickerImageUrl);
            }
            _item = new StickerEntity(_tmpSticker_collection_id,_tmpSticker_collection_name,_tmpSticker_id,_tmpSticker_image_url);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<StickerEntity>> getStickersLiveData() {
    final String _sql = "select * from stickerentity order by id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Returns LiveData that reruns the query whenever the invalidation tracker sees a write to
    // stickerentity, including any insert, update or delete made through this class.
    return __db.getInvalidationTracker().createLiveData(new String[]{"stickerentity"}, new Callable<List<StickerEntity>>() {
      @Override
      public List<StickerEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfStickerCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_id");
          final int _cursorIndexOfStickerCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_name");
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id");
          final int _cursorIndexOfStickerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_image_url");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<StickerEntity> _result = new ArrayList<StickerEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StickerEntity _item;
            final long _tmpSticker_collection_id;
            _tmpSticker_collection_id = _cursor.getLong(_cursorIndexOfStickerCollectionId);
            final String _tmpSticker_collection_name;
            if (_cursor.isNull(_cursorIndexOfStickerCollectionName)) {
              _tmpSticker_collection_name = null;
            } else {
              _tmpSticker_collection_name = _cursor.getString(_cursorIndexOfStickerCollectionName);
            }
            final long _tmpSticker_id;
            _tmpSticker_id = _cursor.getLong(_cursorIndexOfStickerId);
            final String _tmpSticker_image_url;
            if (_cursor.isNull(_cursorIndexOfStickerImageUrl)) {
              _tmpSticker_image_url = null;
            } else {
              _tmpSticker_image_url = _cursor.getString(_cursorIndexOfStickerImageUrl);
            }
            _item = new StickerEntity(_tmpSticker_collection_id,_tmpSticker_collection_name,_tmpSticker_id,_tmpSticker_image_url);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the same statement is reused each time the
          // query reruns after an invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the callable object is finalized, since every rerun
        // needs it.
        _statement.release();
      }
    });
  }

  /**
   * Runs StickerDao's default insertSticker body inside withTransaction, so whatever database work
   * that body does commits or rolls back as one unit.
   */
  @Override
  public Object insertSticker(final StickerEntity model, final Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, (_continuation) -> StickerDao.DefaultImpls.insertSticker(StickerDao_Impl.this, model, _continuation), continuation);
  }

  /**
   * The list form uses the same wrapping, and the whole list shares one transaction.
   */
  @Override
  public Object insertSticker(final List<StickerEntity> model,
      final Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, (_continuation) -> StickerDao.DefaultImpls.insertSticker(StickerDao_Impl.this, model, _continuation), continuation);
  }

  /**
   * Removes every sticker in one collection. The row count from executeUpdateDelete is dropped and
   * Unit returned, so callers cannot tell whether anything matched.
   */
  @Override
  public Object deleteStickerCollection(final long collectionId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is bound before the transaction begins and released in finally, so
        // the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStickerCollection.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, collectionId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The release comes after endTransaction and runs on both success and failure.
          __preparedStmtOfDeleteStickerCollection.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Deletes by sticker_id rather than the id key used by the entity delete, so a sticker can be
   * removed knowing only that value. The affected count is dropped.
   */
  @Override
  public Object deleteSticker(final long stickerId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSticker.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, stickerId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteSticker.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Empties the table with one statement that has nothing to bind. Like any write to
   * stickerentity, it triggers the LiveData query to reload.
   */
  @Override
  public Object clearSticker(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearSticker.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearSticker.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Looks up a sticker by sticker_id and resolves with null when no row matches. If several rows
   * share that sticker_id, only the first row the cursor yields is returned, and with no order by
   * that row is not fixed.
   */
  @Override
  public Object find(final long stickerId, final Continuation<? super StickerEntity> continuation) {
    final String _sql = "SELECT * FROM stickerentity WHERE sticker_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stickerId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<StickerEntity>() {
      @Override
      public StickerEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfStickerCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_id");
          final int _cursorIndexOfStickerCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_name");
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id");
          final int _cursorIndexOfStickerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_image_url");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final StickerEntity _result;
          // moveToFirst is false on an empty result, which leads to the null branch below.
          if (_cursor.moveToFirst()) {
            final long _tmpSticker_collection_id;
            _tmpSticker_collection_id = _cursor.getLong(_cursorIndexOfStickerCollectionId);
            final String _tmpSticker_collection_name;
            if (_cursor.isNull(_cursorIndexOfStickerCollectionName)) {
              _tmpSticker_collection_name = null;
            } else {
              _tmpSticker_collection_name = _cursor.getString(_cursorIndexOfStickerCollectionName);
            }
            final long _tmpSticker_id;
            _tmpSticker_id = _cursor.getLong(_cursorIndexOfStickerId);
            final String _tmpSticker_image_url;
            if (_cursor.isNull(_cursorIndexOfStickerImageUrl)) {
              _tmpSticker_image_url = null;
            } else {
              _tmpSticker_image_url = _cursor.getString(_cursorIndexOfStickerImageUrl);
            }
            _result = new StickerEntity(_tmpSticker_collection_id,_tmpSticker_collection_name,_tmpSticker_id,_tmpSticker_image_url);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns one sticker of the collection, or null if the collection has no rows. This is enough
   * to test whether the collection has stickers or to read its name; limit 1 stops after the first
   * match.
   */
  @Override
  public Object findCollection(final long collectionId,
      final Continuation<? super StickerEntity> continuation) {
    final String _sql = "SELECT * FROM stickerentity WHERE sticker_collection_id = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, collectionId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<StickerEntity>() {
      @Override
      public StickerEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfStickerCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_id");
          final int _cursorIndexOfStickerCollectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_collection_name");
          final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id");
          final int _cursorIndexOfStickerImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_image_url");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final StickerEntity _result;
          if (_cursor.moveToFirst()) {
            final long _tmpSticker_collection_id;
            _tmpSticker_collection_id = _cursor.getLong(_cursorIndexOfStickerCollectionId);
            final String _tmpSticker_collection_name;
            if (_cursor.isNull(_cursorIndexOfStickerCollectionName)) {
              _tmpSticker_collection_name = null;
            } else {
              _tmpSticker_collection_name = _cursor.getString(_cursorIndexOfStickerCollectionName);
            }
            final long _tmpSticker_id;
            _tmpSticker_id = _cursor.getLong(_cursorIndexOfStickerId);
            final String _tmpSticker_image_url;
            if (_cursor.isNull(_cursorIndexOfStickerImageUrl)) {
              _tmpSticker_image_url = null;
            } else {
              _tmpSticker_image_url = _cursor.getString(_cursorIndexOfStickerImageUrl);
            }
            _result = new StickerEntity(_tmpSticker_collection_id,_tmpSticker_collection_name,_tmpSticker_id,_tmpSticker_image_url);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to a long or a String.
    return Collections.emptyList();
  }
}
