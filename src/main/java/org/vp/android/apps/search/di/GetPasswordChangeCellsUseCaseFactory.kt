/*
 * Builds a GetPasswordChangeCellsUseCase from the RVPLoginSignUpRepository resolved out of the
 * supplied Koin scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.login_sign_up.GetPasswordChangeCellsUseCase

/**
 * The DefinitionParameters argument is ignored; only the scope is used.
 */
private val GetPasswordChangeCellsUseCaseFactory = { scope: Scope, it: DefinitionParameters ->
    GetPasswordChangeCellsUseCase(
        scope.get(RVPLoginSignUpRepository::class)
    )
}
