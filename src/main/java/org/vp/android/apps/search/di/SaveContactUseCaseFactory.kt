/*
 * Builds a SaveContactUseCase for Koin by resolving RVPContactRepository from the given scope. The
 * object's function type matches a Koin definition, so it can be passed where one is expected.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.SaveContactUseCase

object SaveContactUseCaseFactory : (Scope, DefinitionParameters) -> SaveContactUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): SaveContactUseCase {
        // Koin resolution throws if no RVPContactRepository definition is reachable from this
        // scope.
        val rvpContactRepository = scope.get<RVPContactRepository>()
        return SaveContactUseCase(rvpContactRepository)
    }
}
