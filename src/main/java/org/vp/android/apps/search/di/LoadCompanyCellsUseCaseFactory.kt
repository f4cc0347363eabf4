/*
 * Koin factory that builds a LoadCompanyCellsUseCase from a repo resolved in the scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.connect.LoadCompanyCellsUseCase

internal object LoadCompanyCellsUseCaseFactory: (Scope, DefinitionParameters) -> LoadCompanyCellsUseCase {
    /**
     * The DefinitionParameters are unused; only the repo comes from the scope, by type.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters) =
        LoadCompanyCellsUseCase(
            repo = scope.get()
        )
}
