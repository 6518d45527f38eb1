/*
 * Records picked GIFs for Room. Each pick becomes a GifItemEntity row holding a serialised
 * GifItem, written through the parent's transactional adapters. getRecentGifs decodes only that
 * stored column and returns GifItem objects, not entities. clearAll empties the table with one
 * shared statement.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.meltavex.android.model.post.GifItem;
import com.meltavex.android.model.post.GifItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room access to the GifItemEntity table, the recently picked GIFs. gifItem holds the Gson JSON
 * of the GifItem, made and read by Converters.
 */
public final class PickGifDao_Impl extends BaseDao_Impl<GifItemEntity> implements PickGifDao {
    /**
     * Static so that the adapters, created inside the super call before this object exists, can
     * reach it.
     */
    private static final Converters __converters = new Converters();
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public PickGifDao_Impl(RoomDatabase __db) {
        super(__db, new EntityInsertionAdapter<GifItemEntity>(__db) {
            @Override
            public String createQuery() {
                // id 0 turns into NULL, so SQLite gives a new row the next key.
                return "INSERT OR REPLACE INTO `GifItemEntity` (`gifItem`,`id`) VALUES (?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GifItemEntity entity) {
                // The serialised GIF binds at 1 and the id at 2. Through nullif, an id of 0 gets a
                // new key, while any other id replaces the row with that key.
                statement.bindString(1, __converters.toGifItem(entity.getGifItem()));
                statement.bindLong(2, entity.getId());
            }
        }, new EntityDeletionOrUpdateAdapter<GifItemEntity>(__db) {
            @Override
            public String createQuery() {
                // id is both set and matched, so bind gives it positions 2 and 3.
                return "UPDATE OR ABORT `GifItemEntity` SET `gifItem` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GifItemEntity entity) {
                statement.bindString(1, __converters.toGifItem(entity.getGifItem()));
                statement.bindLong(2, entity.getId());
                statement.bindLong(3, entity.getId());
            }
        }, new EntityDeletionOrUpdateAdapter<GifItemEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `GifItemEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GifItemEntity entity) {
                // Deletion matches on the id alone.
                statement.bindLong(1, entity.getId());
            }
        });
        this.__preparedStmtOfClearAll = statement(__db, "DELETE FROM GifItemEntity");
    }

    @Override
    public Object clearAll(Continuation<? super Unit> continuation) {
        return executeStatement(__preparedStmtOfClearAll, continuation);
    }

    @Override
    public Object getRecentGifs(Continuation<? super List<GifItem>> continuation) {
        // The table keeps no timestamp; the growing id gives the pick order, newest first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT gifItem FROM GifItemEntity ORDER BY id DESC LIMIT ?", 1);
        // The limit is bound as a parameter of 40. With ids 1 to 50 stored, ids 50 down to 11 come
        // back.
        _statement.bindLong(1, 40);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GifItem>>() {
            @Override
            public List<GifItem> call() {
                final Cursor _cursor = __db.query(_statement, null);
                try {
                    final List<GifItem> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Only gifItem is selected, so column 0 is decoded back into a GifItem and
                        // the id is not returned.
                        _result.add(__converters.fromGifItem(_cursor.getString(0)));
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query released even when decoding throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
