/*
 * Koin factory that resolves RVPContactRepository from the calling scope and builds
 * GetFavtPropertyListingUseCase around it.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.GetFavtPropertyListingUseCase

/**
 * Being a Function2 of Scope and DefinitionParameters, the object serves directly as a Koin
 * definition.
 */
internal object GetFavtPropertyListingUseCaseDefinition : Function2<Scope, DefinitionParameters, GetFavtPropertyListingUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetFavtPropertyListingUseCase {
        // Fails at resolution time if RVPContactRepository is not declared.
        val rvpContactRepository = scope.get<RVPContactRepository>()
        return GetFavtPropertyListingUseCase(rvpContactRepository)
    }
}
