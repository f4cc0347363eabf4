/*
 * Koin factory that resolves RVPSearchRepository from the scope and builds
 * GetPropertyDetailsUseCase with it.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.search.GetPropertyDetailsUseCase

/**
 * Shaped as a Koin definition (Scope and DefinitionParameters in, the instance out) so it can be
 * registered directly.
 */
internal object GetPropertyDetailsUseCaseDefinition : Function2<Scope, DefinitionParameters, GetPropertyDetailsUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPropertyDetailsUseCase {
        // Koin throws if RVPSearchRepository has no definition.
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        return GetPropertyDetailsUseCase(rvpSearchRepository)
    }
}
