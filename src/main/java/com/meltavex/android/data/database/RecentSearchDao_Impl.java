/*
 * Implements RecentSearchDao on a Room database for the RecentSearch table. The constructor builds
 * one insert adapter, one delete adapter and one update adapter, plus three shared SQL statements,
 * and every method below reuses them. The coroutine write methods run on Room's executor through
 * CoroutinesRoom.execute and wrap their work in begin/setTransactionSuccessful/endTransaction, so
 * a failure rolls the change back. find reads one row by search_id. getRecentSearches returns
 * LiveData that re-runs its query whenever the table is invalidated. insertOrUpdate delegates to
 * the interface's default method inside withTransaction.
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

import com.meltavex.android.model.database.RecentSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class RecentSearchDao_Impl implements RecentSearchDao {
  /**
   * The database that every adapter, shared statement and query in this class is bound to and runs
   * against.
   */
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR REPLACE, so a row that collides on a key constraint is replaced rather than
   * making the insert fail.
   */
  private final EntityInsertionAdapter<RecentSearch> __insertionAdapterOfRecentSearch;

  /**
   * Deletes by `_id` only; the entity's other fields play no part in matching.
   */
  private final EntityDeletionOrUpdateAdapter<RecentSearch> __deletionAdapterOfRecentSearch;

  private final EntityDeletionOrUpdateAdapter<RecentSearch> __updateAdapterOfRecentSearch;

  /**
   * Each shared statement is compiled once and handed out by acquire(); each caller must release()
   * it afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDate;

  private final SharedSQLiteStatement __preparedStmtOfRemove;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  public RecentSearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentSearch = new EntityInsertionAdapter<RecentSearch>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes an `_id` of 0 as NULL. For an integer primary key, that makes SQLite
        // assign a fresh id. For example, `_id` 0 is stored as NULL, while `_id` 12 is stored as
        // 12.
        return "INSERT OR REPLACE INTO `RecentSearch` (`search_id`,`text`,`type`,`not_yet_aired`,`just_info`,`date`,`_id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentSearch value) {
        // Bind indexes must follow the column order in createQuery: 1 is search_id and 7 is `_id`.
        stmt.bindLong(1, value.getSearch_id());
        // A null text is stored as SQL NULL through bindNull rather than being passed to
        // bindString.
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        stmt.bindLong(3, value.getType());
        final int _tmp;
        // Booleans are stored as the integers 1 and 0, and find/getRecentSearches turn them back
        // with a nonzero check.
        _tmp = value.getNot_yet_aired() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getJust_info() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getDate());
        stmt.bindLong(7, value.get_id());
      }
    };
    this.__deletionAdapterOfRecentSearch = new EntityDeletionOrUpdateAdapter<RecentSearch>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RecentSearch` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentSearch value) {
        stmt.bindLong(1, value.get_id());
      }
    };
    this.__updateAdapterOfRecentSearch = new EntityDeletionOrUpdateAdapter<RecentSearch>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement. The 8th placeholder is the
        // WHERE key, and it receives the same `_id` as the SET clause, so the row keeps its key.
        return "UPDATE OR ABORT `RecentSearch` SET `search_id` = ?,`text` = ?,`type` = ?,`not_yet_aired` = ?,`just_info` = ?,`date` = ?,`_id` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentSearch value) {
        stmt.bindLong(1, value.getSearch_id());
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        stmt.bindLong(3, value.getType());
        final int _tmp;
        _tmp = value.getNot_yet_aired() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getJust_info() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        stmt.bindLong(6, value.getDate());
        stmt.bindLong(7, value.get_id());
        // The entity's current `_id` selects which row gets the new values.
        stmt.bindLong(8, value.get_id());
      }
    };
    this.__preparedStmtOfUpdateDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on search_id rather than `_id`, so every row that shares the search_id gets the
        // new date.
        final String _query = "update recentsearch set date = ? where search_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Also keyed by search_id, so all rows with that value are deleted, not just one entity.
        final String _query = "delete from recentsearch where search_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole table.
        final String _query = "DELETE FROM recentsearch";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because every column maps to a long, int, boolean or String, so no type
   * converters are required.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object clearAll(final Continuation<? super Unit> continuation) {
    // The true argument asks Room to run the callable on its transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released in finally, so it
        // goes back for reuse even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          // Without this mark, endTransaction would roll the delete back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object insertOrUpdate(final RecentSearch model, final Continuation<? super Unit> continuation) {
    // Runs the interface's default insertOrUpdate inside a single transaction.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>(){
      // Passing transactionContinuation rather than continuation keeps the default method's DAO
      // calls inside the transaction opened by withTransaction.
      @Override
      public Object invoke(final Continuation<? super Unit> transactionContinuation) {
        return RecentSearchDao.DefaultImpls.insertOrUpdate(RecentSearchDao_Impl.this, model, transactionContinuation);
      }
    }, continuation);
  }

  @Override
  public Object find(final long search_id, final Continuation<? super RecentSearch> continuation) {
    final String _sql = "SELECT * FROM recentsearch WHERE search_id = ?";
    // Borrows a query object with one argument slot, which is filled with search_id below and
    // returned in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, search_id);
    // The signal lets Room cancel the running query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false argument means this read runs without a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<RecentSearch>() {
      @Override
      public RecentSearch call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          // Columns are looked up by name once before reading, so the order of SELECT * does not
          // matter. A missing column throws instead of reading the wrong field.
          final int _cursorIndexOfSearchId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_id");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfNotYetAired = CursorUtil.getColumnIndexOrThrow(_cursor, "not_yet_aired");
          final int _cursorIndexOfJustInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "just_info");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndex_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final RecentSearch _result;
          // Only the first row is read; if several rows share the search_id, the rest are ignored.
          // An empty result returns null.
          if(_cursor.moveToFirst()) {
            final long _tmpSearch_id;
            _tmpSearch_id = _cursor.getLong(_cursorIndexOfSearchId);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final boolean _tmpNot_yet_aired;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotYetAired);
            _tmpNot_yet_aired = _tmp != 0;
            final boolean _tmpJust_info;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfJustInfo);
            _tmpJust_info = _tmp_1 != 0;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            // The constructor has no `_id` parameter, so the key is set on the object afterwards.
            _result = new RecentSearch(_tmpSearch_id,_tmpText,_tmpType,_tmpNot_yet_aired,_tmpJust_info,_tmpDate);
            final long _tmp_id;
            _tmp_id = _cursor.getLong(_cursorIndex_id);
            _result.set_id(_tmp_id);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement in finally frees both even when reading
          // a column throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateDate(final long search_id, final long newDate,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDate.acquire();
        int _argIndex = 1;
        // The order follows the SQL: placeholder 1 is `date = ?` and placeholder 2 is `search_id =
        // ?`. Swapping them would write the id into date.
        _stmt.bindLong(_argIndex, newDate);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, search_id);
        __db.beginTransaction();
        try {
          // The number of affected rows is discarded, so a search_id that matches nothing
          // completes silently.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateDate.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object remove(final long search_id, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, search_id);
        __db.beginTransaction();
        try {
          // As with updateDate, deleting zero rows is not treated as an error.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemove.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final RecentSearch model, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handle returns the number of rows deleted: 1 when the `_id` exists, 0 when it does
          // not.
          _total += __deletionAdapterOfRecentSearch.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insert(final RecentSearch model, final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new rowid. When OR REPLACE removes a conflicting row, the id returned is
          // the one for the row just written.
          final Long _result = __insertionAdapterOfRecentSearch.insertAndReturnId(model);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final RecentSearch model, final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // The result is 1 if a row with the entity's `_id` was updated, 0 if none matched.
          _total += __updateAdapterOfRecentSearch.handle(model);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<RecentSearch>> getRecentSearches() {
    // Returns at most the five rows with the largest date, newest first; the order among rows with
    // equal dates is not fixed.
    final String _sql = "SELECT * FROM recentsearch order by date desc LIMIT 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs the callable whenever the recentsearch table is invalidated by a write, so
    // observers receive a fresh list after each insert, update or delete.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recentsearch"}, new Callable<List<RecentSearch>>() {
      @Override
      public List<RecentSearch> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfSearchId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_id");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfNotYetAired = CursorUtil.getColumnIndexOrThrow(_cursor, "not_yet_aired");
          final int _cursorIndexOfJustInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "just_info");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndex_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          // The list is sized to the cursor's row count, and an empty table yields an empty list,
          // not null.
          final List<RecentSearch> _result = new ArrayList<RecentSearch>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentSearch _item;
            final long _tmpSearch_id;
            _tmpSearch_id = _cursor.getLong(_cursorIndexOfSearchId);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final boolean _tmpNot_yet_aired;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNotYetAired);
            _tmpNot_yet_aired = _tmp != 0;
            final boolean _tmpJust_info;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfJustInfo);
            _tmpJust_info = _tmp_1 != 0;
            final long _tmpDate;
            _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            _item = new RecentSearch(_tmpSearch_id,_tmpText,_tmpType,_tmpNot_yet_aired,_tmpJust_info,_tmpDate);
            final long _tmp_id;
            _tmp_id = _cursor.getLong(_cursorIndex_id);
            _item.set_id(_tmp_id);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is reused on every re-run, so it is released only when this callable
      // itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insert(final List<? extends RecentSearch> models,
      final Continuation<? super List<Long>> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole batch shares one transaction. The ids come back in the same order as models,
          // and a failure on any element rolls back all of them.
          final List<Long> _result = __insertionAdapterOfRecentSearch.insertAndReturnIdsList(models);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final List<? extends RecentSearch> models,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // handleMultiple adds up the per-entity counts. For example, with three models of which
          // two `_id`s exist, the result is 2.
          _total += __updateAdapterOfRecentSearch.handleMultiple(models);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final List<? extends RecentSearch> models,
      final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          int _total = 0;
          // Rows are matched by `_id`. The result is the total number deleted, so entities whose
          // `_id` is absent contribute 0.
          _total += __deletionAdapterOfRecentSearch.handleMultiple(models);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
