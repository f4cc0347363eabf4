/*
 * Koin definition function that builds a GetFiltersCriteriaListFirstTimeUseCase, resolving its one
 * constructor argument from the scope it is invoked with.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.search.GetFiltersCriteriaListFirstTimeUseCase

object GetFiltersCriteriaListFirstTimeUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetFiltersCriteriaListFirstTimeUseCase> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): GetFiltersCriteriaListFirstTimeUseCase {
        // Koin fails here if no definition matches the inferred parameter type.
        return GetFiltersCriteriaListFirstTimeUseCase(
            scope.get()
        )
    }

}
