package org.vp.android.apps.search.di

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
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

/**
 * Every binding here resolves only after this module is passed to startKoin's modules list.
 */
val contactModule = module {

    // Koin creates one instance per ViewModelStoreOwner, kept across configuration changes and
    // cleared with that owner.
    viewModel { MyAccountViewModel() }
    // Each single below is one shared instance per Koin container, built lazily on first request
    // and reused after that.
    single { AddFavtUseCase() }
    single { RemoveFavtUseCase() }
    single { RVPContactRepository() }
    single { GetSavedSearchCellsUseCase() }
    single { GetCountsForSavedSearchUseCase() }
    single { GetChangesSinceDayBackUseCase() }
    single { GetActiveNotificationsUseCase() }
    single { GetFavtNotificationsUseCase() }
    single { GetContactDetailsUseCase() }
    single { GetPasswordChangeCellsUseCase() }
    single { ChangePasswordUseCase() }
    single { AddAddressCellUseCase() }
    single { GetContactListUseCase() }
    single { AddPhoneCellUseCase() }
    single { LogoutUseCase() }
    single { SaveContactUseCase() }
    single { DeleteAddressUseCase() }

}
