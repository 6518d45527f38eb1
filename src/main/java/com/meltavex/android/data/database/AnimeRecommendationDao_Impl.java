/*
 * Implements the Room data-access layer for the homeanimerecommendation table, whose anime_list
 * column holds each row's list of Anime as a string produced by the Converters instance. Writes
 * run through CoroutinesRoom.execute with its transaction flag set, and each one opens, marks
 * successful and ends its own transaction. Reads run outside a transaction with a
 * CancellationSignal, so cancelling the calling coroutine can abort the query. The delete-oldest
 * and clear-all statements are shared objects: each call acquires one, uses it and releases it in
 * a finally block. insertAnimeRecommendation instead hands the interface's default implementation
 * to Room's withTransaction.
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

import com.meltavex.android.model.database.HomeAnimeRecommendation;
import com.meltavex.android.model.epoxy.Anime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class AnimeRecommendationDao_Impl implements AnimeRecommendationDao {
    private final RoomDatabase __db;
    /**
     * Uses INSERT OR REPLACE, so inserting a row that conflicts with an existing one overwrites
     * that row instead of failing.
     */
    private final EntityInsertionAdapter<HomeAnimeRecommendation> __insertionAdapterOfHomeAnimeRecommendation;
    private final SharedSQLiteStatement __preparedStmtOfClearAll;
    private final SharedSQLiteStatement __preparedStmtOfDeleteOldestRow;
    /**
     * The same converter turns the list into text when binding inserts and back into a list when
     * reading cursors, so both directions must stay in step.
     */
    private final Converters __converters = new Converters();

    /**
     * Reports no converter classes that must be supplied from outside, because Converters is
     * constructed directly in the field above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public AnimeRecommendationDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHomeAnimeRecommendation = new EntityInsertionAdapter<HomeAnimeRecommendation>(__db) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                return "INSERT OR REPLACE INTO `HomeAnimeRecommendation` (`id`,`name`,`anime_list`,`timestamp`) VALUES (?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, HomeAnimeRecommendation entity) {
                statement.bindLong(1, entity.getId());
                // bindString only ever receives a non-null value; a null name is written as SQL
                // NULL.
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                // The converter's string result may be null, and in that case the column is stored
                // as NULL.
                String _tmp = AnimeRecommendationDao_Impl.this.__converters.toListOfAnimeRecommendation(entity.getAnime_list());
                if (_tmp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, _tmp);
                }
                statement.bindLong(4, entity.getTimestamp());
            }
        };
        // These shared statements are compiled once and reused, so every acquire must be paired
        // with a release.
        this.__preparedStmtOfDeleteOldestRow = new DeleteOldestRowStatement(__db);
        this.__preparedStmtOfClearAll = new ClearAllStatement(__db);
    }

    @Override // com.meltavex.android.data.database.AnimeRecommendationDao
    public Object insert(final HomeAnimeRecommendation room, Continuation<? super Unit> continuation) {
        // The true flag asks Room to run this callable as a transactional write, and the explicit
        // begin and end calls wrap the single insert.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                AnimeRecommendationDao_Impl.this.__db.beginTransaction();
                try {
                    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in
                    // the finally block rolls the insert back.
                    AnimeRecommendationDao_Impl.this.__insertionAdapterOfHomeAnimeRecommendation.insert(room);
                    AnimeRecommendationDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AnimeRecommendationDao_Impl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // com.meltavex.android.data.database.AnimeRecommendationDao
    public Object insertAnimeRecommendation(final HomeAnimeRecommendation model, Continuation<? super Unit> continuation) {
        // Runs the interface's default implementation inside a database transaction
        return RoomDatabaseKt.withTransaction(this.__db,
                __continuation -> AnimeRecommendationDao.DefaultImpls.insertAnimeRecommendation(this, model, __continuation),
                continuation);
    }

    @Override // com.meltavex.android.data.database.AnimeRecommendationDao
    public Object deleteOldestRow(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                // The statement is acquired before the transaction begins and released after it
                // ends, so it is returned to the pool even when the delete throws.
                SupportSQLiteStatement stmt = AnimeRecommendationDao_Impl.this.__preparedStmtOfDeleteOldestRow.acquire();
                AnimeRecommendationDao_Impl.this.__db.beginTransaction();
                try {
                    // This removes the row chosen by earliest timestamp; on an empty table nothing
                    // is deleted and no error is raised.
                    stmt.executeUpdateDelete();
                    AnimeRecommendationDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AnimeRecommendationDao_Impl.this.__db.endTransaction();
                    AnimeRecommendationDao_Impl.this.__preparedStmtOfDeleteOldestRow.release(stmt);
                }
            }
        }, continuation);
    }

    @Override // com.meltavex.android.data.database.AnimeRecommendationDao
    public Object clearAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() throws Exception {
                SupportSQLiteStatement stmt = AnimeRecommendationDao_Impl.this.__preparedStmtOfClearAll.acquire();
                AnimeRecommendationDao_Impl.this.__db.beginTransaction();
                try {
                    // This deletes every row in the table, using the same acquire, transaction and
                    // release pattern as deleteOldestRow.
                    stmt.executeUpdateDelete();
                    AnimeRecommendationDao_Impl.this.__db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AnimeRecommendationDao_Impl.this.__db.endTransaction();
                    AnimeRecommendationDao_Impl.this.__preparedStmtOfClearAll.release(stmt);
                }
            }
        }, continuation);
    }

    @Override // com.meltavex.android.data.database.AnimeRecommendationDao
    public Object find(long id, Continuation<? super HomeAnimeRecommendation> continuation) {
        // The query object is taken from Room's pool here and released only in the callable's
        // finally block, after its cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from homeanimerecommendation where id = ?", 1);
        _statement.bindLong(1, id);
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // The false flag keeps this read out of a transaction; the signal lets coroutine
        // cancellation interrupt the running query.
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<HomeAnimeRecommendation>() {
            @Override // java.util.concurrent.Callable
            public HomeAnimeRecommendation call() throws Exception {
                String _tmp;
                HomeAnimeRecommendation _result = null;
                Cursor _cursor = AnimeRecommendationDao_Impl.this.__db.query(_statement, null);
                try {
                    // getColumnIndexOrThrow fails loudly if a column is missing, rather than
                    // letting later calls read the wrong index.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfAnimeList = CursorUtil.getColumnIndexOrThrow(_cursor, "anime_list");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    // Only the first row is read. If no row has this id, the method returns null
                    // instead of throwing.
                    if (_cursor.moveToFirst()) {
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                        if (_cursor.isNull(_cursorIndexOfAnimeList)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfAnimeList);
                        }
                        // The converter receives null when anime_list is NULL, and whatever it
                        // returns goes straight into the constructor.
                        List<Anime> _tmpAnime_list = AnimeRecommendationDao_Impl.this.__converters.fromListOfAnimeRecommendation(_tmp);
                        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _result = new HomeAnimeRecommendation(_tmpId, _tmpName, _tmpAnime_list, _tmpTimestamp);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override // com.meltavex.android.data.database.AnimeRecommendationDao
    public Object getAnimeRecommendation(Continuation<? super List<HomeAnimeRecommendation>> continuation) {
        // Rows come back in ascending id order, not timestamp order, so the list order need not
        // match the age that deleteOldestRow uses.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from homeanimerecommendation order by id asc", 0);
        final CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<HomeAnimeRecommendation>>() {
            @Override // java.util.concurrent.Callable
            public List<HomeAnimeRecommendation> call() throws Exception {
                Cursor _cursor = AnimeRecommendationDao_Impl.this.__db.query(_statement, null);
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    int _cursorIndexOfAnimeList = CursorUtil.getColumnIndexOrThrow(_cursor, "anime_list");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    // The list is presized to the row count; an empty table yields an empty list,
                    // never null.
                    List<HomeAnimeRecommendation> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // _tmp is reset for each row, so a NULL anime_list cannot reuse the string
                        // read from the previous row.
                        String _tmp = null;
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                        if (!_cursor.isNull(_cursorIndexOfAnimeList)) {
                            _tmp = _cursor.getString(_cursorIndexOfAnimeList);
                        }
                        List<Anime> _tmpAnime_list = AnimeRecommendationDao_Impl.this.__converters.fromListOfAnimeRecommendation(_tmp);
                        long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _result.add(new HomeAnimeRecommendation(_tmpId, _tmpName, _tmpAnime_list, _tmpTimestamp));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override // com.meltavex.android.data.database.AnimeRecommendationDao
    public Object getAnimeRecommendationCount(Continuation<? super Integer> continuation) {
        // count(*) always produces exactly one row, for example 0 on an empty table or 3 after
        // three inserts.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select count(*) from homeanimerecommendation", 0);
        final CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() throws Exception {
                Integer _result = null;
                Cursor _cursor = AnimeRecommendationDao_Impl.this.__db.query(_statement, null);
                try {
                    // The null branches exist for the general result shape, but with count(*) the
                    // value is always a non-null integer.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = Integer.valueOf(_cursor.getInt(0));
                        }
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
