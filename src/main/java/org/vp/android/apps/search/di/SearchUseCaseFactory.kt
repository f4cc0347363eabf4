/*
 * Koin definition that builds a SearchUseCase from two dependencies the scope resolves by each
 * constructor parameter's type.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.search.SearchUseCase

object SearchUseCaseFactory: Function2<Scope, DefinitionParameters, SearchUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchUseCase {
        return SearchUseCase(scope.get(), scope.get())
    }
}
