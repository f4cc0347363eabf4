/*
 * Assembles a MyAccountViewModel from MyAccountUtils and sixteen use cases, each looked up by
 * class in the supplied Koin scope. Kotlin evaluates the arguments left to right, so a missing
 * definition throws from this lambda at that lookup and none of the later ones run.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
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
import org.vp.android.apps.search.ui.utils.MyAccountUtils

/**
 * The arguments are positional, and Scope.get infers its return type from the parameter it fills.
 * A class placed in the wrong position therefore still compiles but fails with a cast error when
 * it is resolved. The DefinitionParameters argument is not read.
 */
private val MyAccountViewModelFactory = { scope: Scope, it: DefinitionParameters ->
    MyAccountViewModel(
    scope.get(MyAccountUtils::class),
    scope.get(AddFavtUseCase::class),
    scope.get(RemoveFavtUseCase::class),
    scope.get(GetSavedSearchCellsUseCase::class),
    scope.get(GetCountsForSavedSearchUseCase::class),
    scope.get(GetChangesSinceDayBackUseCase::class),
    scope.get(GetActiveNotificationsUseCase::class),
    scope.get(GetFavtNotificationsUseCase::class),
    scope.get(GetContactDetailsUseCase::class),
    scope.get(GetPasswordChangeCellsUseCase::class),
    scope.get(ChangePasswordUseCase::class),
    scope.get(AddAddressCellUseCase::class),
    scope.get(GetContactListUseCase::class),
    scope.get(AddPhoneCellUseCase::class),
    scope.get(LogoutUseCase::class),
    scope.get(SaveContactUseCase::class),
    scope.get(DeleteAddressUseCase::class)
)
}
