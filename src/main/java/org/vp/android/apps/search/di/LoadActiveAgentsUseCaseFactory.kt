/*
 * Koin factory that builds a LoadActiveAgentsUseCase from a repo resolved in the scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.connect.LoadActiveAgentsUseCase

internal object  LoadActiveAgentsUseCaseFactory: (Scope, DefinitionParameters) -> LoadActiveAgentsUseCase {
    /**
     * The repo is looked up by the constructor's parameter type; passed parameters are ignored.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters) =
        LoadActiveAgentsUseCase(
            repo = scope.get()
        )
}
