/*
 * Koin factory that builds a LoadPreferredAgentDetailsUseCase from a repo resolved in the scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.connect.LoadPreferredAgentDetailsUseCase

internal object LoadPreferredAgentDetailsUseCaseFactory: (Scope, DefinitionParameters)->LoadPreferredAgentDetailsUseCase {
    /**
     * Resolution fails here if no definition matches the repo type the constructor expects.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters) = LoadPreferredAgentDetailsUseCase(
        repo = scope.get()
    )
}
