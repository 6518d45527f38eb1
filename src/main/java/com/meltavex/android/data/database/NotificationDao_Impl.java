/*
 * Maps BaseNotificationModel objects to and from rows of one SQLite table through Room, and
 * exposes each operation as a suspending call that takes a Continuation. The constructor compiles
 * a fixed set of reusable statements and entity adapters against the shared RoomDatabase. Write
 * methods borrow one of these, bind arguments, run it inside a transaction and hand it back. Read
 * methods bind a pooled query, walk the cursor and rebuild model objects column by column. Paged
 * reads return at most 25 rows, highest notification_text_id first, and every single-row update
 * and delete matches on that same column.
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

import com.meltavex.android.model.BaseNotificationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each statement and adapter below is created once per instance and tied to the same __db, so all
 * calls on one instance share that database's connections and transaction state.
 */
public final class NotificationDao_Impl implements NotificationDao {
  /**
   * Database that every method runs against; it also begins and ends the transactions that wrap
   * each write below.
   */
  private final RoomDatabase __db;

  /**
   * Reusable statement for updateReadStatus; its first placeholder is the new status and its
   * second is the notification_text_id, and the binding order in that method follows this.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateReadStatus;

  /**
   * Statement with no placeholders, so updateAllAsReadStatus acquires and executes it without any
   * bind step.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllAsReadStatus;

  /**
   * Adapter behind both insert overloads; its bind method fills sixteen placeholders in the same
   * column order that its query lists them.
   */
  private final EntityInsertionAdapter<BaseNotificationModel> __insertionAdapterOfBaseNotificationModel;

  /**
   * Adapter behind both delete overloads; only the notification_text_id of the passed object is
   * read, so the other fields may hold anything.
   */
  private final EntityDeletionOrUpdateAdapter<BaseNotificationModel> __deletionAdapterOfBaseNotificationModel;

  /**
   * Statement for remove, which deletes by a bare id instead of a model object.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemove;

  /**
   * Statement for clearAll; it has no WHERE clause and so affects every row.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  /**
   * Adapter behind both update overloads; it writes all sixteen columns of the row matched by
   * notification_text_id.
   */
  private final EntityDeletionOrUpdateAdapter<BaseNotificationModel> __updateAdapterOfBaseNotificationModel;

