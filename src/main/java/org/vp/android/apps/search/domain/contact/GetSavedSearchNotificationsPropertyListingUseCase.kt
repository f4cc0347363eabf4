/*
 * Fetches property listings from saved-search notifications through
 * repo.savedSearchNotificationsListing. Unlike the other listing use cases, it logs the error's
 * throwable with Timber before returning the failure to the caller.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.request.connect.GetPropertyListingRequest
import org.vp.android.apps.search.data.model.response.agent_properties_listing.PropertyListingsResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

import timber.log.Timber

class GetSavedSearchNotificationsPropertyListingUseCase(private val repo: RVPContactRepository): BaseUseCase() {
    private val TAG = GetSavedSearchNotificationsPropertyListingUseCase::class.java.simpleName

    suspend operator fun invoke(request: GetPropertyListingRequest): Result<PropertyListingsResponse> =
        when (val result = repo.savedSearchNotificationsListing(request)){
            is Result.Success ->  Result.Success(result.data)
            is Result.Error ->{
                // The class's simple name is used as the tag, so these log lines can be filtered
                // by class; logging does not stop the error Result from being returned.
                Timber.tag(TAG).e(result.throwable)
                result.failure()
            }
        }
}
