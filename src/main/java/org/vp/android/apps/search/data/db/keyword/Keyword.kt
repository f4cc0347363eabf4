/*
 * Describes one stored search keyword as a row of the keywords table, keyed by its timestamp.
 */
package org.vp.android.apps.search.data.db.keyword

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "keywords")
data class Keyword(
    @ColumnInfo(name = "keyword_text") val text: String,
    @PrimaryKey @ColumnInfo(name = "timestamp") val timestamp: Long
)
