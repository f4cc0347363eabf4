/*
 * Builds a DeleteAddressUseCase by asking the Koin scope for its RVPContactRepository. The
 * object's function type matches a Koin definition, so it can be passed where one is expected.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.DeleteAddressUseCase

object DeleteAddressUseCaseFactory : (Scope, DefinitionParameters) -> DeleteAddressUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DeleteAddressUseCase {
        val rvpContactRepository = scope.get<RVPContactRepository>()
        // A new use case is built on each invocation; the repository's lifetime depends on how it
        // is registered.
        return DeleteAddressUseCase(rvpContactRepository)
    }
}
