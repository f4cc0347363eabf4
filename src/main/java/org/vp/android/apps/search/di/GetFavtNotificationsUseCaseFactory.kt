/*
 * Builds a GetFavtNotificationsUseCase for Koin by resolving RVPContactRepository from the scope.
 * The object's function type matches a Koin definition, so it can be passed where one is expected.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.GetFavtNotificationsUseCase

object GetFavtNotificationsUseCaseFactory : (Scope, DefinitionParameters) -> GetFavtNotificationsUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetFavtNotificationsUseCase {
        val rvpContactRepository = scope.get<RVPContactRepository>()
        // A new use case is built on each invocation around the resolved repository.
        return GetFavtNotificationsUseCase(rvpContactRepository)
    }
}
