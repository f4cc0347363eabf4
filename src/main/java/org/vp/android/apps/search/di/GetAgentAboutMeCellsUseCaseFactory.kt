/*
 * Koin factory that builds a GetAgentAboutMeCellsUseCase, taking its repo from the scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.connect.GetAgentAboutMeCellsUseCase

internal object GetAgentAboutMeCellsUseCaseFactory :
    (Scope, DefinitionParameters) -> GetAgentAboutMeCellsUseCase {
    /**
     * The repo type comes from the use case constructor and needs its own Koin definition.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters) =
        GetAgentAboutMeCellsUseCase(
            repo = scope.get()
        )
}
