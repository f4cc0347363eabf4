/*
 * Opens the keyword database through Room's open helper and hands out one shared KeywordDao for
 * it. createOpenHelper wires a RoomOpenHelper delegate whose callbacks create or drop the keywords
 * table, compare its shape with the entity's on open, and set up the invalidation tracker. The
 * tracker from createInvalidationTracker watches that same table, so observers learn of writes to
 * it. clearAllTables must run off the main thread; it empties the table and then compacts the
 * file.
 */
package org.vp.android.apps.search.data.db.keyword;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Room's implementation of AppDatabase, written by hand in the form Room 2.6 generates: one
 * "keywords" table as the Keyword entity declares it.
 */
public final class AppDatabase_Impl extends AppDatabase {
   /**
    * RoomOpenHelper gets this as both the current and the legacy identity hash. It is stored in
    * the database and compared on every open, so changing it while the version stays 1 makes Room
    * refuse an existing file.
    */
   private static final String IDENTITY_HASH = "keywords-v1-keyword_text-timestamp";

   /**
    * Volatile so that the unlocked read in keywordDao sees a DAO that another thread has fully
    * built.
    */
   private volatile KeywordDao _keywordDao;

   @Override
   @NonNull
   protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
      // Delegate(1) declares schema version 1, so opening a file at any other version goes through
      // Room's migration handling.
      final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
         @Override
         public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
            // timestamp alone is the primary key, so two keywords saved with the same timestamp
            // collide, while the same keyword_text may appear in many rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS `keywords` (`keyword_text` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
         }

         @Override
         public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
            // The registered callbacks hear of the destructive migration only after the table is
            // gone.
            db.execSQL("DROP TABLE IF EXISTS `keywords`");
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
               for (RoomDatabase.Callback _callback : _callbacks) {
                  _callback.onDestructiveMigration(db);
               }
            }
         }

         @Override
         public void onCreate(@NonNull final SupportSQLiteDatabase db) {
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
               for (RoomDatabase.Callback _callback : _callbacks) {
                  _callback.onCreate(db);
               }
            }
         }

         @Override
         public void onOpen(@NonNull final SupportSQLiteDatabase db) {
            // mDatabase and the invalidation tracker are set before any callback runs, so an
            // onOpen callback can already use the database.
            mDatabase = db;
            internalInitInvalidationTracker(db);
            final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
            if (_callbacks != null) {
               for (RoomDatabase.Callback _callback : _callbacks) {
                  _callback.onOpen(db);
               }
            }
         }

         @Override
         @NonNull
         public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
            final HashMap<String, TableInfo.Column> _columnsKeywords = new HashMap<String, TableInfo.Column>(2);
            // The fourth argument is the column's position in the primary key: 0 means
            // keyword_text is not in it, and 1 puts timestamp first, matching PRIMARY
            // KEY(`timestamp`).
            _columnsKeywords.put("keyword_text", new TableInfo.Column("keyword_text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsKeywords.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            final TableInfo _infoKeywords = new TableInfo("keywords", _columnsKeywords,
                  new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            final TableInfo _existingKeywords = TableInfo.read(db, "keywords");
            // Any difference in columns, types, nullability, key positions, foreign keys or
            // indices fails validation, and the message carries both table descriptions.
            if (!_infoKeywords.equals(_existingKeywords)) {
               return new RoomOpenHelper.ValidationResult(false, "keywords(org.vp.android.apps.search.data.db.keyword.Keyword).\n"
                     + " Expected:\n" + _infoKeywords + "\n"
                     + " Found:\n" + _existingKeywords);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
         }
      }, IDENTITY_HASH, IDENTITY_HASH);
      final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name).callback(_openCallback).build();
      return config.sqliteOpenHelperFactory.create(_sqliteConfig);
   }

   @Override
   @NonNull
   protected InvalidationTracker createInvalidationTracker() {
      // Only writes to keywords are tracked, so queries observed through this tracker rerun when
      // that table changes.
      return new InvalidationTracker(this, "keywords");
   }

   @Override
   public void clearAllTables() {
      // Throws when called on the main thread, because the delete, the checkpoint and VACUUM block
      // on disk.
      super.assertNotMainThread();
      final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
      try {
         super.beginTransaction();
         _db.execSQL("DELETE FROM `keywords`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
         // These steps sit in finally, so the checkpoint runs even if the delete throws. VACUUM is
         // skipped while an outer transaction is still open, because SQLite refuses to run it
         // inside one.
         _db.query("PRAGMA wal_checkpoint(FULL)").close();
         if (!_db.inTransaction()) {
            _db.execSQL("VACUUM");
         }
      }
   }

   @Override
   public KeywordDao keywordDao() {
      // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
      // check inside it keeps two threads from each building one.
      if (_keywordDao != null) {
         return _keywordDao;
      }
      synchronized (this) {
         if (_keywordDao == null) {
            _keywordDao = new KeywordDao_Impl(this);
         }
         return _keywordDao;
      }
   }
}
