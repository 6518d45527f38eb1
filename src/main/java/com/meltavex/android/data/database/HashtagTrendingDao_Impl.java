/*
 * Stores and reads HashtagTrendingItem rows for Room. Inserts, updates and deletes go through the
 * parent's transactional adapters built here. clearAll runs one shared DELETE through
 * executeStatement. getTrendingHashtag reads the whole table on Room's coroutine executor outside
 * a transaction and builds one item per row.
 */
package com.meltavex.android.data.database;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.HashtagTrendingItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access to the HashtagTrendingItem table, keyed by hashtag_id.
 */
public final class HashtagTrendingDao_Impl extends BaseDao_Impl<HashtagTrendingItem> implements HashtagTrendingDao {
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public HashtagTrendingDao_Impl(RoomDatabase __db) {
        super(__db, new EntityInsertionAdapter<HashtagTrendingItem>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means that inserting an item whose hashtag_id already exists
                // overwrites its topic and count instead of failing.
                return "INSERT OR REPLACE INTO `HashtagTrendingItem` (`hashtag_id`,`hashtag_topic`,`hashtag_count`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HashtagTrendingItem entity) {
                // Bind positions follow the column list: id, topic, count.
                statement.bindLong(1, entity.getHashtag_id());
                statement.bindString(2, entity.getHashtag_topic());
                statement.bindLong(3, entity.getHashtag_count());
            }
        }, new EntityDeletionOrUpdateAdapter<HashtagTrendingItem>(__db) {
            @Override
            public String createQuery() {
                // hashtag_id appears in both SET and WHERE, so bind gives it positions 1 and 4.
                return "UPDATE OR ABORT `HashtagTrendingItem` SET `hashtag_id` = ?,`hashtag_topic` = ?,`hashtag_count` = ? WHERE `hashtag_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HashtagTrendingItem entity) {
                statement.bindLong(1, entity.getHashtag_id());
                statement.bindString(2, entity.getHashtag_topic());
                statement.bindLong(3, entity.getHashtag_count());
                statement.bindLong(4, entity.getHashtag_id());
            }
        }, new EntityDeletionOrUpdateAdapter<HashtagTrendingItem>(__db) {
            @Override
            public String createQuery() {
                // Only hashtag_id is bound, so the passed item's topic and count play no part.
                return "DELETE FROM `HashtagTrendingItem` WHERE `hashtag_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HashtagTrendingItem entity) {
                statement.bindLong(1, entity.getHashtag_id());
            }
        });
        // A single statement with no placeholders, reused on each clearAll.
        this.__preparedStmtOfClearAll = statement(__db, "DELETE FROM HashtagTrendingItem");
    }

    @Override
    public Object clearAll(Continuation<? super Unit> continuation) {
        // No arguments are passed, so executeStatement's bind loop does nothing.
        return executeStatement(__preparedStmtOfClearAll, continuation);
    }

    @Override
    public Object getTrendingHashtag(Continuation<? super List<HashtagTrendingItem>> continuation) {
        // The query takes zero arguments and has no ORDER BY, so items come back in whatever order
        // SQLite yields them. An empty table gives an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM HashtagTrendingItem", 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HashtagTrendingItem>>() {
            @Override
            public List<HashtagTrendingItem> call() {
                final Cursor _cursor = __db.query(_statement, null);
                try {
                    // Columns are located by name before the loop, and a missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "hashtag_id");
                    final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "hashtag_topic");
                    final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "hashtag_count");
                    final List<HashtagTrendingItem> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Each row becomes one item, built from id, topic and count in that order.
                        _result.add(new HashtagTrendingItem(_cursor.getLong(_cursorIndexOfId),
                                _cursor.getString(_cursorIndexOfTopic), _cursor.getInt(_cursorIndexOfCount)));
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query released even when reading a row throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
