/*
 * Builds a GetContactListUseCase from the RVPContactRepository resolved out of the supplied Koin
 * scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.GetContactListUseCase

/**
 * The DefinitionParameters argument is ignored; the scope is the only source.
 */
private val GetContactListUseCaseFactory = { scope: Scope, it: DefinitionParameters ->
    GetContactListUseCase(
        scope.get(RVPContactRepository::class)
    )
}
