/*
 * Koin factory for DeleteSavedSearchUseCase: it resolves RVPSearchRepository from the scope and
 * wraps it in the use case.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.search.saved_search.DeleteSavedSearchUseCase

/**
 * Its type matches Koin's definition lambda, so it can be passed where a Koin definition is
 * expected.
 */
internal object DeleteSavedSearchUseCaseDefinition : Function2<Scope, DefinitionParameters, DeleteSavedSearchUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeleteSavedSearchUseCase {
        // Koin throws here if no RVPSearchRepository is declared.
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        return DeleteSavedSearchUseCase(rvpSearchRepository)
    }
}
