/*
 * Stores HomeMangaRecommendation rows for Room without extending BaseDao_Impl. It keeps its own
 * insertion adapter and its own transactional execute for the two fixed DELETE statements, and
 * borrows only BaseDao_Impl.statement to build them. Reads of the row count, a single id and the
 * full table run on Room's coroutine executor outside a transaction. The last two share readRows
 * to turn rows into HomeMangaRecommendation objects.
 */
package com.meltavex.android.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.database.HomeMangaRecommendation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access to the HomeMangaRecommendation table; manga_list holds the kotlinx JSON of the list,
 * made and read by Converters.
 */
public final class MangaRecommendationDao_Impl implements MangaRecommendationDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<HomeMangaRecommendation> __insertionAdapterOfHomeMangaRecommendation;
    private final SharedSQLiteStatement __preparedStmtOfClearAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteOldestRow;
    /**
     * Unlike in the BaseDao_Impl subclasses, the adapter here is created in the constructor body,
     * so a per-instance converter can serve it.
     */
    private final Converters __converters = new Converters();

    public MangaRecommendationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHomeMangaRecommendation = new EntityInsertionAdapter<HomeMangaRecommendation>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE keeps the stored row when the id is already there.
                return "INSERT OR IGNORE INTO `HomeMangaRecommendation` (`id`,`name`,`manga_list`,`timestamp`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HomeMangaRecommendation entity) {
                // Positions follow the column list: id, name, the manga list as converter-made
                // text, then timestamp.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getName());
                statement.bindString(3, __converters.toListOfMangaRecommendation(entity.getManga_list()));
                statement.bindLong(4, entity.getTimestamp());
            }
        };
        // The oldest row is the one with the smallest id.
        this.__preparedStmtOfDeleteOldestRow = BaseDao_Impl.statement(__db, "DELETE FROM HomeMangaRecommendation WHERE id IN (SELECT id FROM HomeMangaRecommendation ORDER BY id LIMIT 1)");
        this.__preparedStmtOfClearAll = BaseDao_Impl.statement(__db, "DELETE FROM HomeMangaRecommendation");
    }

    @Override
    public Object insert(final HomeMangaRecommendation model, Continuation<? super Unit> continuation) {
        // Each insert is its own transaction, run by Room's coroutine executor with the
        // transaction flag set.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    // Nothing is returned, so an ignored duplicate id and a newly added row look
                    // the same to the caller.
                    __insertionAdapterOfHomeMangaRecommendation.insert(model);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insertMangaRecommendation(final HomeMangaRecommendation model, Continuation<? super Unit> continuation) {
        // Runs the interface's default implementation inside a database transaction.
        return RoomDatabaseKt.withTransaction(__db,
                __cont -> MangaRecommendationDao.DefaultImpls.insertMangaRecommendation(this, model, __cont),
                continuation);
    }

    @Override
    public Object deleteOldestRow(Continuation<? super Unit> continuation) {
        // Deletes at most one row per call.
        return execute(__preparedStmtOfDeleteOldestRow, continuation);
    }

    @Override
    public Object clearAll(Continuation<? super Unit> continuation) {
        return execute(__preparedStmtOfClearAll, continuation);
    }

    /**
     * Both statements run here have no placeholders, so nothing is bound before executing.
     */
    private Object execute(final SharedSQLiteStatement shared, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The statement is acquired before the transaction begins and released after it
                // ends, so it is handed back on both commit and rollback.
                final SupportSQLiteStatement _stmt = shared.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    shared.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getMangaRecommendationCount(Continuation<? super Integer> continuation) {
        // COUNT(id) counts the rows whose id is not null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM HomeMangaRecommendation", 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() {
                final Cursor _cursor = __db.query(_statement, null);
                try {
                    // COUNT always returns one row, 0 for an empty table.
                    return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object find(final long id, Continuation<? super HomeMangaRecommendation> continuation) {
        // The bound id with LIMIT 1. The caller gets null when no row has that id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM HomeMangaRecommendation WHERE id = ? LIMIT 1", 1);
        _statement.bindLong(1, id);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<HomeMangaRecommendation>() {
            @Override
            public HomeMangaRecommendation call() {
                List<HomeMangaRecommendation> _rows = readRows(_statement);
                return _rows.isEmpty() ? null : _rows.get(0);
            }
        }, continuation);
    }

    @Override
    public Object getMangaRecommendation(Continuation<? super List<HomeMangaRecommendation>> continuation) {
        // There is no ORDER BY, so rows come in whatever order SQLite yields them.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM HomeMangaRecommendation", 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HomeMangaRecommendation>>() {
            @Override
            public List<HomeMangaRecommendation> call() {
                return readRows(_statement);
            }
        }, continuation);
    }

    /**
     * Reads every row of the query and releases it.
     */
    private List<HomeMangaRecommendation> readRows(final RoomSQLiteQuery _statement) {
        final Cursor _cursor = __db.query(_statement, null);
        try {
            // Indices are looked up by name once per query. Each row's manga_list text is parsed
            // back through the converters.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMangaList = CursorUtil.getColumnIndexOrThrow(_cursor, "manga_list");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            final List<HomeMangaRecommendation> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new HomeMangaRecommendation(
                        _cursor.getLong(_cursorIndexOfId),
                        _cursor.getString(_cursorIndexOfName),
                        __converters.fromListOfMangaRecommendation(_cursor.getString(_cursorIndexOfMangaList)),
                        _cursor.getLong(_cursorIndexOfTimestamp)));
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when parsing a row throws. The
            // query cannot be used after this.
            _cursor.close();
            _statement.release();
        }
    }
}
