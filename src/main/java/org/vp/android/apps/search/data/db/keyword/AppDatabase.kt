/*
 * Keeps a single Room database instance per process, holding only the keywords table, and hands
 * out its data access object. Callers go through getDatabase, which builds the database lazily on
 * first use and returns the cached instance afterwards.
 */
package org.vp.android.apps.search.data.db.keyword

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Keyword::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun keywordDao(): KeywordDao

    companion object {

        /**
         * Volatile so that a thread reading outside the lock sees an instance that another thread
         * has fully published.
         */
        @Volatile private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // building two databases. The application context is used so the singleton holds
                // no reference to a shorter-lived context.
                INSTANCE ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app_database")
                    .build()
                    .also {
                        INSTANCE = it
                    }

            }
    }
}
