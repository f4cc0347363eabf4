/*
 * Koin factory that builds a GetAgentTestimonialsCellsUseCase, taking its repo from the scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.connect.GetAgentTestimonialsCellsUseCase

internal object GetAgentTestimonialsCellsUseCaseFactory :
    (Scope, DefinitionParameters) -> GetAgentTestimonialsCellsUseCase {
    /**
     * Resolution fails when this runs if no definition matches the repo type the constructor
     * expects.
     */
    override operator fun invoke(scope: Scope, it: DefinitionParameters) =
        GetAgentTestimonialsCellsUseCase(
            repo = scope.get()
        )
}
