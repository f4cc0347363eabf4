/*
 * Koin definition function that builds a GetAgentPropertyListingUseCase from one dependency
 * resolved in the calling scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.connect.GetAgentPropertyListingUseCase

object GetAgentPropertyListingUseCaseDefinition :
    Function2<Scope, DefinitionParameters, GetAgentPropertyListingUseCase> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): GetAgentPropertyListingUseCase {
        // The dependency type is inferred from the constructor, and the definition parameters go
        // unused.
        return GetAgentPropertyListingUseCase(
            scope.get()
        )
    }

}