  public NotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // SharedSQLiteStatement compiles the text from createQuery and hands the same compiled
    // statement out again whenever it is free, which is why every caller must release what it
    // acquires.
    this.__preparedStmtOfUpdateReadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SET placeholder comes before the WHERE placeholder, so index 1 is the status and
        // index 2 is the id.
        final String _query = "UPDATE basenotificationmodel set notification_read_status = ? WHERE notification_text_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllAsReadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The status value is fixed in the SQL here, whereas updateReadStatus lets the caller
        // choose it; to get the same effect through that method, a caller must pass exactly this
        // string.
        final String _query = "UPDATE basenotificationmodel set notification_read_status = 'read'";
        return _query;
      }
    };
    // The insertion adapter pairs the query text with a bind method that copies one model into the
    // statement before each execution.
    this.__insertionAdapterOfBaseNotificationModel = new EntityInsertionAdapter<BaseNotificationModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique or primary key is removed and the new
        // row is written in its place, so inserting a model whose key already exists overwrites
        // that row instead of failing.
        return "INSERT OR REPLACE INTO `BaseNotificationModel` (`notification_action_id`,`notification_text_id`,`notification_read_status`,`notification_sent_at`,`notification_text`,`reaction`,`user_id`,`post_id`,`comment_id`,`comment_parent_id`,`reference_id`,`comment_type`,`reference_text`,`user_image_url`,`conversation_id`,`reply_to`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseNotificationModel value) {
        // Positions are 1-based and follow the column list of the query above: 1 is
        // notification_action_id, 2 is notification_text_id, and so on up to 16 for reply_to.
        // Reordering either side without the other would store values in the wrong columns.
        stmt.bindLong(1, value.getNotification_action_id());
        stmt.bindLong(2, value.getNotification_text_id());
        // Each nullable field gets an explicit bindNull, because the bind calls take only non-null
        // values; a null getter result becomes SQL NULL in its column.
        if (value.getNotification_read_status() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNotification_read_status());
        }
        if (value.getNotification_sent_at() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNotification_sent_at());
        }
        if (value.getNotification_text() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotification_text());
        }
        if (value.getReaction() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReaction());
        }
        // The id-like getters return boxed values, so the null check must come before the unboxing
        // that bindLong needs; without it a null id would throw when unboxed.
        if (value.getUser_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUser_id());
        }
        if (value.getPost_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getPost_id());
        }
        if (value.getComment_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getComment_id());
        }
        if (value.getComment_parent_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getComment_parent_id());
        }
        if (value.getReference_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getReference_id());
        }
        if (value.getComment_type() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getComment_type());
        }
        if (value.getReference_text() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReference_text());
        }
        if (value.getUser_image_url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUser_image_url());
        }
        if (value.getConversation_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getConversation_id());
        }
        if (value.getReply_to() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReply_to());
        }
      }
    };
    // One adapter class serves both delete and update; which one it does depends only on the query
    // text and the bind method.
    this.__deletionAdapterOfBaseNotificationModel = new EntityDeletionOrUpdateAdapter<BaseNotificationModel>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on notification_text_id alone, so two models with the same text id but
        // different other fields delete the same row.
        return "DELETE FROM `BaseNotificationModel` WHERE `notification_text_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseNotificationModel value) {
        // The single placeholder is filled from the object's notification_text_id; handle runs
        // this bind once for each object.
        stmt.bindLong(1, value.getNotification_text_id());
      }
    };
    this.__preparedStmtOfRemove = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has the same effect as the deletion adapter's statement but is bound from a raw id, so
        // callers don't need to build a model to delete a row.
        final String _query = "delete from basenotificationmodel where notification_text_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Without a WHERE clause, executing this empties the table.
        final String _query = "DELETE FROM basenotificationmodel";
        return _query;
      }
    };
    this.__updateAdapterOfBaseNotificationModel = new EntityDeletionOrUpdateAdapter<BaseNotificationModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception; the WHERE
        // placeholder is the 17th, after the sixteen SET values.
        return "UPDATE OR ABORT `BaseNotificationModel` SET `notification_action_id` = ?,`notification_text_id` = ?,`notification_read_status` = ?,`notification_sent_at` = ?,`notification_text` = ?,`reaction` = ?,`user_id` = ?,`post_id` = ?,`comment_id` = ?,`comment_parent_id` = ?,`reference_id` = ?,`comment_type` = ?,`reference_text` = ?,`user_image_url` = ?,`conversation_id` = ?,`reply_to` = ? WHERE `notification_text_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BaseNotificationModel value) {
        stmt.bindLong(1, value.getNotification_action_id());
        // notification_text_id is bound here as the new value and again at 17 as the match key,
        // both from the same getter, so an update through this adapter never changes a row's key.
        stmt.bindLong(2, value.getNotification_text_id());
        if (value.getNotification_read_status() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNotification_read_status());
        }
        if (value.getNotification_sent_at() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNotification_sent_at());
        }
        if (value.getNotification_text() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNotification_text());
        }
        if (value.getReaction() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReaction());
        }
        if (value.getUser_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getUser_id());
        }
        if (value.getPost_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getPost_id());
        }
        if (value.getComment_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getComment_id());
        }
        if (value.getComment_parent_id() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getComment_parent_id());
        }
        if (value.getReference_id() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getReference_id());
        }
        if (value.getComment_type() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getComment_type());
        }
        if (value.getReference_text() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getReference_text());
        }
        if (value.getUser_image_url() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUser_image_url());
        }
        if (value.getConversation_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getConversation_id());
        }
        if (value.getReply_to() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getReply_to());
        }
        // This is the match key; if no row has this notification_text_id, the update touches
        // nothing and handle reports 0.
        stmt.bindLong(17, value.getNotification_text_id());
      }
    };
  }

  /**
   * Returns an empty list because every column maps directly to a long or a String, so no type
   * converter classes are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Sets notification_read_status on the row with the given notification_text_id to statusChange,
   * then resumes with the number of rows changed, which is 0 when no row matches.
   */
  @Override
  public Object updateReadStatus(final long primaryId, final String statusChange,
      final Continuation<? super Integer> $completion) {
    // The true flag asks Room to run the callable on its transaction dispatcher; the returned
    // Object is either the result or the coroutine suspension marker, as for any suspending call
    // seen from Java.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // acquire returns the shared compiled statement, or a fresh one if another caller holds
        // it; either way it must go back through release in the finally block below.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReadStatus.acquire();
        int _argIndex = 1;
        // A null statusChange is stored as SQL NULL instead of throwing, so passing null clears
        // the status.
        if (statusChange == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, statusChange);
        }
        // Index 2 fills the WHERE placeholder; index 1 above fills the SET value.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, primaryId);
        // Beginning the transaction only after binding keeps it open just for the execute step.
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows the WHERE clause matched, even when a
          // row already held that status. For example, calling this twice with the same id and
          // status reports 1 both times.
          final Integer _result = _stmt.executeUpdateDelete();
          // Without this success mark, endTransaction in the finally block rolls back, so an
          // exception from the execute leaves the row unchanged.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction runs before release, so the statement is handed back only after the
          // transaction has closed, on both normal and exceptional exits.
          __db.endTransaction();
          __preparedStmtOfUpdateReadStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Marks every row with the fixed status in one statement and resumes with how many rows it
   * touched, which is 0 on an empty table.
   */
  @Override
  public Object updateAllAsReadStatus(final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // There is nothing to bind, so the statement runs exactly as its query text reads.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllAsReadStatus.acquire();
        __db.beginTransaction();
        try {
          // Every row counts, including rows that already held that status, so the result equals
          // the table's row count.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // The statement is handed back even if the update threw, so later callers can reuse the
          // compiled statement.
          __preparedStmtOfUpdateAllAsReadStatus.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Looks up a single row by notification_text_id and resumes with it as a model, or with null
   * when no row matches.
   */
  @Override
  public Object find(final long notification_text_id,
      final Continuation<? super BaseNotificationModel> $completion) {
    final String _sql = "SELECT * FROM basenotificationmodel WHERE notification_text_id = ?";
    final int _argCount = 1;
    // RoomSQLiteQuery.acquire takes a query object for one argument from a shared pool; release in
    // the finally block hands it back after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The id is bound before the coroutine starts, so the callable only runs the query and reads
    // the result.
    _statement.bindLong(_argIndex, notification_text_id);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false flag keeps this read off Room's transaction dispatcher; the signal goes to
    // CoroutinesRoom.execute, which cancels it when the coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<BaseNotificationModel>() {
      @Override
      public BaseNotificationModel call() throws Exception {
        // The null second argument means no cancellation signal is attached to the cursor query
        // itself; the signal above is used only by CoroutinesRoom.execute.
        final Cursor _cursor = __db.query(_statement, null);
        try {
          // Column positions are resolved by name once, before any row is read;
          // getColumnIndexOrThrow throws if the result lacks a column, which exposes a schema
          // mismatch instead of reading the wrong column.
          final int _cursorIndexOfNotificationActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_action_id");
          final int _cursorIndexOfNotificationTextId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_text_id");
          final int _cursorIndexOfNotificationReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_read_status");
          final int _cursorIndexOfNotificationSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_sent_at");
          final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_text");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_parent_id");
          final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
          final int _cursorIndexOfCommentType = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_type");
          final int _cursorIndexOfReferenceText = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_text");
          final int _cursorIndexOfUserImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_image_url");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final BaseNotificationModel _result;
          // Only the first row is read. If the WHERE clause matched several rows the rest are
          // ignored, and an empty cursor yields null.
          if(_cursor.moveToFirst()) {
            final long _tmpNotification_action_id;
            // The two id columns are read as primitive longs with no null check, matching the
            // primitive first two parameters of the model constructor.
            _tmpNotification_action_id = _cursor.getLong(_cursorIndexOfNotificationActionId);
            final long _tmpNotification_text_id;
            _tmpNotification_text_id = _cursor.getLong(_cursorIndexOfNotificationTextId);
            final String _tmpNotification_read_status;
            // isNull is checked first so that a NULL column yields a null field, not whatever
            // value the cursor's getter produces for NULL.
            if (_cursor.isNull(_cursorIndexOfNotificationReadStatus)) {
              _tmpNotification_read_status = null;
            } else {
              _tmpNotification_read_status = _cursor.getString(_cursorIndexOfNotificationReadStatus);
            }
            final String _tmpNotification_sent_at;
            if (_cursor.isNull(_cursorIndexOfNotificationSentAt)) {
              _tmpNotification_sent_at = null;
            } else {
              _tmpNotification_sent_at = _cursor.getString(_cursorIndexOfNotificationSentAt);
            }
            final String _tmpNotification_text;
            if (_cursor.isNull(_cursorIndexOfNotificationText)) {
              _tmpNotification_text = null;
            } else {
              _tmpNotification_text = _cursor.getString(_cursorIndexOfNotificationText);
            }
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            // user_id and the other id-like columns are held as boxed Long so that NULL survives
            // the round trip: the insert adapter writes null as NULL, and this check turns it back
            // into null.
            final Long _tmpUser_id;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUser_id = null;
            } else {
              _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
            }
            final Long _tmpPost_id;
            if (_cursor.isNull(_cursorIndexOfPostId)) {
              _tmpPost_id = null;
            } else {
              _tmpPost_id = _cursor.getLong(_cursorIndexOfPostId);
            }
            final Long _tmpComment_id;
            if (_cursor.isNull(_cursorIndexOfCommentId)) {
              _tmpComment_id = null;
            } else {
              _tmpComment_id = _cursor.getLong(_cursorIndexOfCommentId);
            }
            final Long _tmpComment_parent_id;
            if (_cursor.isNull(_cursorIndexOfCommentParentId)) {
              _tmpComment_parent_id = null;
            } else {
              _tmpComment_parent_id = _cursor.getLong(_cursorIndexOfCommentParentId);
            }
            final Long _tmpReference_id;
            if (_cursor.isNull(_cursorIndexOfReferenceId)) {
              _tmpReference_id = null;
            } else {
              _tmpReference_id = _cursor.getLong(_cursorIndexOfReferenceId);
            }
            final String _tmpComment_type;
            if (_cursor.isNull(_cursorIndexOfCommentType)) {
              _tmpComment_type = null;
            } else {
              _tmpComment_type = _cursor.getString(_cursorIndexOfCommentType);
            }
            final String _tmpReference_text;
            if (_cursor.isNull(_cursorIndexOfReferenceText)) {
              _tmpReference_text = null;
            } else {
              _tmpReference_text = _cursor.getString(_cursorIndexOfReferenceText);
            }
            final String _tmpUser_image_url;
            if (_cursor.isNull(_cursorIndexOfUserImageUrl)) {
              _tmpUser_image_url = null;
            } else {
              _tmpUser_image_url = _cursor.getString(_cursorIndexOfUserImageUrl);
            }
            final Long _tmpConversation_id;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversation_id = null;
            } else {
              _tmpConversation_id = _cursor.getLong(_cursorIndexOfConversationId);
            }
            final String _tmpReply_to;
            if (_cursor.isNull(_cursorIndexOfReplyTo)) {
              _tmpReply_to = null;
            } else {
              _tmpReply_to = _cursor.getString(_cursorIndexOfReplyTo);
            }
            // Constructor arguments follow the same sixteen-column order as the insert statement;
            // swapping two arguments of the same type would compile and quietly mix up the fields.
            _result = new BaseNotificationModel(_tmpNotification_action_id,_tmpNotification_text_id,_tmpNotification_read_status,_tmpNotification_sent_at,_tmpNotification_text,_tmpReaction,_tmpUser_id,_tmpPost_id,_tmpComment_id,_tmpComment_parent_id,_tmpReference_id,_tmpComment_type,_tmpReference_text,_tmpUser_image_url,_tmpConversation_id,_tmpReply_to);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query goes back to its pool, on every exit, including
          // an exception from getColumnIndexOrThrow.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Deletes the row whose notification_text_id equals primaryId and resumes with Unit; there is no
   * count, so a missing id looks the same as a successful delete.
   */
  @Override
  public Object remove(final long primaryId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // This is the same acquire and release discipline as updateReadStatus, applied to the
        // delete statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemove.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, primaryId);
        __db.beginTransaction();
        try {
          // The affected-row count from executeUpdateDelete is discarded here.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfRemove.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Deletes every row of the table in one transaction; callers are not told how many rows were
   * removed.
   */
  @Override
  public Object clearAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
          // With no bind step the statement runs as written, and the count it returns is not kept.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Returns one page of all notifications, highest notification_text_id first, 25 per page, with
   * pages numbered from 1.
   */
  @Override
  public Object getNotification(final int page,
      final Continuation<? super List<BaseNotificationModel>> $completion) {
    // The offset is computed in SQL from the bound page. Page 1 gives OFFSET 0 and rows 1 to 25;
    // page 3 gives OFFSET 50 and rows 51 to 75. A page past the last row yields an empty list, not
    // null.
    final String _sql = "SELECT * FROM basenotificationmodel order by notification_text_id desc LIMIT 25 OFFSET (? - 1) * 25";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // page is bound as a long, so the multiplication by 25 happens in SQLite's 64-bit integers and
    // cannot overflow for any int page.
    _statement.bindLong(_argIndex, page);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // As in find, this read runs outside the transaction dispatcher, with a signal that is
    // cancelled when the coroutine is.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BaseNotificationModel>>() {
      @Override
      public List<BaseNotificationModel> call() throws Exception {
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfNotificationActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_action_id");
          final int _cursorIndexOfNotificationTextId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_text_id");
          final int _cursorIndexOfNotificationReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_read_status");
          final int _cursorIndexOfNotificationSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_sent_at");
          final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_text");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_parent_id");
          final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
          final int _cursorIndexOfCommentType = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_type");
          final int _cursorIndexOfReferenceText = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_text");
          final int _cursorIndexOfUserImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_image_url");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          // The capacity comes from getCount so the list doesn't grow while it fills; the LIMIT
          // keeps it at 25 or fewer.
          final List<BaseNotificationModel> _result = new ArrayList<BaseNotificationModel>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row, the first
          // included, exactly once and in ORDER BY order.
          while(_cursor.moveToNext()) {
            final BaseNotificationModel _item;
            final long _tmpNotification_action_id;
            // This applies the same column-to-field mapping as find, but to every row instead of
            // only the first.
            _tmpNotification_action_id = _cursor.getLong(_cursorIndexOfNotificationActionId);
            final long _tmpNotification_text_id;
            _tmpNotification_text_id = _cursor.getLong(_cursorIndexOfNotificationTextId);
            final String _tmpNotification_read_status;
            if (_cursor.isNull(_cursorIndexOfNotificationReadStatus)) {
              _tmpNotification_read_status = null;
            } else {
              _tmpNotification_read_status = _cursor.getString(_cursorIndexOfNotificationReadStatus);
            }
            final String _tmpNotification_sent_at;
            if (_cursor.isNull(_cursorIndexOfNotificationSentAt)) {
              _tmpNotification_sent_at = null;
            } else {
              _tmpNotification_sent_at = _cursor.getString(_cursorIndexOfNotificationSentAt);
            }
            final String _tmpNotification_text;
            if (_cursor.isNull(_cursorIndexOfNotificationText)) {
              _tmpNotification_text = null;
            } else {
              _tmpNotification_text = _cursor.getString(_cursorIndexOfNotificationText);
            }
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            final Long _tmpUser_id;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUser_id = null;
            } else {
              _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
            }
            final Long _tmpPost_id;
            if (_cursor.isNull(_cursorIndexOfPostId)) {
              _tmpPost_id = null;
            } else {
              _tmpPost_id = _cursor.getLong(_cursorIndexOfPostId);
            }
            final Long _tmpComment_id;
            if (_cursor.isNull(_cursorIndexOfCommentId)) {
              _tmpComment_id = null;
            } else {
              _tmpComment_id = _cursor.getLong(_cursorIndexOfCommentId);
            }
            final Long _tmpComment_parent_id;
            if (_cursor.isNull(_cursorIndexOfCommentParentId)) {
              _tmpComment_parent_id = null;
            } else {
              _tmpComment_parent_id = _cursor.getLong(_cursorIndexOfCommentParentId);
            }
            final Long _tmpReference_id;
            if (_cursor.isNull(_cursorIndexOfReferenceId)) {
              _tmpReference_id = null;
            } else {
              _tmpReference_id = _cursor.getLong(_cursorIndexOfReferenceId);
            }
            final String _tmpComment_type;
            if (_cursor.isNull(_cursorIndexOfCommentType)) {
              _tmpComment_type = null;
            } else {
              _tmpComment_type = _cursor.getString(_cursorIndexOfCommentType);
            }
            final String _tmpReference_text;
            if (_cursor.isNull(_cursorIndexOfReferenceText)) {
              _tmpReference_text = null;
            } else {
              _tmpReference_text = _cursor.getString(_cursorIndexOfReferenceText);
            }
            final String _tmpUser_image_url;
            if (_cursor.isNull(_cursorIndexOfUserImageUrl)) {
              _tmpUser_image_url = null;
            } else {
              _tmpUser_image_url = _cursor.getString(_cursorIndexOfUserImageUrl);
            }
            final Long _tmpConversation_id;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversation_id = null;
            } else {
              _tmpConversation_id = _cursor.getLong(_cursorIndexOfConversationId);
            }
            final String _tmpReply_to;
            if (_cursor.isNull(_cursorIndexOfReplyTo)) {
              _tmpReply_to = null;
            } else {
              _tmpReply_to = _cursor.getString(_cursorIndexOfReplyTo);
            }
            // Each row becomes a new model object, and the list keeps them in descending
            // notification_text_id order.
            _item = new BaseNotificationModel(_tmpNotification_action_id,_tmpNotification_text_id,_tmpNotification_read_status,_tmpNotification_sent_at,_tmpNotification_text,_tmpReaction,_tmpUser_id,_tmpPost_id,_tmpComment_id,_tmpComment_parent_id,_tmpReference_id,_tmpComment_type,_tmpReference_text,_tmpUser_image_url,_tmpConversation_id,_tmpReply_to);
            _result.add(_item);
          }
          // An empty table or an out-of-range page returns an empty list, never null.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Pages the same way as getNotification, but keeps only rows whose notification_action_id is one
   * of the three values listed in the query.
   */
  @Override
  public Object getReactionNotification(final int page,
      final Continuation<? super List<BaseNotificationModel>> $completion) {
    // The filter is applied before LIMIT and OFFSET, so pages count only matching rows. Page 2
    // here is the 26th to 50th matching row, not rows 26 to 50 of the whole table.
    final String _sql = "SELECT * FROM basenotificationmodel where notification_action_id in (11, 7, 5) order by notification_text_id desc LIMIT 25 OFFSET (? - 1) * 25";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, page);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BaseNotificationModel>>() {
      @Override
      public List<BaseNotificationModel> call() throws Exception {
        // Reading, mapping and cleanup are identical to getNotification; only the SQL text
        // differs.
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfNotificationActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_action_id");
          final int _cursorIndexOfNotificationTextId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_text_id");
          final int _cursorIndexOfNotificationReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_read_status");
          final int _cursorIndexOfNotificationSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_sent_at");
          final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_text");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_parent_id");
          final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
          final int _cursorIndexOfCommentType = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_type");
          final int _cursorIndexOfReferenceText = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_text");
          final int _cursorIndexOfUserImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_image_url");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final List<BaseNotificationModel> _result = new ArrayList<BaseNotificationModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BaseNotificationModel _item;
            final long _tmpNotification_action_id;
            _tmpNotification_action_id = _cursor.getLong(_cursorIndexOfNotificationActionId);
            final long _tmpNotification_text_id;
            _tmpNotification_text_id = _cursor.getLong(_cursorIndexOfNotificationTextId);
            final String _tmpNotification_read_status;
            if (_cursor.isNull(_cursorIndexOfNotificationReadStatus)) {
              _tmpNotification_read_status = null;
            } else {
              _tmpNotification_read_status = _cursor.getString(_cursorIndexOfNotificationReadStatus);
            }
            final String _tmpNotification_sent_at;
            if (_cursor.isNull(_cursorIndexOfNotificationSentAt)) {
              _tmpNotification_sent_at = null;
            } else {
              _tmpNotification_sent_at = _cursor.getString(_cursorIndexOfNotificationSentAt);
            }
            final String _tmpNotification_text;
            if (_cursor.isNull(_cursorIndexOfNotificationText)) {
              _tmpNotification_text = null;
            } else {
              _tmpNotification_text = _cursor.getString(_cursorIndexOfNotificationText);
            }
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            final Long _tmpUser_id;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUser_id = null;
            } else {
              _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
            }
            final Long _tmpPost_id;
            if (_cursor.isNull(_cursorIndexOfPostId)) {
              _tmpPost_id = null;
            } else {
              _tmpPost_id = _cursor.getLong(_cursorIndexOfPostId);
            }
            final Long _tmpComment_id;
            if (_cursor.isNull(_cursorIndexOfCommentId)) {
              _tmpComment_id = null;
            } else {
              _tmpComment_id = _cursor.getLong(_cursorIndexOfCommentId);
            }
            final Long _tmpComment_parent_id;
            if (_cursor.isNull(_cursorIndexOfCommentParentId)) {
              _tmpComment_parent_id = null;
            } else {
              _tmpComment_parent_id = _cursor.getLong(_cursorIndexOfCommentParentId);
            }
            final Long _tmpReference_id;
            if (_cursor.isNull(_cursorIndexOfReferenceId)) {
              _tmpReference_id = null;
            } else {
              _tmpReference_id = _cursor.getLong(_cursorIndexOfReferenceId);
            }
            final String _tmpComment_type;
            if (_cursor.isNull(_cursorIndexOfCommentType)) {
              _tmpComment_type = null;
            } else {
              _tmpComment_type = _cursor.getString(_cursorIndexOfCommentType);
            }
            final String _tmpReference_text;
            if (_cursor.isNull(_cursorIndexOfReferenceText)) {
              _tmpReference_text = null;
            } else {
              _tmpReference_text = _cursor.getString(_cursorIndexOfReferenceText);
            }
            final String _tmpUser_image_url;
            if (_cursor.isNull(_cursorIndexOfUserImageUrl)) {
              _tmpUser_image_url = null;
            } else {
              _tmpUser_image_url = _cursor.getString(_cursorIndexOfUserImageUrl);
            }
            final Long _tmpConversation_id;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversation_id = null;
            } else {
              _tmpConversation_id = _cursor.getLong(_cursorIndexOfConversationId);
            }
            final String _tmpReply_to;
            if (_cursor.isNull(_cursorIndexOfReplyTo)) {
              _tmpReply_to = null;
            } else {
              _tmpReply_to = _cursor.getString(_cursorIndexOfReplyTo);
            }
            _item = new BaseNotificationModel(_tmpNotification_action_id,_tmpNotification_text_id,_tmpNotification_read_status,_tmpNotification_sent_at,_tmpNotification_text,_tmpReaction,_tmpUser_id,_tmpPost_id,_tmpComment_id,_tmpComment_parent_id,_tmpReference_id,_tmpComment_type,_tmpReference_text,_tmpUser_image_url,_tmpConversation_id,_tmpReply_to);
            _result.add(_item);
          }
          // The list is ordered and sized exactly as in getNotification, and it is empty rather
          // than null when nothing matches.
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Pages the same way as getReactionNotification, but keeps the rows whose notification_action_id
   * is outside the listed set, so every row with a non-null action id falls into exactly one of
   * the two queries.
   */
  @Override
  public Object getGeneralNotification(final int page,
      final Continuation<? super List<BaseNotificationModel>> $completion) {
    // The two queries divide rows between them only while both use the same value list; changing
    // one list without the other would let rows appear in both results or in neither.
    final String _sql = "SELECT * FROM basenotificationmodel where notification_action_id not in (11, 7, 5) order by notification_text_id desc LIMIT 25 OFFSET (? - 1) * 25";
    final int _argCount = 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, page);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BaseNotificationModel>>() {
      @Override
      public List<BaseNotificationModel> call() throws Exception {
        // Reading, mapping and cleanup are identical to getNotification; only the SQL text
        // differs.
        final Cursor _cursor = __db.query(_statement, null);
        try {
          final int _cursorIndexOfNotificationActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_action_id");
          final int _cursorIndexOfNotificationTextId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_text_id");
          final int _cursorIndexOfNotificationReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_read_status");
          final int _cursorIndexOfNotificationSentAt = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_sent_at");
          final int _cursorIndexOfNotificationText = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_text");
          final int _cursorIndexOfReaction = CursorUtil.getColumnIndexOrThrow(_cursor, "reaction");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
          final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_id");
          final int _cursorIndexOfCommentParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_parent_id");
          final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
          final int _cursorIndexOfCommentType = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_type");
          final int _cursorIndexOfReferenceText = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_text");
          final int _cursorIndexOfUserImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_image_url");
          final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversation_id");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "reply_to");
          final List<BaseNotificationModel> _result = new ArrayList<BaseNotificationModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BaseNotificationModel _item;
            final long _tmpNotification_action_id;
            _tmpNotification_action_id = _cursor.getLong(_cursorIndexOfNotificationActionId);
            final long _tmpNotification_text_id;
            _tmpNotification_text_id = _cursor.getLong(_cursorIndexOfNotificationTextId);
            final String _tmpNotification_read_status;
            if (_cursor.isNull(_cursorIndexOfNotificationReadStatus)) {
              _tmpNotification_read_status = null;
            } else {
              _tmpNotification_read_status = _cursor.getString(_cursorIndexOfNotificationReadStatus);
            }
            final String _tmpNotification_sent_at;
            if (_cursor.isNull(_cursorIndexOfNotificationSentAt)) {
              _tmpNotification_sent_at = null;
            } else {
              _tmpNotification_sent_at = _cursor.getString(_cursorIndexOfNotificationSentAt);
            }
            final String _tmpNotification_text;
            if (_cursor.isNull(_cursorIndexOfNotificationText)) {
              _tmpNotification_text = null;
            } else {
              _tmpNotification_text = _cursor.getString(_cursorIndexOfNotificationText);
            }
            final String _tmpReaction;
            if (_cursor.isNull(_cursorIndexOfReaction)) {
              _tmpReaction = null;
            } else {
              _tmpReaction = _cursor.getString(_cursorIndexOfReaction);
            }
            final Long _tmpUser_id;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUser_id = null;
            } else {
              _tmpUser_id = _cursor.getLong(_cursorIndexOfUserId);
            }
            final Long _tmpPost_id;
            if (_cursor.isNull(_cursorIndexOfPostId)) {
              _tmpPost_id = null;
            } else {
              _tmpPost_id = _cursor.getLong(_cursorIndexOfPostId);
            }
            final Long _tmpComment_id;
            if (_cursor.isNull(_cursorIndexOfCommentId)) {
              _tmpComment_id = null;
            } else {
              _tmpComment_id = _cursor.getLong(_cursorIndexOfCommentId);
            }
            final Long _tmpComment_parent_id;
            if (_cursor.isNull(_cursorIndexOfCommentParentId)) {
              _tmpComment_parent_id = null;
            } else {
              _tmpComment_parent_id = _cursor.getLong(_cursorIndexOfCommentParentId);
            }
            final Long _tmpReference_id;
            if (_cursor.isNull(_cursorIndexOfReferenceId)) {
              _tmpReference_id = null;
            } else {
              _tmpReference_id = _cursor.getLong(_cursorIndexOfReferenceId);
            }
            final String _tmpComment_type;
            if (_cursor.isNull(_cursorIndexOfCommentType)) {
              _tmpComment_type = null;
            } else {
              _tmpComment_type = _cursor.getString(_cursorIndexOfCommentType);
            }
            final String _tmpReference_text;
            if (_cursor.isNull(_cursorIndexOfReferenceText)) {
              _tmpReference_text = null;
            } else {
              _tmpReference_text = _cursor.getString(_cursorIndexOfReferenceText);
            }
            final String _tmpUser_image_url;
            if (_cursor.isNull(_cursorIndexOfUserImageUrl)) {
              _tmpUser_image_url = null;
            } else {
              _tmpUser_image_url = _cursor.getString(_cursorIndexOfUserImageUrl);
            }
            final Long _tmpConversation_id;
            if (_cursor.isNull(_cursorIndexOfConversationId)) {
              _tmpConversation_id = null;
            } else {
              _tmpConversation_id = _cursor.getLong(_cursorIndexOfConversationId);
            }
            final String _tmpReply_to;
            if (_cursor.isNull(_cursorIndexOfReplyTo)) {
              _tmpReply_to = null;
            } else {
              _tmpReply_to = _cursor.getString(_cursorIndexOfReplyTo);
            }
            _item = new BaseNotificationModel(_tmpNotification_action_id,_tmpNotification_text_id,_tmpNotification_read_status,_tmpNotification_sent_at,_tmpNotification_text,_tmpReaction,_tmpUser_id,_tmpPost_id,_tmpComment_id,_tmpComment_parent_id,_tmpReference_id,_tmpComment_type,_tmpReference_text,_tmpUser_image_url,_tmpConversation_id,_tmpReply_to);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * Because this wraps the interface's default body, the begin and end pairs opened by DAO calls
   * inside that body join the outer transaction, and an exception anywhere in the body rolls back
   * all of its writes together.
   */
  @Override
  public Object insertOrUpdate(final BaseNotificationModel model,
      final Continuation<? super Unit> $completion) {
    // Runs the interface's default insert-or-update inside a single transaction.
    return RoomDatabaseKt.withTransaction(__db,
        (__cont) -> NotificationDao.DefaultImpls.insertOrUpdate(NotificationDao_Impl.this, model, __cont),
        $completion);
  }

  /**
   * Deletes the row that matches obj's notification_text_id and resumes with the number of rows
   * removed, which is 0 when no row has that id.
   */
  @Override
  public Object delete(final BaseNotificationModel obj,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the object through the adapter's bind method and returns the rows
          // affected by that one execution.
          final int _total = __deletionAdapterOfBaseNotificationModel.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Inserts or replaces one row and resumes with the row id SQLite reports for the insert.
   */
  @Override
  public Object insert(final BaseNotificationModel obj, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Under OR REPLACE a conflicting row is deleted first, so the id returned belongs to the
          // newly written row.
          final long _result = __insertionAdapterOfBaseNotificationModel.insertAndReturnId(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Overwrites every column of the row whose notification_text_id matches obj and resumes with the
   * number of rows changed, which is 0 when none matches; unlike insert, it never creates a row.
   */
  @Override
  public Object update(final BaseNotificationModel obj,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // A constraint failure aborts through OR ABORT and throws out of handle; the finally
          // block then rolls back, because success was never marked.
          final int _total = __updateAdapterOfBaseNotificationModel.handle(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Deletes each listed object's row inside one transaction and resumes with the total number of
   * rows removed.
   */
  @Override
  public Object delete(final List<? extends BaseNotificationModel> obj,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple binds and executes the delete statement once for each element and adds
          // up the counts. For three objects where one has no matching row the result is 2, and an
          // empty list runs nothing and returns 0.
          final int _total = __deletionAdapterOfBaseNotificationModel.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Inserts each object in list order within one transaction and resumes with their row ids in
   * that same order.
   */
  @Override
  public Object insert(final List<? extends BaseNotificationModel> obj,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // If any element fails, the exception skips setTransactionSuccessful, and endTransaction
          // rolls back the rows this list has already inserted.
          final List<Long> _result = __insertionAdapterOfBaseNotificationModel.insertAndReturnIdsList(obj);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Updates each object's row within one transaction and resumes with the total number of rows
   * changed.
   */
  @Override
  public Object update(final List<? extends BaseNotificationModel> obj,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          // The same all-or-nothing rule as the list insert applies: a failure on one element
          // undoes the updates made for earlier elements.
          final int _total = __updateAdapterOfBaseNotificationModel.handleMultiple(obj);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}
