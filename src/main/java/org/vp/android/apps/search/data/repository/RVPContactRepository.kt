/*
 * Every method follows one pattern: it sends a single request through apifactory.api inside
 * internetUtils.safeApiCall, turns the body into the expected type with toObject, and wraps the
 * result in Result.Success. Request objects are flattened with toMap before sending. Nothing here
 * catches exceptions, so a failing call or parse is left to safeApiCall to turn into a result.
 * Three methods also report to LeadBooster when AppDefaults enables tracking: adding and removing
 * a favourite post a property event, and saving the contact updates the user.
 */
package org.vp.android.apps.search.data.repository

import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.data.api.Apifactory
import org.vp.android.apps.search.data.model.request.app_notifications.AppNotificationRequest
import org.vp.android.apps.search.data.model.request.connect.GetPropertyListingRequest
import org.vp.android.apps.search.data.model.request.contact.ContactDetailsRequest
import org.vp.android.apps.search.data.model.request.contact.DeleteAddressRequest
import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.model.request.contact.SaveContactRequest
import org.vp.android.apps.search.data.model.response.OKResponse
import org.vp.android.apps.search.data.model.response.agent_properties_listing.PropertyListingsResponse
import org.vp.android.apps.search.data.model.response.app_notifications.FavtNotificationsResponse
import org.vp.android.apps.search.data.model.response.app_notifications.SearchNotificationsResponse
import org.vp.android.apps.search.data.model.response.contact.contact_details.ContactDetailsResponse
import org.vp.android.apps.search.data.model.response.contact.contact_list.ContactListResponse
import org.vp.android.apps.search.data.model.response.contact.favt.FavtResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.sign_up.LEADBOOSTERAUTHDATA
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.MoshiHelper.toObject
import org.vp.android.apps.search.data.utils.Result

/**
 * The logged-in contact's data: favourites, price trackers, notifications and contact settings.
 * Like the other repositories, a body that parses to null comes back as an empty response.
 */
class RVPContactRepository(
    private val apifactory: Apifactory,
    private val leadBoosterUtils: LeadBoosterUtils
) : BaseRepository() {

    /**
     * Adds the property to the contact's favourites; the LeadBooster event is posted only after
     * the server call returns, so a call that throws posts nothing.
     */
    suspend fun addFavourite(request: FavtRequest): Result<FavtResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.addFavourite(request.toMap()).toObject<FavtResponse>()
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                // Tracking runs even when the body parses to null; with no LEADBOOSTER_DATA an
                // empty map is posted under the event name.
                leadBoosterUtils.postProperty(
                    hashMap = request.LEADBOOSTER_DATA?.toLeadBoosterMap() ?: mutableMapOf(),
                    lbEvent = "realestate.savedListing"
                )
            }
            Result.Success(response ?: FavtResponse())
        })
    }

    /**
     * Mirror of addFavourite, using the removal endpoint and the deletedSavedListing event.
     */
    suspend fun removeFavourite(request: FavtRequest): Result<FavtResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.removeFavourite(request.toMap()).toObject<FavtResponse>()
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                leadBoosterUtils.postProperty(
                    hashMap = request.LEADBOOSTER_DATA?.toLeadBoosterMap() ?: mutableMapOf(),
                    lbEvent = "realestate.deletedSavedListing"
                )
            }
            Result.Success(response ?: FavtResponse())
        })
    }

    /**
     * favouriteCells, priceTrackerCells and savedSearchNotificationsListing take the same
     * GetPropertyListingRequest and parse into PropertyListingsResponse; only the endpoint
     * differs.
     */
    suspend fun favouriteCells(request: GetPropertyListingRequest): Result<PropertyListingsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.favouriteCells(request.toMap()).toObject<PropertyListingsResponse>()
            Result.Success(response ?: PropertyListingsResponse())
        })
    }

    suspend fun priceTrackerCells(request: GetPropertyListingRequest): Result<PropertyListingsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.priceTrackerCells(request.toMap()).toObject<PropertyListingsResponse>()
            Result.Success(response ?: PropertyListingsResponse())
        })
    }

    suspend fun savedSearchNotificationsListing(request: GetPropertyListingRequest): Result<PropertyListingsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.getSavedSearchNotificationsListing(request.toMap())
                .toObject<PropertyListingsResponse>()
            Result.Success(response ?: PropertyListingsResponse())
        })
    }

    /**
     * Both notification calls take the same AppNotificationRequest, but the search and favourite
     * notifications parse into different response types.
     */
    suspend fun getActiveNotifications(request: AppNotificationRequest): Result<SearchNotificationsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.getActiveNotifications(request.toMap()).toObject<SearchNotificationsResponse>()
            Result.Success(response ?: SearchNotificationsResponse())
        })
    }

    suspend fun getFavtNotifications(request: AppNotificationRequest): Result<FavtNotificationsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.getFavoriteNotifications(request.toMap()).toObject<FavtNotificationsResponse>()
            Result.Success(response ?: FavtNotificationsResponse())
        })
    }

    suspend fun contactDetailWithCellDefinition(request: ContactDetailsRequest): Result<ContactDetailsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.contactDetailWithCellDefinition(request.toMap())
                .toObject<ContactDetailsResponse>()
            Result.Success(response ?: ContactDetailsResponse())
        })
    }

    /**
     * No request object or parameters are sent from here.
     */
    suspend fun getContactList(): Result<ContactListResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.getContactList().toObject<ContactListResponse>()
            Result.Success(response ?: ContactListResponse())
        })
    }

    /**
     * The server answers with the new cell itself as the top-level object.
     */
    suspend fun addPhoneCell(): Result<CELLS> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.addPhoneCell().toObject<CELLS>()
            Result.Success(response ?: CELLS())
        })
    }

    /**
     * Same handling as addPhoneCell, with an empty CELLS as the fallback.
     */
    suspend fun addAddressCell(): Result<CELLS> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.addAddressCell().toObject<CELLS>()
            Result.Success(response ?: CELLS())
        })
    }

    /**
     * Because of the OKResponse fallback, a body that parses to null still comes back as a
     * success.
     */
    suspend fun deleteAddress(request: DeleteAddressRequest): Result<OKResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.deleteAddress(request.toMap()).toObject<OKResponse>()
            Result.Success(response ?: OKResponse())
        })
    }

    /**
     * Saves the contact and returns a LoginResponse; when tracking is on, LeadBooster receives the
     * auth data taken from that same response.
     */
    suspend fun saveContactV2(request: SaveContactRequest): Result<LoginResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.saveContactV2(request.toMap()).toObject<LoginResponse>()
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                // A null response or missing auth data still calls updatedUser, passing an empty
                // LEADBOOSTERAUTHDATA.
                leadBoosterUtils.updatedUser(response?.LEADBOOSTER_AUTH_DATA ?: LEADBOOSTERAUTHDATA())
            }
            Result.Success(response ?: LoginResponse())
        })
    }
}
