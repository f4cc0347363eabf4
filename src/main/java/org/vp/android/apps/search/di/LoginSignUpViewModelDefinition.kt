/*
 * Koin definition lambda for LoginSignUpViewModel; each of its seven get() calls resolves a
 * constructor parameter by type.
 */
package org.vp.android.apps.search.di

import org.koin.core.definition.Definition
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel

internal val LoginSignUpViewModelDefinition: Definition<LoginSignUpViewModel> = {
    LoginSignUpViewModel(get(), get(), get(), get(), get(), get(), get())
}
