/*
 * Builds an AddAddressCellUseCase from the RVPContactRepository that the supplied Koin scope
 * resolves.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.AddAddressCellUseCase

/**
 * The parameters argument is never read; only the scope supplies dependencies.
 */
private val AddAddressCellUseCaseFactory = { scope: Scope, it: DefinitionParameters ->
    AddAddressCellUseCase(
        scope.get(RVPContactRepository::class)
    )
}
