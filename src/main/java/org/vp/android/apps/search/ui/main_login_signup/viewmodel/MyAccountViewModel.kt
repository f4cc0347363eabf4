/*
 * ViewModel behind the account screens that adds and removes favt entries, loads saved-search
 * cells, counts and changes, loads active and favt notifications, edits contact details, changes
 * the password, saves contacts, deletes addresses and logs out. Each public request method starts
 * a coroutine through runAsyncWithProgress only when its own Job is not active. The block unwraps
 * the use case's Result into a value or throws, and the outcome reaches the UI through a private
 * MutableLiveData exposed as read-only LiveData. getContactDetails stores contactDetailsResponse
 * and refills the two edit maps. The add-cell and remove-from-response methods then change that
 * stored response in place and rebuild the list from it, so a successful contact-details load must
 * come first for them to have data.
 */
package org.vp.android.apps.search.ui.main_login_signup.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.squareup.moshi.Moshi
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlinx.coroutines.Job

import org.vp.android.apps.search.data.model.request.app_notifications.AppNotificationRequest
import org.vp.android.apps.search.data.model.request.contact.ContactDetailsRequest
import org.vp.android.apps.search.data.model.request.contact.DeleteAddressRequest
import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.model.request.contact.SaveContactRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.change_password.ChangePasswordRequest
import org.vp.android.apps.search.data.model.request.save_search.ChangesSinceDaysBackRequest
import org.vp.android.apps.search.data.model.request.save_search.GetCountsForSavedSearchesRequest
import org.vp.android.apps.search.data.model.request.save_search.GetSavedSearchCellsRequest
import org.vp.android.apps.search.data.model.response.OKResponse
import org.vp.android.apps.search.data.model.response.app_notifications.AppNotification
import org.vp.android.apps.search.data.model.response.contact.contact_details.ContactDetailsResponse
import org.vp.android.apps.search.data.model.response.contact.contact_details.ContactInfo
import org.vp.android.apps.search.data.model.response.contact.favt.FavtResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.change_password.ChangePasswordResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.remove_notification_token.RemoveNotificationsTokenResponse
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.save_search.CountsForSavedSearchesResponse
import org.vp.android.apps.search.data.model.response.save_search.changes_since_days_back.ChangesSinceDaysBackResponse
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
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseViewModel
import org.vp.android.apps.search.ui.base.Event
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.UISettingsBaseItem
import org.vp.android.apps.search.ui.main_search.model.UIProperty
import org.vp.android.apps.search.ui.utils.MyAccountUtils

import timber.log.Timber

/**
 * Every use case is called with invoke syntax, as in callAddFavt(request), and returns a Result
 * that is either Success with data or Error with a throwable. myAccountUtils turns responses into
 * Groupie items or UISettingsBaseItem lists.
 */
