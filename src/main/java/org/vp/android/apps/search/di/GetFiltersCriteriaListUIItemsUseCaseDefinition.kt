/*
 * Internal Koin definition function, visible only within its module, that builds a
 * GetFiltersCriteriaListUIItemsUseCase from one scope-resolved dependency.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.search.GetFiltersCriteriaListUIItemsUseCase

internal object GetFiltersCriteriaListUIItemsUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetFiltersCriteriaListUIItemsUseCase> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): GetFiltersCriteriaListUIItemsUseCase {
        // The definition parameters are ignored, so callers cannot pass runtime values in.
        return GetFiltersCriteriaListUIItemsUseCase(
            scope.get()
        )
    }

}
