/*
 * Registers the account screen's object graph with Koin: one ViewModel factory, plus singletons
 * for a contact repository and the use cases that MyAccountViewModel draws on. The lambda is a
 * Module receiver block, so it has effect only once it is passed to a module builder and that
 * module is loaded. Each get() resolves the expected constructor parameter by type. Singles are
 * created lazily on first request, so the order of the declarations below does not matter; what
 * matters is that a definition exists for every requested type.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.ModuleDeclaration
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.contact.AddAddressCellUseCase
import org.vp.android.apps.search.domain.contact.AddFavtUseCase
import org.vp.android.apps.search.domain.contact.AddPhoneCellUseCase
import org.vp.android.apps.search.domain.contact.DeleteAddressUseCase
import org.vp.android.apps.search.domain.contact.GetActiveNotificationsUseCase
import org.vp.android.apps.search.domain.contact.GetContactDetailsUseCase
import org.vp.android.apps.search.domain.contact.GetContactListUseCase
import org.vp.android.apps.search.domain.contact.GetFavtNotificationsUseCase
import org.vp.android.apps.search.domain.contact.RemoveFavtUseCase
import org.vp.android.apps.search.domain.contact.SaveContactUseCase
import org.vp.android.apps.search.domain.login_sign_up.ChangePasswordUseCase
import org.vp.android.apps.search.domain.login_sign_up.GetPasswordChangeCellsUseCase
import org.vp.android.apps.search.domain.login_sign_up.LogoutUseCase
import org.vp.android.apps.search.domain.search.saved_search.GetChangesSinceDayBackUseCase
import org.vp.android.apps.search.domain.search.saved_search.GetCountsForSavedSearchUseCase
import org.vp.android.apps.search.domain.search.saved_search.GetSavedSearchCellsUseCase
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel

val contactModuleDeclaration: ModuleDeclaration = {

    viewModel {
        // A new MyAccountViewModel is built per ViewModel owner. Its seventeen get() calls are
        // matched to constructor parameters by type, so any added or changed parameter type needs
        // its own definition in a loaded module. Otherwise resolution fails at runtime with a
        // missing-definition error when the ViewModel is first requested.
        MyAccountViewModel(
            get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get()
        )
    }
    single { AddFavtUseCase(get()) }
    single { RemoveFavtUseCase(get()) }
    single { RVPContactRepository(get(), get()) }
    single { GetSavedSearchCellsUseCase(get()) }
    single { GetCountsForSavedSearchUseCase(get()) }
    single { GetChangesSinceDayBackUseCase(get()) }
    single { GetActiveNotificationsUseCase(get()) }
    single { GetFavtNotificationsUseCase(get()) }
    single { GetContactDetailsUseCase(get()) }
    single { GetPasswordChangeCellsUseCase(get()) }
    single { ChangePasswordUseCase(get(), get(), get()) }
    single { AddAddressCellUseCase(get()) }
    single { GetContactListUseCase(get()) }
    single { AddPhoneCellUseCase(get()) }
    single { LogoutUseCase(get(), get(), androidContext()) }
    single { SaveContactUseCase(get()) }
    single { DeleteAddressUseCase(get()) }

}
