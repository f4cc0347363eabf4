/*
 * Registers the login, sign-up and account feature with Koin. Each get() is resolved by the
 * parameter type it fills. The view model gets its own instance per owner. The repository, use
 * cases and utils are shared singletons, built lazily on first lookup, so declaration order here
 * does not matter.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ModuleDeclaration
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.login_sign_up.GetLoginSignUpCellsUseCase
import org.vp.android.apps.search.domain.login_sign_up.GetMyAccountCellsUseCase
import org.vp.android.apps.search.domain.login_sign_up.LoginUseCase
import org.vp.android.apps.search.domain.login_sign_up.LoginWithEncPassUseCase
import org.vp.android.apps.search.domain.login_sign_up.ResetPasswordUseCase
import org.vp.android.apps.search.domain.login_sign_up.SignUpUseCase
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel
import org.vp.android.apps.search.ui.utils.LoginSignUpUtils
import org.vp.android.apps.search.ui.utils.MyAccountUtils

val loginModuleDeclaration: ModuleDeclaration = {

    viewModel {
        // All seven dependencies resolve to the singletons declared below, so every view model
        // instance shares the same use cases and repository.
        LoginSignUpViewModel(
            callGetLoginSignUpCells = get(),
            loginSignUpUtils = get(),
            callSignUp = get(),
            callLogin = get(),
            callResetPassword = get(),
            callMyAccountCells = get(),
            myAccountUtils = get(),
        )
    }

    single {
        // Both unnamed get() calls are matched by the repository constructor's parameter types,
        // not by position in this module.
        val firstInstance = RVPLoginSignUpRepository(get(), get())
        firstInstance
    }
    single {
        val firstInstance = GetLoginSignUpCellsUseCase(get())
        firstInstance
    }
    single {
        // The trailing positional get() is only legal because every named argument before it sits
        // in its declared position.
        val firstInstance = SignUpUseCase(
            repo = get(),
            prefs = get(),
            context = androidContext(),
            get(),
        )
        firstInstance
    }
    single {
        val firstInstance = LoginSignUpUtils(
        )
        firstInstance
    }
    single {
        // Although Prefs is a factory, this singleton is built once, so it keeps the one Prefs it
        // received at creation.
        val firstInstance = LoginUseCase(
            repo = get(),
            prefs = get(),
            context = androidContext(),
        )
        firstInstance
    }
    single {
        val firstInstance = ResetPasswordUseCase(
            repo = get(),
        )
        firstInstance
    }
    // A fresh Prefs instance is created for every lookup
    factory {
        // androidContext() only works if the Android context was supplied when Koin started;
        // otherwise resolution fails here and in every use case that calls it.
        val firstInstance = Prefs(context = androidContext())
        firstInstance
    }
    single {
        val firstInstance = GetMyAccountCellsUseCase(
            repo = get(),
            prefs = get(),
            context = androidContext(),
        )
        firstInstance
    }
    single {
        val firstInstance = MyAccountUtils(
        )
        firstInstance
    }
    single {
        // Logs in with the stored encrypted password through the same repository singleton.
        val firstInstance = LoginWithEncPassUseCase(
            repo = get(),
            prefs = get(),
            context = androidContext(),
        )
        firstInstance
    }
}
