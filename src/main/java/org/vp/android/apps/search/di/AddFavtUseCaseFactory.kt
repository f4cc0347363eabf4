/*
 * Builds an AddFavtUseCase by asking the Koin scope for its RVPContactRepository, and is shaped
 * like a Koin definition function so it can be passed where one is expected.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.AddFavtUseCase

object AddFavtUseCaseFactory : (Scope, DefinitionParameters) -> AddFavtUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): AddFavtUseCase {
        // Koin resolution throws if no RVPContactRepository definition is reachable from this
        // scope.
        val rvpContactRepository = scope.get<RVPContactRepository>()
        return AddFavtUseCase(rvpContactRepository)
    }
}
