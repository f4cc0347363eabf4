/*
 * Koin factory for GetPriceTackerPropertyListingUseCase: it takes RVPContactRepository from the
 * scope and constructs the use case with it.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.GetPriceTackerPropertyListingUseCase

/**
 * The Function2 signature matches a Koin definition, so the object can be registered without a
 * lambda.
 */
internal object GetPriceTackerPropertyListingUseCaseDefinition : Function2<Scope, DefinitionParameters, GetPriceTackerPropertyListingUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetPriceTackerPropertyListingUseCase {
        // The contact repository, not the search repository, is the dependency here, and it must
        // be declared in Koin.
        val rvpContactRepository = scope.get<RVPContactRepository>()
        return GetPriceTackerPropertyListingUseCase(rvpContactRepository)
    }
}
