package org.vp.android.apps.search.data.repository

import kotlinx.coroutines.flow.Flow

import org.vp.android.apps.search.data.db.keyword.Keyword
import org.vp.android.apps.search.data.db.keyword.KeywordDao

/**
 * Thin wrapper over KeywordDao; allWords is taken from the DAO once, when the repository is built.
 */
class DBKeywordsRepository(private val keywordDao: KeywordDao) {

    // getAll returns Flow so we don't need a suspend function
    val allWords: Flow<List<Keyword>> = keywordDao.getAll()

    suspend fun insert(word: Keyword) {
        keywordDao.insertAll(word)
    }

}
