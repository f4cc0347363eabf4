/*
 * Internal Koin definition function that builds a GetPOICellsUseCase from two dependencies
 * resolved from the scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.search.GetPOICellsUseCase

internal object GetPOICellsUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetPOICellsUseCase> {
    override fun invoke(
        scope: Scope,
        it: DefinitionParameters
    ): GetPOICellsUseCase {
        // Each get() takes its type from the matching constructor parameter, so the arguments
        // follow the constructor's order.
        return GetPOICellsUseCase(
            scope.get(),scope.get()
        )
    }

}
