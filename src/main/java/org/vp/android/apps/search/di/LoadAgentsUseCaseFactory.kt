/*
 * Koin factory that builds a LoadAgentsUseCase from a repo resolved in the scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.connect.LoadAgentsUseCase

internal object LoadAgentsUseCaseFactory: (Scope, DefinitionParameters) -> LoadAgentsUseCase {
    /**
     * The repo is resolved by type, so a matching definition must be registered.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters) = LoadAgentsUseCase(
        repo = scope.get()
    )
}
