/*
 * Koin definition that builds a SearchByKeywordUseCase from the scope's Android context alone;
 * definition parameters passed at resolution are ignored.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.search.SearchByKeywordUseCase

object SearchByKeywordUseCaseFactory: Function2<Scope, DefinitionParameters, SearchByKeywordUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchByKeywordUseCase {
        return SearchByKeywordUseCase(scope.androidContext())
    }
}
