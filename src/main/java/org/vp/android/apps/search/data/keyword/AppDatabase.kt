/*
 * Room database for the Keyword table, handed out as one shared instance per process.
 */
package org.vp.android.apps.search.data.keyword

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Keyword::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun keywordDao(): KeywordDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?:
                    Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "app_database").build()
                            .also { INSTANCE = it }
                }
    }
}
