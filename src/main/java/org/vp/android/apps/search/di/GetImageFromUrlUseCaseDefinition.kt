/*
 * Koin factory that resolves RVPSearchRepository from the scope and wraps it in
 * GetImageFromUrlUseCase.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.others.GetImageFromUrlUseCase

/**
 * Its Function2 type is the shape Koin uses for a definition, so the object can stand in for a
 * lambda.
 */
internal object GetImageFromUrlUseCaseDefinition : Function2<Scope, DefinitionParameters, GetImageFromUrlUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetImageFromUrlUseCase {
        // Koin throws if RVPSearchRepository has no definition.
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        return GetImageFromUrlUseCase(rvpSearchRepository)
    }
}
