/*
 * Maps ConversationEntity rows to and from SQLite for Room. The parent class runs the key-based
 * insert, update and delete adapters built in the constructor. The fixed statements for clearing,
 * removing and rewriting data go through executeStatement. Each read acquires a RoomSQLiteQuery,
 * binds it and runs it on Room's coroutine executor outside a transaction. readRows then turns the
 * cursor into entities and releases the query.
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

import com.meltavex.android.model.ConversationData;
import com.meltavex.android.model.database.ConversationEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access to the ConversationEntity table. data holds the Gson JSON of ConversationData, made
 * and read by Converters.
 */
public final class ConversationDao_Impl extends BaseDao_Impl<ConversationEntity> implements ConversationDao {
    /**
     * Static so that the adapters, which are created as arguments of the super call before this
     * object exists, can reach it.
     */
    private static final Converters __converters = new Converters();
    private final SharedSQLiteStatement __preparedStmtOfClearAll;
    private final SharedSQLiteStatement __preparedStmtOfRemove;
    private final SharedSQLiteStatement __preparedStmtOfUpdateConversation;

    public ConversationDao_Impl(RoomDatabase __db) {
        // Columns bind in the order of the placeholders: id, created_at, then data serialised by
        // the converters.
        super(__db, new EntityInsertionAdapter<ConversationEntity>(__db) {
            @Override
            public String createQuery() {
                // conversation_id is the key, so inserting a known conversation replaces its row.
                return "INSERT OR REPLACE INTO `ConversationEntity` (`conversation_id`,`created_at`,`data`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConversationEntity entity) {
                statement.bindLong(1, entity.getConversation_id());
                statement.bindString(2, entity.getCreated_at());
                statement.bindString(3, __converters.toConversationModel(entity.getData()));
            }
        }, new EntityDeletionOrUpdateAdapter<ConversationEntity>(__db) {
            @Override
            public String createQuery() {
                // The key is both set and matched, so bind fills it at positions 1 and 4. OR ABORT
                // makes a constraint clash fail the statement, and the surrounding transaction
                // then rolls back.
                return "UPDATE OR ABORT `ConversationEntity` SET `conversation_id` = ?,`created_at` = ?,`data` = ? WHERE `conversation_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConversationEntity entity) {
                statement.bindLong(1, entity.getConversation_id());
                statement.bindString(2, entity.getCreated_at());
                statement.bindString(3, __converters.toConversationModel(entity.getData()));
                statement.bindLong(4, entity.getConversation_id());
            }
        }, new EntityDeletionOrUpdateAdapter<ConversationEntity>(__db) {
            @Override
            public String createQuery() {
                // Only the key is bound, so the other fields of the passed entity play no part in
                // deletion.
                return "DELETE FROM `ConversationEntity` WHERE `conversation_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConversationEntity entity) {
                statement.bindLong(1, entity.getConversation_id());
            }
        });
        // Each statement is kept for the DAO's lifetime and reused across calls through acquire
        // and release.
        this.__preparedStmtOfClearAll = statement(__db, "DELETE FROM ConversationEntity");
        this.__preparedStmtOfRemove = statement(__db, "DELETE FROM ConversationEntity WHERE conversation_id = ?");
        this.__preparedStmtOfUpdateConversation = statement(__db, "UPDATE ConversationEntity SET data = ? WHERE conversation_id = ?");
    }

    @Override
    public Object setAllAsRead(final long conversationId, Continuation<? super Unit> continuation) {
        // Runs the interface's default implementation inside one transaction.
        return RoomDatabaseKt.withTransaction(__db,
                __cont -> ConversationDao.DefaultImpls.setAllAsRead(ConversationDao_Impl.this, conversationId, __cont),
                continuation);
    }

    @Override
    public Object clearAll(Continuation<? super Unit> continuation) {
        return executeStatement(__preparedStmtOfClearAll, continuation);
    }

    @Override
    public Object remove(final long conversationId, Continuation<? super Unit> continuation) {
        // The long id is boxed into the varargs array as a Long, so executeStatement binds it with
        // bindLong at position 1.
        return executeStatement(__preparedStmtOfRemove, continuation, conversationId);
    }

    @Override
    public Object updateConversation(final long conversationId, final ConversationData conversationData, Continuation<? super Unit> continuation) {
        // Arguments follow the placeholders in the SQL: the serialised data first, then the id.
        return executeStatement(__preparedStmtOfUpdateConversation, continuation,
                __converters.toConversationModel(conversationData), conversationId);
    }

    @Override
    public Object getConversations(final int page, Continuation<? super List<ConversationEntity>> continuation) {
        // Pages of 18, page 1 first. The table keeps no message id column, so the newest
        // created_at comes first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ConversationEntity ORDER BY created_at DESC LIMIT 18 OFFSET 18 * (? - 1)", 1);
        // page goes into the offset expression. Page 1 gives OFFSET 0, and page 3 gives OFFSET 36,
        // which is rows 37 to 54.
        _statement.bindLong(1, page);
        return query(_statement, continuation);
    }

    @Override
    public Object find(final long conversationId, Continuation<? super ConversationEntity> continuation) {
        // LIMIT 1 stops at the first match. call then returns null when the list is empty.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ConversationEntity WHERE conversation_id = ? LIMIT 1", 1);
        _statement.bindLong(1, conversationId);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // The false flag runs the read outside a transaction. The CancellationSignal is handed to
        // Room together with the calling coroutine.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationEntity>() {
            @Override
            public ConversationEntity call() {
                List<ConversationEntity> _rows = readRows(_statement);
                return _rows.isEmpty() ? null : _rows.get(0);
            }
        }, continuation);
    }

    @Override
    public Object getAllConversation(final long conversationId, Continuation<? super List<ConversationEntity>> continuation) {
        // Returns every row with this id, in no set order, or an empty list when none match.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ConversationEntity WHERE conversation_id = ?", 1);
        _statement.bindLong(1, conversationId);
        return query(_statement, continuation);
    }

    /**
     * Shared by the list queries. The query passed in must already be bound, since readRows
     * releases it when done.
     */
    private Object query(final RoomSQLiteQuery _statement, Continuation<? super List<ConversationEntity>> continuation) {
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationEntity>>() {
            @Override
            public List<ConversationEntity> call() {
                return readRows(_statement);
            }
        }, continuation);
    }

    /**
     * Reads every row of the query and releases it.
     */
    private List<ConversationEntity> readRows(final RoomSQLiteQuery _statement) {
        final Cursor _cursor = __db.query(_statement, null);
        try {
            // Column positions are looked up by name once, so the loop does not depend on the
            // table's column order under SELECT *. A missing column throws.
            final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
            // getCount presizes the list to the number of rows.
            final List<ConversationEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new ConversationEntity(
                        _cursor.getLong(_cursorIndexOfConversationId),
                        _cursor.getString(_cursorIndexOfCreatedAt),
                        __converters.fromConversationModel(_cursor.getString(_cursorIndexOfData))));
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to Room's pool even when decoding a row
            // throws, so every call must acquire a fresh query.
            _cursor.close();
            _statement.release();
        }
    }
}
