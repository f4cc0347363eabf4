/*
 * Builds a LogoutUseCase for Koin from three scope lookups: the login/sign-up repository, Prefs,
 * and the Android context. Each must be resolvable before the use case can exist.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.login_sign_up.LogoutUseCase

object LogoutUseCaseFactory : (Scope, DefinitionParameters) -> LogoutUseCase {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): LogoutUseCase {
        val repository = scope.get<RVPLoginSignUpRepository>()
        val prefs = scope.get<Prefs>()
        // Koin's androidContext() throws unless an Android context was supplied when Koin was
        // started.
        val applicationContext = scope.androidContext()
        return LogoutUseCase(repository, prefs, applicationContext)
    }
}
