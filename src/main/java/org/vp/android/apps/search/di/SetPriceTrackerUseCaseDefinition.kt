/*
 * Koin factory that resolves RVPSearchRepository from the scope and wraps it in
 * SetPriceTrackerUseCase.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.search.SetPriceTrackerUseCase

/**
 * Shaped as a Koin definition (Scope and DefinitionParameters in, instance out) so it can replace
 * a lambda.
 */
internal object SetPriceTrackerUseCaseDefinition : Function2<Scope, DefinitionParameters, SetPriceTrackerUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SetPriceTrackerUseCase {
        // Koin throws if RVPSearchRepository has no definition.
        val rvpSearchRepository = scope.get<RVPSearchRepository>()
        return SetPriceTrackerUseCase(rvpSearchRepository)
    }
}
