/*
 * Implements the sticker-history DAO on top of Room, with each method taking a Continuation and
 * handing a Callable to CoroutinesRoom.execute, or to RoomDatabaseKt.withTransaction, which runs
 * the SQL and resumes the coroutine with the result. Writes go through insertion, update and
 * deletion adapters or shared statements that the constructor builds once and every later call
 * reuses. Each write runs inside beginTransaction, setTransactionSuccessful and endTransaction, so
 * a thrown exception leaves the transaction unmarked and its changes are rolled back. Reads
 * acquire a fresh RoomSQLiteQuery per call, map cursor columns by name into StickerHistoryEntity
 * objects, and release both cursor and query in a finally block.
 */
package com.meltavex.android.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.StickerHistoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class StickerHistoryDao_Impl implements StickerHistoryDao {
    /**
     * The one database that every adapter and statement below is bound to; all transactions begin
     * and end on it.
     */
    private final RoomDatabase db;
    private final EntityDeletionOrUpdateAdapter<StickerHistoryEntity> deletionAdapter;
    /**
     * Kept as a field so deleteSticker can acquire and release the same compiled statement across
     * calls instead of preparing the SQL each time.
     */
    private final SharedSQLiteStatement deleteStickerStatement;
    private final SharedSQLiteStatement clearStickerStatement;
    private final EntityInsertionAdapter<StickerHistoryEntity> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<StickerHistoryEntity> updateAdapter;

    public StickerHistoryDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<StickerHistoryEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a conflicting row be replaced rather than failing the insert.
                // nullif turns an id of 0 into NULL so the database picks the key; an entity with
                // id 0 gets a new row, while one with id 7 replaces the row whose id is 7.
                return "INSERT OR REPLACE INTO `StickerHistoryEntity` (`sticker_collection_id`,`sticker_collection_name`,`sticker_id`,`sticker_image_url`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, StickerHistoryEntity stickerHistoryEntity) {
                supportSQLiteStatement.bindLong(1, stickerHistoryEntity.getSticker_collection_id());
                // A null name is bound as SQL NULL, so the column stores NULL rather than a
                // string.
                if (stickerHistoryEntity.getSticker_collection_name() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, stickerHistoryEntity.getSticker_collection_name());
                }
                supportSQLiteStatement.bindLong(3, stickerHistoryEntity.getSticker_id());
                if (stickerHistoryEntity.getSticker_image_url() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, stickerHistoryEntity.getSticker_image_url());
                }
                // Bound as a plain long; the value 0 is mapped to NULL by nullif in the SQL, not
                // here.
                supportSQLiteStatement.bindLong(5, stickerHistoryEntity.getId());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<StickerHistoryEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // Matches on id alone, so the other fields of the passed entity are ignored, and
                // an entity whose id has no row deletes nothing.
                return "DELETE FROM `StickerHistoryEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, StickerHistoryEntity stickerHistoryEntity) {
                supportSQLiteStatement.bindLong(1, stickerHistoryEntity.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<StickerHistoryEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop the statement and raise an error
                // instead of silently skipping the row. Parameters 1 to 5 set the columns and
                // parameter 6 is the key in the WHERE clause.
                return "UPDATE OR ABORT `StickerHistoryEntity` SET `sticker_collection_id` = ?,`sticker_collection_name` = ?,`sticker_id` = ?,`sticker_image_url` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, StickerHistoryEntity stickerHistoryEntity) {
                supportSQLiteStatement.bindLong(1, stickerHistoryEntity.getSticker_collection_id());
                if (stickerHistoryEntity.getSticker_collection_name() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, stickerHistoryEntity.getSticker_collection_name());
                }
                supportSQLiteStatement.bindLong(3, stickerHistoryEntity.getSticker_id());
                if (stickerHistoryEntity.getSticker_image_url() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, stickerHistoryEntity.getSticker_image_url());
                }
                supportSQLiteStatement.bindLong(5, stickerHistoryEntity.getId());
                // The WHERE key is the same id that parameter 5 writes, so the row is found by its
                // id and that id stays unchanged.
                supportSQLiteStatement.bindLong(6, stickerHistoryEntity.getId());
            }
        };
        this.deleteStickerStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // Filters on sticker_id rather than id, so every row holding that sticker id is
                // removed, not just one.
                return "delete from stickerhistoryentity where sticker_id = ?";
            }
        };
        this.clearStickerStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // No WHERE clause, so every row in the table is deleted.
                return "delete from stickerhistoryentity";
            }
        };
    }

    /**
     * Returns an empty list because every column maps straight to a long or a string and needs no
     * type converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public final Object insertStickerHistory(final StickerHistoryEntity stickerHistoryEntity, Continuation<? super Unit> continuation) {
        // Runs the interface's default implementation inside a single transaction.
        return RoomDatabaseKt.withTransaction(this.db, new Function1<Continuation<? super Unit>, Object>() {
            @Override // kotlin.jvm.functions.Function1
            public final Object invoke(Continuation<? super Unit> transactionContinuation) {
                // Passes this instance to the default body, so any DAO calls it makes back into
                // this class run with the continuation that withTransaction supplies.
                return StickerHistoryDao.DefaultImpls.insertStickerHistory(StickerHistoryDao_Impl.this, stickerHistoryEntity, transactionContinuation);
            }
        }, continuation);
    }

    @Override
    public final Object delete(final StickerHistoryEntity stickerHistoryEntity, Continuation<? super Integer> continuation) {
        // The second argument, true, asks Room to run the callable as a transaction, and the
        // callable also opens its own transaction around the delete.
        return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                StickerHistoryDao_Impl.this.db.beginTransaction();
                try {
                    // handle returns the number of rows removed, which is 0 when no row has the
                    // entity's id and 1 when one does.
                    int handle = StickerHistoryDao_Impl.this.deletionAdapter.handle(stickerHistoryEntity) + 0;
                    StickerHistoryDao_Impl.this.db.setTransactionSuccessful();
                    return Integer.valueOf(handle);
                } finally {
                    // endTransaction sits in finally so the transaction is always closed. If
                    // handle throws, setTransactionSuccessful was never reached and the delete is
                    // rolled back.
                    StickerHistoryDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object insert(final StickerHistoryEntity stickerHistoryEntity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public Long call() throws Exception {
                StickerHistoryDao_Impl.this.db.beginTransaction();
                try {
                    // Returns the row id of the written row; with OR REPLACE this is also the case
                    // when an existing row with the same id was replaced.
                    long insertAndReturnId = StickerHistoryDao_Impl.this.insertionAdapter.insertAndReturnId(stickerHistoryEntity);
                    StickerHistoryDao_Impl.this.db.setTransactionSuccessful();
                    return Long.valueOf(insertAndReturnId);
                } finally {
                    StickerHistoryDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object update(final StickerHistoryEntity stickerHistoryEntity, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                StickerHistoryDao_Impl.this.db.beginTransaction();
                try {
                    // The count is 0 when no row has the entity's id, since the WHERE clause then
                    // matches nothing.
                    int handle = StickerHistoryDao_Impl.this.updateAdapter.handle(stickerHistoryEntity) + 0;
                    StickerHistoryDao_Impl.this.db.setTransactionSuccessful();
                    return Integer.valueOf(handle);
                } finally {
                    StickerHistoryDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object delete(final List<? extends StickerHistoryEntity> stickerHistoryEntities, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                StickerHistoryDao_Impl.this.db.beginTransaction();
                try {
                    // handleMultiple runs the delete once per entity and adds up the counts. For a
                    // list of three where one id has no row, the result is 2. Because all deletes
                    // share one transaction, an exception part way through undoes the earlier ones
                    // too.
                    int handleMultiple = StickerHistoryDao_Impl.this.deletionAdapter.handleMultiple(stickerHistoryEntities) + 0;
                    StickerHistoryDao_Impl.this.db.setTransactionSuccessful();
                    return Integer.valueOf(handleMultiple);
                } finally {
                    StickerHistoryDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object insert(final List<? extends StickerHistoryEntity> stickerHistoryEntities, Continuation<? super List<Long>> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<List<Long>>() {
            @Override // java.util.concurrent.Callable
            public List<Long> call() throws Exception {
                StickerHistoryDao_Impl.this.db.beginTransaction();
                try {
                    // One row id per entity, in the same order as the input list, all written
                    // inside a single transaction.
                    List<Long> insertAndReturnIdsList = StickerHistoryDao_Impl.this.insertionAdapter.insertAndReturnIdsList(stickerHistoryEntities);
                    StickerHistoryDao_Impl.this.db.setTransactionSuccessful();
                    return insertAndReturnIdsList;
                } finally {
                    StickerHistoryDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object update(final List<? extends StickerHistoryEntity> stickerHistoryEntities, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                StickerHistoryDao_Impl.this.db.beginTransaction();
                try {
                    // Sum of the rows changed by each entity's update; entities whose id has no
                    // row add 0.
                    int handleMultiple = StickerHistoryDao_Impl.this.updateAdapter.handleMultiple(stickerHistoryEntities) + 0;
                    StickerHistoryDao_Impl.this.db.setTransactionSuccessful();
                    return Integer.valueOf(handleMultiple);
                } finally {
                    StickerHistoryDao_Impl.this.db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object getDataCount(Continuation<? super Integer> continuation) {
        // COUNT over sticker_id counts only rows where that column is not NULL. The query is
        // acquired here and released inside the callable's finally block.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(sticker_id) FROM stickerhistoryentity", 0);
        // The CancellationSignal lets Room abort the running query if the calling coroutine is
        // cancelled.
        return CoroutinesRoom.execute(this.db, true, new CancellationSignal(), new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Integer count = null;
                Cursor query = StickerHistoryDao_Impl.this.db.query(acquire, null);
                try {
                    // On an empty table COUNT still returns one row holding 0, so the result is 0.
                    // Null is returned only if the cursor has no row or that value is NULL.
                    if (query.moveToFirst() && !query.isNull(0)) {
                        count = Integer.valueOf(query.getInt(0));
                    }
                    return count;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public final Object clearSticker(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // Acquired before the transaction and released in finally after endTransaction, so
                // the shared statement goes back even when the delete throws.
                SupportSQLiteStatement acquire = StickerHistoryDao_Impl.this.clearStickerStatement.acquire();
                StickerHistoryDao_Impl.this.db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    StickerHistoryDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    StickerHistoryDao_Impl.this.db.endTransaction();
                    StickerHistoryDao_Impl.this.clearStickerStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public final Object getStickers(Continuation<? super List<StickerHistoryEntity>> continuation) {
        // Sorted by descending id, so rows with ids 3, 7 and 5 come back in the order 7, 5, 3.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from stickerhistoryentity order by id desc", 0);
        return CoroutinesRoom.execute(this.db, true, new CancellationSignal(), new Callable<List<StickerHistoryEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<StickerHistoryEntity> call() throws Exception {
                Cursor query = StickerHistoryDao_Impl.this.db.query(acquire, null);
                try {
                    // Each column index is looked up by name once, before the loop;
                    // getColumnIndexOrThrow raises an error if the result set lacks that column.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "sticker_collection_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sticker_collection_name");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sticker_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "sticker_image_url");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    // Sized to the cursor's row count so the list does not have to grow while it
                    // is filled.
                    ArrayList<StickerHistoryEntity> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        long collectionId = query.getLong(columnIndexOrThrow);
                        // A NULL name or url becomes a null field instead of being read as a
                        // string.
                        String collectionName = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        long stickerId = query.getLong(columnIndexOrThrow3);
                        String imageUrl = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                        // The constructor takes no id, so the id is set afterwards from its own
                        // column; without this step every entity would carry its default id.
                        StickerHistoryEntity stickerHistoryEntity = new StickerHistoryEntity(collectionId, collectionName, stickerId, imageUrl);
                        stickerHistoryEntity.setId(query.getLong(columnIndexOrThrow5));
                        arrayList.add(stickerHistoryEntity);
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public final Object deleteSticker(final long sticker_id, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement acquire = StickerHistoryDao_Impl.this.deleteStickerStatement.acquire();
                // The sticker id is bound on the acquired statement before the transaction opens,
                // and the statement is released in the finally block below.
                acquire.bindLong(1, sticker_id);
                StickerHistoryDao_Impl.this.db.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    StickerHistoryDao_Impl.this.db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    StickerHistoryDao_Impl.this.db.endTransaction();
                    StickerHistoryDao_Impl.this.deleteStickerStatement.release(acquire);
                }
            }
        }, continuation);
    }

    @Override
    public final Object find(long stickerId, Continuation<? super StickerHistoryEntity> continuation) {
        // No LIMIT clause is used, and moveToFirst reads only the first row, so when several rows
        // share a sticker id just one of them is returned, in no order the SQL guarantees.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM stickerhistoryentity WHERE sticker_id = ?", 1);
        acquire.bindLong(1, stickerId);
        return CoroutinesRoom.execute(this.db, true, new CancellationSignal(), new Callable<StickerHistoryEntity>() {
            @Override // java.util.concurrent.Callable
            public StickerHistoryEntity call() throws Exception {
                // Starts as null so that a NULL url column leaves the entity's url null, and the
                // entity stays null when no row matches.
                String imageUrl = null;
                StickerHistoryEntity stickerHistoryEntity = null;
                Cursor query = StickerHistoryDao_Impl.this.db.query(acquire, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "sticker_collection_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "sticker_collection_name");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "sticker_id");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "sticker_image_url");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "id");
                    // When the cursor is empty the method returns null instead of throwing, so
                    // callers must handle a missing sticker.
                    if (query.moveToFirst()) {
                        long collectionId = query.getLong(columnIndexOrThrow);
                        String collectionName = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        long foundStickerId = query.getLong(columnIndexOrThrow3);
                        if (!query.isNull(columnIndexOrThrow4)) {
                            imageUrl = query.getString(columnIndexOrThrow4);
                        }
                        StickerHistoryEntity foundEntity = new StickerHistoryEntity(collectionId, collectionName, foundStickerId, imageUrl);
                        // As in getStickers, the id is read from its own column and set after
                        // construction.
                        foundEntity.setId(query.getLong(columnIndexOrThrow5));
                        stickerHistoryEntity = foundEntity;
                    }
                    return stickerHistoryEntity;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }
}
