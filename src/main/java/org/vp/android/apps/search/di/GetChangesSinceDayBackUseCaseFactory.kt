/*
 * Builds a GetChangesSinceDayBackUseCase for Koin from the scope's RVPSearchRepository, the same
 * repository type the saved-search counts and cells factories depend on.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.search.saved_search.GetChangesSinceDayBackUseCase

object GetChangesSinceDayBackUseCaseFactory : (Scope, DefinitionParameters) -> GetChangesSinceDayBackUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetChangesSinceDayBackUseCase {
        // Koin resolution throws if no RVPSearchRepository definition is reachable from this
        // scope.
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        return GetChangesSinceDayBackUseCase(rvpSearchRepository)
    }
}
