/*
 * Koin factory that builds a LoadOfficesUseCase from a repo resolved in the scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.connect.LoadOfficesUseCase

internal object LoadOfficesUseCaseFactory : (Scope, DefinitionParameters) -> LoadOfficesUseCase {
    /**
     * The repo is looked up by type; the passed parameters play no part.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters) =
        LoadOfficesUseCase(
            repo = scope.get()
        )
}
