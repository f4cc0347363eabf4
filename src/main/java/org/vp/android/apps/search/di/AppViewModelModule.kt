/*
 * Registers the assisted factories of the two login and sign-up view models in a Hilt map keyed by
 * view model class. Mavericks' Hilt integration looks factories up in this map to create each view
 * model with its state.
 */
package org.vp.android.apps.search.di

import com.airbnb.mvrx.hilt.AssistedViewModelFactory
import com.airbnb.mvrx.hilt.ViewModelKey

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpDataViewModel
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.LoginSignUpViewModel

@Module
interface AppViewModelModule {
    @IntoMap
    @Binds
    @ViewModelKey(LoginSignUpViewModel::class)
    fun loginSignUpViewModelFactory(factory: LoginSignUpViewModel.Factory):
            AssistedViewModelFactory<*, *>

    @IntoMap
    @Binds
    @ViewModelKey(LoginSignUpDataViewModel::class)
    fun loginSignUpDataViewModelFactory(factory: LoginSignUpDataViewModel.Factory):
            AssistedViewModelFactory<*, *>
}