class MyAccountViewModel(private val myAccountUtils: MyAccountUtils,
                         private val callAddFavt: AddFavtUseCase,
                         private val callRemoveFavt: RemoveFavtUseCase,
                         private val cellSavedSearchCells: GetSavedSearchCellsUseCase,
                         private val callGetCountForSavedSearches: GetCountsForSavedSearchUseCase,
                         private val callChangesSinceDayBack: GetChangesSinceDayBackUseCase,
                         private val callGetActiveNotifications: GetActiveNotificationsUseCase,
                         private val callGetFavtNotifications: GetFavtNotificationsUseCase,
                         private val callGetContactDetails: GetContactDetailsUseCase,
                         private val callGetPasswordChangeCells: GetPasswordChangeCellsUseCase,
                         private val callChangePassword: ChangePasswordUseCase,
                         private val callAddAddressCell: AddAddressCellUseCase,
                         private val callGetContactList: GetContactListUseCase,
                         private val callAddPhoneCell: AddPhoneCellUseCase,
                         private val callLogout: LogoutUseCase,
                         private val callSaveContact: SaveContactUseCase,
                         private val callDeleteAddress: DeleteAddressUseCase)
    : BaseViewModel() {

    /**
     * Each Job field holds the last job started for its operation and is read only by that
     * operation's guard. favtJob is shared by addFavt, removeFavt and removeFavtFromMyAccount, so
     * while any one of them runs, calls to the other two are dropped.
     */
    private var favtJob: Job? = null
    private var savedSearchCellsJob: Job? = null
    private var countsForSavedSearchJob: Job? = null
    private var changesSinceDaysBackJob: Job? = null
    private var activeNotificationsJob: Job? = null
    private var favtNotificationsJob: Job? = null
    private var contactDetailsJob: Job? = null
    private var passwordChangeCellsJob: Job? = null
    private var changePasswordJob: Job? = null
    private var addAddressJob: Job? = null
    private var contactListJob: Job? = null
    private var addPhoneCellJob: Job? = null
    private var logoutJob: Job? = null
    private var saveContactJob: Job? = null
    private var deleteAddressJob: Job? = null

    /**
     * Each state follows the same pattern: a private MutableLiveData that only this class writes,
     * through runAsyncWithProgress, and a getter that hands observers the same object typed as
     * LiveData so they cannot post to it.
     */
    private val _addFavtState = MutableLiveData<ApiResultUIModel<FavtResponse>>()
    val addFavtState: LiveData<ApiResultUIModel<FavtResponse>> get() = _addFavtState

    private val _removeFavtState = MutableLiveData<ApiResultUIModel<FavtResponse>>()
    val removeFavtState: LiveData<ApiResultUIModel<FavtResponse>> get() = _removeFavtState

    /**
     * This is kept apart from removeFavtState so the two removal paths report to different
     * observers, even though both run through launchRemoveFavtJob and share favtJob.
     */
    private val _removeFavtFromMyAccountState = MutableLiveData<ApiResultUIModel<FavtResponse>>()
    val removeFavtFromMyAccountState: LiveData<ApiResultUIModel<FavtResponse>> get() = _removeFavtFromMyAccountState

    /**
     * The result arrives as ready-made Groupie items built by myAccountUtils, not as the raw
     * response.
     */
    private val _savedSearchCellsState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val savedSearchCellsState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _savedSearchCellsState

    private val _countForSavedSearchState = MutableLiveData<ApiResultUIModel<CountsForSavedSearchesResponse>>()
    val countForSavedSearchState: LiveData<ApiResultUIModel<CountsForSavedSearchesResponse>> get() = _countForSavedSearchState

    private val _changesSinceDaysBackState = MutableLiveData<ApiResultUIModel<ChangesSinceDaysBackResponse>>()
    val changesSinceDaysBackState: LiveData<ApiResultUIModel<ChangesSinceDaysBackResponse>> get() = _changesSinceDaysBackState

    private val _activeNotificationsState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val activeNotificationsState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _activeNotificationsState

    private val _favtNotificationsState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val favtNotificationsState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _favtNotificationsState

    /**
     * contactDetailsState, addAddressCellState and addPhoneCellState all carry
     * List<UISettingsBaseItem>, because adding a cell rebuilds the whole contact-details list from
     * the stored response.
     */
    private val _contactDetailsState = MutableLiveData<ApiResultUIModel<List<UISettingsBaseItem>>>()
    val contactDetailsState: LiveData<ApiResultUIModel<List<UISettingsBaseItem>>> get() = _contactDetailsState

    private val _passwordChangeCellsState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val passwordChangeCellsState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _passwordChangeCellsState

    private val _changePasswordState = MutableLiveData<ApiResultUIModel<ChangePasswordResponse>>()
    val changePasswordState: LiveData<ApiResultUIModel<ChangePasswordResponse>> get() = _changePasswordState

    private val _addAddressCellState = MutableLiveData<ApiResultUIModel<List<UISettingsBaseItem>>>()
    val addAddressCellState: LiveData<ApiResultUIModel<List<UISettingsBaseItem>>> get() = _addAddressCellState

    private val _contactListState = MutableLiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>>()
    val contactListState: LiveData<ApiResultUIModel<List<Item<GroupieViewHolder>>>> get() = _contactListState

    private val _addPhoneCellState = MutableLiveData<ApiResultUIModel<List<UISettingsBaseItem>>>()
    val addPhoneCellState: LiveData<ApiResultUIModel<List<UISettingsBaseItem>>> get() = _addPhoneCellState

    /**
     * Logout reports the use case's RemoveNotificationsTokenResponse here. On success it also
     * posts to _flow inside launchLogoutJob.
     */
    private val _logoutState = MutableLiveData<ApiResultUIModel<RemoveNotificationsTokenResponse>>()
    val logoutState: LiveData<ApiResultUIModel<RemoveNotificationsTokenResponse>> get() = _logoutState

    /**
     * Saving a contact answers with a LoginResponse, which this class passes through without
     * change.
     */
    private val _saveContactState = MutableLiveData<ApiResultUIModel<LoginResponse>>()
    val saveContactState: LiveData<ApiResultUIModel<LoginResponse>> get() = _saveContactState

    private val _deleteAddressState = MutableLiveData<ApiResultUIModel<OKResponse>>()
    val deleteAddressState: LiveData<ApiResultUIModel<OKResponse>> get() = _deleteAddressState


    var password: String? = null
    var confirmPassword: String? = null
    /**
     * firstName and lastName are overwritten on every successful contact-details load and become
     * "" when no matching cell exists, so after a load they are never null.
     */
    var firstName: String? = null
    var lastName: String? = null
    /**
     * This holds the response from the last successful getContactDetails. addAddressCell,
     * addPhoneCell and the two remove methods change it in place, and every rebuilt list is
     * converted from it.
     */
    var contactDetailsResponse: ContactDetailsResponse? = null
    /**
     * Edited phone values keyed by cell id, filled from VPCMLabelValueEditCell cells on each
     * contact-details load. Callers get the live map, not a copy, so their changes are seen here
     * and by the converter calls below. The next successful contact-details load replaces it.
     */
    var mapEditedPhones: MutableMap<String, String> = mutableMapOf()
    /**
     * Edited address values keyed by cell id, filled from VPCMAddressEditCell cells. Like
     * mapEditedPhones, a new map replaces it on each successful contact-details load.
     * removeAddressFromResponse deletes single entries.
     */
    var mapEditedAddresses: MutableMap<String, EditedAddressValue> = mutableMapOf()
    var selectedAppNotification: AppNotification? = null
    var selectedFavtProperty: UIProperty? = null

    /**
     * This guard is the same in every request method. With a null job (never started) or a
     * finished one, isActive != true holds and a new job starts; while the stored job is active,
     * the call returns and its request is dropped, not queued.
     */
    fun addFavt(request: FavtRequest) {
        if (favtJob?.isActive != true) {
            favtJob = launchAddFavtJob(request)
        }
    }

    /**
     * Results go to _removeFavtState, while removeFavtFromMyAccount uses its own LiveData. Both
     * share favtJob with addFavt.
     */
    fun removeFavt(request: FavtRequest) {
        if (favtJob?.isActive != true) {
            favtJob = launchRemoveFavtJob(request, _removeFavtState)
        }
    }

    fun removeFavtFromMyAccount(request: FavtRequest) {
        if (favtJob?.isActive != true) {
            favtJob = launchRemoveFavtJob(request, _removeFavtFromMyAccountState)
        }
    }

    /**
     * lifecycleOwner is only forwarded to the item converter and is not stored in this class.
     */
    fun getSavedSearchesCells(request: GetSavedSearchCellsRequest, lifecycleOwner: LifecycleOwner) {
        if (savedSearchCellsJob?.isActive != true) {
            savedSearchCellsJob = launchSavedSearchCellsJob(request, lifecycleOwner)
        }
    }

    fun getCountForSavedSearch(request: GetCountsForSavedSearchesRequest) {
        if (countsForSavedSearchJob?.isActive != true) {
            countsForSavedSearchJob = launchCountForSavedSearchJob(request)
        }
    }

    fun getChangesSinceDaysBack(request: ChangesSinceDaysBackRequest) {
        if (changesSinceDaysBackJob?.isActive != true) {
            changesSinceDaysBackJob = launchChangesSinceDaysBackJob(request)
        }
    }

    fun getActiveNotifications(request: AppNotificationRequest) {
        if (activeNotificationsJob?.isActive != true) {
            activeNotificationsJob = launchActiveNotificationsJob(request)
        }
    }

    fun getFavtNotifications(request: AppNotificationRequest) {
        if (favtNotificationsJob?.isActive != true) {
            favtNotificationsJob = launchFavtNotificationsJob(request)
        }
    }

    fun getContactDetails(request: ContactDetailsRequest) {
        if (contactDetailsJob?.isActive != true) {
            contactDetailsJob = launchGetContactDetailsJob(request)
        }
    }

    /**
     * Methods without a request argument still use their own job guard, so repeated taps while a
     * load runs start nothing.
     */
    fun getPasswordChangeCells() {
        if (passwordChangeCellsJob?.isActive != true) {
            passwordChangeCellsJob = launchGetPasswordChangeCellsJob()
        }
    }

    fun changePassword(request: ChangePasswordRequest) {
        if (changePasswordJob?.isActive != true) {
            changePasswordJob = launchChangePasswordJob(request)
        }
    }

    /**
     * The new cell is inserted into the stored contactDetailsResponse, so this only shows
     * something useful after getContactDetails has succeeded.
     */
    fun addAddressCell() {
        if (addAddressJob?.isActive != true) {
            addAddressJob = launchAddAddressCellsJob()
        }
    }

    fun addPhoneCell() {
        if (addPhoneCellJob?.isActive != true) {
            addPhoneCellJob = launchAddPhoneCellJob()
        }
    }

    fun getContactList() {
        if (contactListJob?.isActive != true) {
            contactListJob = launchGetContactListJob()
        }
    }

    /**
     * Only one logout job can run at a time; a second call during a running logout is ignored.
     */
    fun logout() {
        if (logoutJob?.isActive != true) {
            logoutJob = launchLogoutJob()
        }
    }

    fun saveContact(request: SaveContactRequest) {
        if (saveContactJob?.isActive != true) {
            saveContactJob = launchSaveContactJob(request)
        }
    }

    fun deleteAddress(request: DeleteAddressRequest) {
        if (deleteAddressJob?.isActive != true) {
            deleteAddressJob = launchDeleteAddressJob(request)
        }
    }

    private fun launchAddFavtJob(request: FavtRequest): Job {
        return runAsyncWithProgress(_addFavtState) {
            // The Error branch rethrows the wrapped throwable, turning a failed use-case result
            // into an exception inside the runAsyncWithProgress block. Because the when is used as a value,
            // it must cover every Result case; adding a Result subtype breaks compilation here
            // until it is handled.
            when (val result = callAddFavt(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> result.data
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    /**
     * The target LiveData is a parameter so one implementation can serve both removeFavt and
     * removeFavtFromMyAccount with separate observers.
     */
    private fun launchRemoveFavtJob(request: FavtRequest, liveData: MutableLiveData<ApiResultUIModel<FavtResponse>>): Job {
        return runAsyncWithProgress(liveData) {
            when (val result = callRemoveFavt(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> result.data
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    private fun launchSavedSearchCellsJob(request: GetSavedSearchCellsRequest,
                                          lifecycleOwner: LifecycleOwner): Job {
        return runAsyncWithProgress(_savedSearchCellsState) {
            // The pattern used in every launch method, with a different use case and converter
            // each time: Success becomes the block's value and Error is thrown.
            when (val result = cellSavedSearchCells(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> {
                    myAccountUtils.convertSavedSearchCellsResponseToItems(
                            result.data,
                            lifecycleOwner)
                }
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    private fun launchCountForSavedSearchJob(request: GetCountsForSavedSearchesRequest): Job {
        return runAsyncWithProgress(_countForSavedSearchState) {
            when (val result = callGetCountForSavedSearches(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> result.data
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    private fun launchChangesSinceDaysBackJob(request: ChangesSinceDaysBackRequest): Job {
        return runAsyncWithProgress(_changesSinceDaysBackState) {
            when (val result = callChangesSinceDayBack(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> result.data
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    private fun launchActiveNotificationsJob(request: AppNotificationRequest): Job {
        return runAsyncWithProgress(_activeNotificationsState) {
            when (val result = callGetActiveNotifications(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> {
                    // A success may carry no response; that shows an empty list.
                    result.data?.let { myAccountUtils.convertSearchNotificationResponseToItems(it) }
                            ?: mutableListOf()
                }
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    /**
     * result.data goes straight to the converter, without the null-to-empty-list fallback used for
     * active notifications.
     */
    private fun launchFavtNotificationsJob(request: AppNotificationRequest): Job {
        return runAsyncWithProgress(_favtNotificationsState) {
            when (val result = callGetFavtNotifications(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> {
                    myAccountUtils.convertFavtNotificationResponseToItems(
                            result.data
                    )
                }
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    /**
     * The order inside the success branch matters. The response is stored, the maps are replaced,
     * the names are read, the list is converted with the still-empty maps, and only then are the
     * maps filled from the response.
     */
    private fun launchGetContactDetailsJob(request: ContactDetailsRequest): Job {
        return runAsyncWithProgress(_contactDetailsState) {
            when (val result = callGetContactDetails(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> {

                    // The response is stored before conversion, so later add and remove calls work
                    // on exactly what this load returned.
                    contactDetailsResponse = result.data

                    // Fresh maps replace the old ones on every successful load. Any reference
                    // obtained earlier through mapEditedPhones or mapEditedAddresses no
                    // longer points at the map this class uses.
                    mapEditedAddresses = mutableMapOf()
                    mapEditedPhones = mutableMapOf()

                    // Only the first contactInfo section is searched. For example, if its CELLS
                    // are [a with keys.CC_LASTNAME, b with keys.CC_FIRSTNAME and v "x"], firstName
                    // becomes "x", and any later section is never looked at.
                    val firstNameCells = contactDetailsResponse?.contactInfo?.firstOrNull()
                            ?.CELLS?.firstOrNull { it.keys?.CC_FIRSTNAME != null }
                    firstName = firstNameCells?.v.orEmpty()

                    val lastNameCells = contactDetailsResponse?.contactInfo?.firstOrNull()
                            ?.CELLS?.firstOrNull { it.keys?.CC_LASTNAME != null }
                    lastName = lastNameCells?.v.orEmpty()
                    // When this call is made both maps are still the new empty instances.
                    // populateAddressAndPhoneFromResponse fills these same instances afterwards,
                    // so moving it above this call changes what the converter receives.
                    val convertedToItems = myAccountUtils.convertContactDetailsResponseToItems(
                            result.data,
                            mapEditedAddresses,
                            mapEditedPhones)

                    populateAddressAndPhoneFromResponse()

                    // The list built before the maps were filled becomes the job's result for
                    // _contactDetailsState.
                    convertedToItems

                }
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    private fun launchGetPasswordChangeCellsJob(): Job {
        return runAsyncWithProgress(_passwordChangeCellsState) {
            when (val result = callGetPasswordChangeCells()) {
                is org.vp.android.apps.search.data.utils.Result.Success -> {
                    myAccountUtils.convertPasswordChangeResponseToItems(
                            result.data
                    )
                }
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    private fun launchChangePasswordJob(request: ChangePasswordRequest): Job {
        return runAsyncWithProgress(_changePasswordState) {
            when (val result = callChangePassword(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> result.data
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    /**
     * The use case returns one new CELLS value. That value is placed into every section holding a
     * VPCMAddRowCell whose ea is "addAddress:", and the whole contact-details list is rebuilt.
     * With no stored response there are no sections, and an empty ContactDetailsResponse is
     * converted.
     */
    private fun launchAddAddressCellsJob(): Job {
        return runAsyncWithProgress(_addAddressCellState) {
            when (val result = callAddAddressCell()) {
                is org.vp.android.apps.search.data.utils.Result.Success -> {

                    // toMutableList copies only the outer list; the ContactInfo objects are the
                    // same ones held by contactDetailsResponse. Assigning contactInfo.CELLS below
                    // therefore changes the stored response directly.
                    val mutableContactInfos: MutableList<ContactInfo>? = contactDetailsResponse?.contactInfo?.toMutableList()
                    // A null list (no stored response) gives an empty loop. The same happens for a
                    // section with null CELLS.
                    for (contactInfo in mutableContactInfos.orEmpty()) {
                        for (cell in contactInfo.CELLS.orEmpty()) {
                            // Both the cell type and the ea action must match. An add row for
                            // phones has ea "addPhone:" and is handled by launchAddPhoneCellJob.
                            if (cell.ec == "VPCMAddRowCell") {
                                if (cell.ea == "addAddress:") {
                                    // Index example: a section with 4 cells gets the new one at
                                    // index 3, so it lands before the old last cell, and the add
                                    // row is at the end when it is last. A section cannot reach
                                    // here with 0 cells, because the loop then has no cell to
                                    // match.
                                    val mutableCells: MutableList<CELLS>? = contactInfo.CELLS?.toMutableList()
                                    // new cell goes in front of the last cell of the section
                                    mutableCells?.add((contactInfo.CELLS?.size ?: 1) - 1, result.data)
                                    contactInfo.CELLS = mutableCells
                                }
                            }
                        }
                    }

                    // This writes back a copy of the outer list that holds the same ContactInfo
                    // objects. When contactDetailsResponse is null, the safe call skips the
                    // assignment.
                    contactDetailsResponse?.contactInfo = mutableContactInfos

                    myAccountUtils.convertContactDetailsResponseToItems(
                            contactDetailsResponse ?: ContactDetailsResponse(),
                            mapEditedAddresses,
                            mapEditedPhones)

                }
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    /**
     * Works like launchAddAddressCellsJob, except that it matches add rows whose ea is
     * "addPhone:". It also reuses the same insertion before the section's last cell.
     */
    private fun launchAddPhoneCellJob(): Job {
        return runAsyncWithProgress(_addPhoneCellState) {
            when (val result = callAddPhoneCell()) {
                is org.vp.android.apps.search.data.utils.Result.Success -> {

                    val mutableContactInfos: MutableList<ContactInfo>? = contactDetailsResponse?.contactInfo?.toMutableList()
                    for (contactInfo in mutableContactInfos.orEmpty()) {
                        for (cell in contactInfo.CELLS.orEmpty()) {
                            if (cell.ec == "VPCMAddRowCell") {
                                if (cell.ea == "addPhone:") {
                                    // With CELLS of size 2 the new phone cell goes to index 1, in
                                    // front of the last cell. A null CELLS leaves mutableCells
                                    // null, so nothing is inserted.
                                    val mutableCells: MutableList<CELLS>? = contactInfo.CELLS?.toMutableList()
                                    // new cell goes in front of the last cell of the section
                                    mutableCells?.add((contactInfo.CELLS?.size ?: 1) - 1, result.data)
                                    contactInfo.CELLS = mutableCells
                                }
                            }
                        }
                    }

                    contactDetailsResponse?.contactInfo = mutableContactInfos

                    myAccountUtils.convertContactDetailsResponseToItems(
                            contactDetailsResponse ?: ContactDetailsResponse(),
                            mapEditedAddresses,
                            mapEditedPhones)

                }
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    private fun launchGetContactListJob(): Job {
        return runAsyncWithProgress(_contactListState) {
            when (val result = callGetContactList()) {
                is org.vp.android.apps.search.data.utils.Result.Success -> {
                    mutableListOf<Item<GroupieViewHolder>>()
                }
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    /**
     * Only the Success branch posts to _flow. On Error the throwable is rethrown and _flow is not
     * touched.
     */
    private fun launchLogoutJob(): Job {
        return runAsyncWithProgress(_logoutState) {
            when (val result = callLogout()) {
                is org.vp.android.apps.search.data.utils.Result.Success -> {
                    // _flow is set inside the block, before the response is returned to runAsyncWithProgress
                    // for _logoutState.
                    _flow.value = Event(org.vp.android.apps.search.data.utils.Result.Success(true))
                    // The token-removal response is still returned, so _logoutState observers get
                    // it alongside the _flow event.
                    result.data
                }
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    private fun launchSaveContactJob(request: SaveContactRequest): Job {
        return runAsyncWithProgress(_saveContactState) {
            when (val result = callSaveContact(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> result.data
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }

    /**
     * Unlike the launch methods, this has no Job guard and returns a fresh LiveData from runAsync
     * on every call. Callers must observe the returned object, not a class field. It removes the
     * first cell in any section whose id equals itemCell.id, drops that id from mapEditedAddresses
     * and rebuilds the list.
     */
    fun removeAddressFromResponse(itemCell: CELLS)
            : LiveData<Result<List<UISettingsBaseItem>>> {
        return runAsync {
            // With no stored response, the list is empty, the loop does nothing, and an empty
            // ContactDetailsResponse is converted.
            val mutableContactInfos: MutableList<ContactInfo> = contactDetailsResponse?.contactInfo?.toMutableList() ?: mutableListOf()
            outer@for (i in 0 until mutableContactInfos.size) {
                val contactInfo = mutableContactInfos[i]
                for (cell in contactInfo.CELLS.orEmpty()) {
                    // Ids are compared with ==, so a null itemCell.id matches the first cell whose
                    // id is also null. If nothing matches, nothing is removed but the list is
                    // still rebuilt.
                    if (cell.id == itemCell.id) {
                        // The cell is removed from the ContactInfo object that
                        // contactDetailsResponse shares, so the stored response changes right
                        // here.
                        contactInfo.CELLS?.remove(cell)
                        mapEditedAddresses.remove(cell.id)
                        // Leaving both loops at once stops the search after the first match. It
                        // also keeps the loop from advancing over the list it has just changed.
                        break@outer
                    }
                }
            }

            // The write-back stores a copy of the outer list with the same sections. It is skipped
            // when contactDetailsResponse is null.
            contactDetailsResponse?.contactInfo = mutableContactInfos

            myAccountUtils.convertContactDetailsResponseToItems(
                    contactDetailsResponse ?: ContactDetailsResponse(),
                    mapEditedAddresses,
                    mapEditedPhones)

        }
    }

    /**
     * This mirrors removeAddressFromResponse, but the match clears the id from mapEditedPhones and
     * leaves the address map alone. It also returns a new LiveData per call with no Job guard.
     */
    fun removePhoneFromResponse(itemCell: CELLS)
            : LiveData<Result<List<Item<GroupieViewHolder>>>> {
        return runAsync {
            val mutableContactInfos: MutableList<ContactInfo> = contactDetailsResponse?.contactInfo?.toMutableList() ?: mutableListOf()
            outer@for (i in 0 until mutableContactInfos.size) {
                val contactInfo = mutableContactInfos[i]
                for (cell in contactInfo.CELLS.orEmpty()) {
                    if (cell.id == itemCell.id) {
                        contactInfo.CELLS?.remove(cell)
                        // Only the phone map entry for the matched id is removed. With duplicate
                        // ids, only the first matching cell and its single map entry are affected.
                        mapEditedPhones.remove(cell.id)
                        break@outer
                    }
                }
            }

            contactDetailsResponse?.contactInfo = mutableContactInfos

            myAccountUtils.convertContactDetailsResponseToItems(
                    contactDetailsResponse ?: ContactDetailsResponse(),
                    mapEditedAddresses,
                    mapEditedPhones)

        }
    }

    /**
     * This reads every contactInfo section of the stored response and adds entries to the current
     * map instances, without clearing them first. It is only called right after
     * launchGetContactDetailsJob has given both maps fresh empty instances.
     */
    private fun populateAddressAndPhoneFromResponse() {

        // Keyed by cell id, with a missing id stored under "", so several id-less cells overwrite
        // one another and the last one wins. A null v is stored as an empty string.
        contactDetailsResponse?.contactInfo?.forEach { contactInfo ->
            contactInfo.CELLS?.filter { it.ec == "VPCMLabelValueEditCell" }?.forEach { cells ->
                mapEditedPhones[cells.id.orEmpty()] = cells.v.orEmpty()
            }
        }

        // The address pass runs over all sections a second time. Each address cell is serialized
        // to JSON with a newly built Moshi adapter and logged at verbose level before its entry is
        // stored.
        contactDetailsResponse?.contactInfo?.forEach { contactInfo ->
            contactInfo.CELLS?.filter { it.ec == "VPCMAddressEditCell" }?.forEach { cells ->
                Timber.tag(TAG).v("addressCell : %s", Moshi.Builder().build().adapter<CELLS>(CELLS::class.java).toJson(cells))
                // One entry per address edit cell, keyed by cell id ("" when missing), holding
                // address, state, city, zip and CADDR_CD_ADDRESS in that order.
                mapEditedAddresses[cells.id.orEmpty()] = EditedAddressValue(cells.address, cells.state, cells.city, cells.zip, cells.CADDR_CD_ADDRESS)
            }
        }
    }

    /**
     * This only calls the delete use case and passes its OKResponse through. It does not change
     * contactDetailsResponse or mapEditedAddresses; removeAddressFromResponse does that.
     */
    private fun launchDeleteAddressJob(request: DeleteAddressRequest): Job {
        return runAsyncWithProgress(_deleteAddressState) {
            when (val result = callDeleteAddress(request)) {
                is org.vp.android.apps.search.data.utils.Result.Success -> result.data
                is org.vp.android.apps.search.data.utils.Result.Error -> throw result.throwable
            }
        }
    }
}
