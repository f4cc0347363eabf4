/*
 * Koin factory that builds a LoadNonPreferredAgentDetailsUseCase from a repo resolved in the
 * scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.connect.LoadNonPreferredAgentDetailsUseCase

internal object LoadNonPreferredAgentDetailsUseCaseFactory:
    (Scope, DefinitionParameters) -> LoadNonPreferredAgentDetailsUseCase {
    /**
     * The repo type is inferred from the constructor and must have a Koin definition.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters) = LoadNonPreferredAgentDetailsUseCase(
        repo = scope.get()
    )
}
