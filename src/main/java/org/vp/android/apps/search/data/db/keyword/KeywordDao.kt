/*
 * Reads and changes saved keywords. Reads come newest first as an observable stream, and writes
 * run as suspending calls.
 */
package org.vp.android.apps.search.data.db.keyword

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface KeywordDao {

    /**
     * The returned Flow emits a fresh list again whenever the keywords table changes.
     */
    @Query("SELECT * FROM keywords ORDER BY timestamp DESC")
    fun getAll(): Flow<List<Keyword>>

    /**
     * With IGNORE, a row whose timestamp already exists is silently skipped, so the first stored
     * text for that timestamp is kept.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(vararg users: Keyword)

    @Delete
    suspend fun delete(user: Keyword)
}
