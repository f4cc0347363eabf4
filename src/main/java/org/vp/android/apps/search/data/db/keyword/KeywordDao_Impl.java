/*
 * Implements the keyword DAO with Room over a "keywords" table whose rows hold keyword_text and a
 * timestamp that serves as the key. Batch insert and single delete are suspend calls that each run
 * inside a write transaction. getAll returns a Flow that re-queries the table after writes. The
 * insertion and deletion adapters are built once in the constructor and reused for every call.
 */
package org.vp.android.apps.search.data.db.keyword;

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
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class KeywordDao_Impl implements KeywordDao {
   private final RoomDatabase __db;

   private final EntityInsertionAdapter<Keyword> __insertionAdapterOfKeyword;

   private final EntityDeletionOrUpdateAdapter<Keyword> __deletionAdapterOfKeyword;

   public KeywordDao_Impl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfKeyword = new EntityInsertionAdapter<Keyword>(__db) {
         @Override
         public String createQuery() {
            // OR IGNORE skips a row whose timestamp is already stored, so the stored one is kept
            // and no error is raised.
            return "INSERT OR IGNORE INTO `keywords` (`keyword_text`,`timestamp`) VALUES (?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Keyword value) {
            // SQLite statements cannot take a null string through bindString, so a null text is
            // bound as SQL NULL.
            if (value.getText() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.getText());
            }
            statement.bindLong(2, value.getTimestamp());
         }
      };
      this.__deletionAdapterOfKeyword = new EntityDeletionOrUpdateAdapter<Keyword>(__db) {
         @Override
         public String createQuery() {
            // Matches on the primary key, the timestamp.
            return "DELETE FROM `keywords` WHERE `timestamp` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Keyword value) {
            statement.bindLong(1, value.getTimestamp());
         }
      };
   }

   @Override
   public Object insertAll(final Keyword[] users, Continuation<? super Unit> continuation) {
      // The true flag tells Room this block runs in a transaction; CoroutinesRoom.execute runs the
      // Callable off the caller's thread and resumes the continuation with its result.
      return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // The whole batch shares one transaction: if any insert throws, endTransaction runs
            // without setTransactionSuccessful and every row from this call is rolled back.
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
               // Deletes the row whose timestamp equals the given keyword's; when none matches,
               // nothing is removed and no error is raised.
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
      // Newest keyword first.
      final String _sql = "SELECT * FROM keywords ORDER BY timestamp DESC";
      // Zero bind arguments, since the SQL has no placeholders.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      // The Flow re-runs this query whenever the keywords table is invalidated by a write.
      return CoroutinesRoom.createFlow(__db, false, new String[]{"keywords"}, new Callable<List<Keyword>>() {
         @Override
         public List<Keyword> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
               // Columns are looked up by name, so the SELECT * column order does not matter; a
               // missing column throws.
               final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword_text");
               final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
               // The list is presized to the row count so adding rows does not force it to grow.
               final List<Keyword> _result = new ArrayList<Keyword>(_cursor.getCount());
               while(_cursor.moveToNext()) {
                  final String _tmpText;
                  _tmpText = _cursor.getString(_cursorIndexOfText);
                  final long _tmpTimestamp;
                  _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                  final Keyword _item = new Keyword(_tmpText,_tmpTimestamp);
                  _result.add(_item);
               }
               return _result;
            } finally {
               // The cursor is closed even when reading a row throws.
               _cursor.close();
            }
         }

         @Override
         protected void finalize() {
            // The same pooled statement is reused each time the Flow re-runs, so it is released
            // only when this Callable is finalized.
            _statement.release();
         }
      });
   }
}
