/*
 * Builds a GetCountsForSavedSearchUseCase for Koin by resolving RVPSearchRepository from the given
 * scope and passing it as the only constructor argument.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.search.saved_search.GetCountsForSavedSearchUseCase

object GetCountsForSavedSearchUseCaseFactory : (Scope, DefinitionParameters) -> GetCountsForSavedSearchUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetCountsForSavedSearchUseCase {
        // Koin resolution throws if no RVPSearchRepository definition is reachable from this
        // scope.
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        return GetCountsForSavedSearchUseCase(rvpSearchRepository)
    }
}
