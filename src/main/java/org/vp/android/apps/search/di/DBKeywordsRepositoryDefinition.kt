/*
 * Builds a DBKeywordsRepository for Koin by opening AppDatabase with the Android context held in
 * the scope and passing the repository that database's keyword DAO.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.db.keyword.AppDatabase
import org.vp.android.apps.search.data.repository.DBKeywordsRepository

internal object DBKeywordsRepositoryDefinition : Function2<Scope, DefinitionParameters, DBKeywordsRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DBKeywordsRepository {
        // Needs an Android context registered with Koin at startup, or the lookup fails.
        val appDatabase = AppDatabase.getDatabase(scope.androidContext())
        return DBKeywordsRepository(appDatabase.keywordDao())
    }
}
