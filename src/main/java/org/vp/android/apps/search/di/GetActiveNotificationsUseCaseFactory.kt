/*
 * Builds a GetActiveNotificationsUseCase for Koin from the RVPContactRepository resolved in the
 * given scope, so this use case shares the contact repository type with the favourite and contact
 * factories.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.GetActiveNotificationsUseCase

object GetActiveNotificationsUseCaseFactory : (Scope, DefinitionParameters) -> GetActiveNotificationsUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetActiveNotificationsUseCase {
        // Koin resolution throws if no RVPContactRepository definition is reachable from this
        // scope.
        val rvpContactRepository = scope.get<RVPContactRepository>()
        return GetActiveNotificationsUseCase(rvpContactRepository)
    }
}
