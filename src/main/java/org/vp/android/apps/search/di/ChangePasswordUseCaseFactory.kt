/*
 * Builds a ChangePasswordUseCase by resolving its login repository, LoginUseCase and Prefs from
 * the supplied Koin scope, in constructor parameter order.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.login_sign_up.ChangePasswordUseCase
import org.vp.android.apps.search.domain.login_sign_up.LoginUseCase

/**
 * Each class passed to scope.get must match the constructor parameter at that position.
 */
private val ChangePasswordUseCaseFactory = { scope: Scope, it: DefinitionParameters ->
    ChangePasswordUseCase(
        scope.get(RVPLoginSignUpRepository::class),
        scope.get(LoginUseCase::class),
        scope.get(Prefs::class)
    )
}
