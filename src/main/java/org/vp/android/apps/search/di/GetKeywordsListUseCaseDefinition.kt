/*
 * Internal Koin definition function that creates a GetKeywordsListUseCase, pulling its single
 * dependency from the scope by inferred type.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.search.GetKeywordsListUseCase

internal object GetKeywordsListUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetKeywordsListUseCase> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): GetKeywordsListUseCase {
        // Parameters passed at lookup are ignored.
        return GetKeywordsListUseCase(
            scope.get()
        )
    }

}
