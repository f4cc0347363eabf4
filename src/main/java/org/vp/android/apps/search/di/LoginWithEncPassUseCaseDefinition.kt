/*
 * Koin definition lambda for LoginWithEncPassUseCase; androidContext() throws unless Koin was
 * started with an Android context.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition
import org.vp.android.apps.search.domain.login_sign_up.LoginWithEncPassUseCase

internal val LoginWithEncPassUseCaseDefinition: Definition<LoginWithEncPassUseCase> = {
    LoginWithEncPassUseCase(get(), get(),  androidContext())
}
