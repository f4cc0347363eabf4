/*
 * Koin definition building an RVPSearchRepository from two scope-resolved dependencies plus Prefs
 * over the Android context.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.repository.RVPSearchRepository

object RVPSearchRepositoryFactory: Function2<Scope, DefinitionParameters, RVPSearchRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RVPSearchRepository {
        // Prefs is constructed here on each invocation rather than resolved from the scope.
        return RVPSearchRepository(scope.get(), scope.get(), Prefs(scope.androidContext()))
    }
}
