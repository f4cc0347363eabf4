/*
 * Builds a GetSavedSearchCellsUseCase for Koin by resolving RVPSearchRepository from the scope.
 * The object's function type matches a Koin definition, so it can be passed where one is expected.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.search.saved_search.GetSavedSearchCellsUseCase

object GetSavedSearchCellsUseCaseFactory : (Scope, DefinitionParameters) -> GetSavedSearchCellsUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetSavedSearchCellsUseCase {
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        // A new use case is built on each invocation around the resolved repository.
        return GetSavedSearchCellsUseCase(rvpSearchRepository)
    }
}
