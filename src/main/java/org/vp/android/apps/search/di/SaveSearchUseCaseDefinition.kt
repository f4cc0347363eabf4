/*
 * Koin factory that resolves RVPSearchRepository from the calling scope and builds
 * SaveSearchUseCase with it.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.search.SaveSearchUseCase

/**
 * Its Function2 type is the shape of a Koin definition, so the object registers without a lambda.
 */
internal object SaveSearchUseCaseDefinition : Function2<Scope, DefinitionParameters, SaveSearchUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SaveSearchUseCase {
        // Koin throws here if no RVPSearchRepository definition exists.
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        return SaveSearchUseCase(rvpSearchRepository)
    }
}
