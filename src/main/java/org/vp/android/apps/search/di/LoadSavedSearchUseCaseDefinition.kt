/*
 * Koin factory that resolves RVPSearchRepository from the scope and wraps it in
 * LoadSavedSearchUseCase.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.search.saved_search.LoadSavedSearchUseCase

/**
 * Shaped as a Koin definition (Scope and DefinitionParameters in, instance out) so it can be
 * registered in place of a lambda.
 */
internal object LoadSavedSearchUseCaseDefinition : Function2<Scope, DefinitionParameters, LoadSavedSearchUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoadSavedSearchUseCase {
        // Koin throws if RVPSearchRepository is not declared.
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        return LoadSavedSearchUseCase(rvpSearchRepository)
    }
}
