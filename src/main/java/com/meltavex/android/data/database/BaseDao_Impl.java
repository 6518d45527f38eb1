/*
 * Holds the insert, update and delete adapters that a concrete DAO passes in, and runs each write
 * through inTransaction. inTransaction hands the work to Room's coroutine executor with an
 * explicit begin, commit and end around it. Subclasses build their own shared statements with
 * statement and run them through executeStatement, which binds arguments by position inside the
 * same kind of transaction. The database field is open to subclasses for their read queries.
 */
package com.meltavex.android.data.database;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The BaseDao writes shared by ConversationDao_Impl, HashtagTrendingDao_Impl and PickGifDao_Impl.
 * Each write runs in its own transaction, so a failing row of a list rolls back the whole list.
 */
abstract class BaseDao_Impl<T> implements BaseDao<T> {
    protected final RoomDatabase __db;
    private final EntityInsertionAdapter<T> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<T> __updateAdapter;
    private final EntityDeletionOrUpdateAdapter<T> __deletionAdapter;

    BaseDao_Impl(RoomDatabase __db, EntityInsertionAdapter<T> insertionAdapter,
                 EntityDeletionOrUpdateAdapter<T> updateAdapter, EntityDeletionOrUpdateAdapter<T> deletionAdapter) {
        this.__db = __db;
        this.__insertionAdapter = insertionAdapter;
        this.__updateAdapter = updateAdapter;
        this.__deletionAdapter = deletionAdapter;
    }

    /**
     * An exception from body skips setTransactionSuccessful, so endTransaction rolls the work back
     * and the exception reaches the caller's coroutine. The Object return follows the Kotlin
     * suspend convention: either the result or a suspension marker.
     */
    private <R> Object inTransaction(final Callable<R> body, Continuation<? super R> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<R>() {
            @Override
            public R call() throws Exception {
                __db.beginTransaction();
                try {
                    R _result = body.call();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final T obj, Continuation<? super Long> continuation) {
        // Yields the rowid of the inserted row as a Long.
        return inTransaction(() -> __insertionAdapter.insertAndReturnId(obj), continuation);
    }

    @Override
    public Object insert(final List<? extends T> obj, Continuation<? super List<Long>> continuation) {
        // The ids come back in the same order as the list.
        return inTransaction(() -> __insertionAdapter.insertAndReturnIdsList(obj), continuation);
    }

    @Override
    public Object update(final T obj, Continuation<? super Integer> continuation) {
        // Yields the number of rows changed, which is 0 when no row has the entity's key.
        return inTransaction(() -> __updateAdapter.handle(obj), continuation);
    }

    @Override
    public Object update(final List<? extends T> obj, Continuation<? super Integer> continuation) {
        // handleMultiple adds up the changed-row counts of all the entities.
        return inTransaction(() -> __updateAdapter.handleMultiple(obj), continuation);
    }

    @Override
    public Object delete(final T obj, Continuation<? super Integer> continuation) {
        return inTransaction(() -> __deletionAdapter.handle(obj), continuation);
    }

    @Override
    public Object delete(final List<? extends T> obj, Continuation<? super Integer> continuation) {
        return inTransaction(() -> __deletionAdapter.handleMultiple(obj), continuation);
    }

    /**
     * Runs a shared statement in a transaction, binding args in order (a Long or a String each).
     */
    Object executeStatement(final SharedSQLiteStatement shared, Continuation<? super Unit> continuation,
                            final Object... args) {
        return inTransaction(() -> {
            final SupportSQLiteStatement _stmt = shared.acquire();
            try {
                // SQLite bind positions start at 1, so args[0] fills the first placeholder. In
                // updateConversation's UPDATE that is the data JSON, then the id.
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof Long) {
                        _stmt.bindLong(i + 1, (Long) args[i]);
                    } else {
                        _stmt.bindString(i + 1, (String) args[i]);
                    }
                }
                _stmt.executeUpdateDelete();
                return Unit.INSTANCE;
            } finally {
                // Hands the compiled statement back to shared so the next call can reuse it. This
                // runs even when binding or executing throws.
                shared.release(_stmt);
            }
        }, continuation);
    }

    /**
     * A statement with fixed SQL for executeStatement.
     */
    static SharedSQLiteStatement statement(RoomDatabase db, final String sql) {
        // The SQL is fixed at creation, so every acquire of this statement runs the same text.
        return new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return sql;
            }
        };
    }
}
