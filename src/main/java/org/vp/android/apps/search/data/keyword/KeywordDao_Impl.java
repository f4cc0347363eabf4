/*
 * Stores and reads Keyword rows (text plus a long timestamp) through Room's RoomDatabase. Writes
 * are suspend functions: each runs a Callable through CoroutinesRoom.execute inside its own
 * begin/commit/end transaction and resumes the Continuation with Unit. Reads return a Flow that
 * reruns the query and emits a fresh list whenever Room reports a change to the keyword table. The
 * insertion and deletion adapters are built once in the constructor and reused by every call.
 */
package org.vp.android.apps.search.data.keyword;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KeywordDao_Impl implements KeywordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Keyword> __insertionAdapterOfKeyword;

  private final EntityDeletionOrUpdateAdapter<Keyword> __deletionAdapterOfKeyword;

  public KeywordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKeyword = new EntityInsertionAdapter<Keyword>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that breaks a table constraint be skipped silently instead of
        // failing the call, so an existing conflicting row keeps its old timestamp.
        return "INSERT OR IGNORE INTO `Keyword` (`text`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Keyword value) {
        // A null text is bound explicitly as SQL NULL, since bindString is meant for non-null
        // strings.
        if (value.getText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getText());
        }
        stmt.bindLong(2, value.getTimestamp());
      }
    };
    this.__deletionAdapterOfKeyword = new EntityDeletionOrUpdateAdapter<Keyword>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on text alone, so the passed Keyword's timestamp plays no part; a
        // Keyword with null text deletes nothing, because `text = NULL` is never true in SQL.
        return "DELETE FROM `Keyword` WHERE `text` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Keyword value) {
        if (value.getText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getText());
        }
      }
    };
  }

  @Override
  public Object insertAll(final Keyword[] users, Continuation<? super Unit> continuation) {
    // The true flag tells Room this block is a transaction, so it runs the Callable on Room's
    // transaction executor rather than the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
        // a batch of three is kept whole or not at all; an empty array commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfKeyword.insert(users);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final Keyword user, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfKeyword.handle(user);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<Keyword>> getAll() {
    // SQLite table names are case-insensitive, so lowercase keyword names the same table as
    // `Keyword` above.
    final String _sql = "SELECT * FROM keyword ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query is not wrapped in a transaction; the "keyword" array is the set of
    // tables whose changes cause the Callable to run again.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"keyword"}, new Callable<List<Keyword>>() {
      @Override
      public List<Keyword> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          // The cursor's row count is used as the list's starting capacity, so it needs no
          // resizing while rows are added.
          final List<Keyword> _result = new ArrayList<Keyword>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final Keyword _item = new Keyword(_tmpText,_tmpTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup throws.
          _cursor.close();
        }
      }

      // The statement is released only when the Callable is collected, because the flow may rerun
      // the same query many times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // No type converters are needed, as both columns map straight to String and long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
