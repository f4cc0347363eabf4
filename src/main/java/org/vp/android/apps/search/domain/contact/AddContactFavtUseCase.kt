/*
 * Adds a favourite for the signed-in contact, then adds that contact's collections count to the
 * response. The stored contact ID is written onto the request before the add call. If the add
 * fails, the method returns at once. The count lookup runs only after a successful add and cannot
 * turn the result into an error.
 */
package org.vp.android.apps.search.domain.contact

import javax.inject.Inject
import org.vp.android.apps.search.data.BasePrefs
import org.vp.android.apps.search.data.model.request.collections.CollectionsCountRequest
import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.model.response.collections.CountResponse
import org.vp.android.apps.search.data.model.response.contact.favt.FavtResponse
import org.vp.android.apps.search.data.repository.CollectionsRepository
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.domain.collections.GetCollectionsCountUseCase

class AddContactFavtUseCase @Inject constructor(
    private val repo: RVPContactRepository,
    private val collectionsRepository: CollectionsRepository,
    private val prefs: BasePrefs
) : GetCollectionsCountUseCase(collectionsRepository) {
    private val TAG = "AddContactFavtUseCase"
    /**
     * Holds the latest request passed to invoke, and each call overwrites it.
     */
    var favtRequest : FavtRequest? = null

    suspend operator fun invoke(request: FavtRequest) : Result<FavtResponse> {
        favtRequest = request
        // Replaces any contact ID the caller supplied. With no stored user data, the request goes
        // out with a null ID, and the count request reuses that same value.
        request.cd_Contact = prefs.getUserData()?.cd_Contact
        val result = repo.addFavourite(request)
        val success = when(result){
            is Result.Error -> return result.failure()
            is Result.Success -> result
        }

        // A failed count lookup still reports the favourite as added
        val result_collection: Result<CountResponse> = collectionsRepository.getCollectionsCount(
            CollectionsCountRequest(request.cd_Contact)
        )
        val collectionsObj: Result<FavtResponse> = when (result_collection){
            is Result.Success -> {
                // A missing Count is stored as 0 rather than left as it was.
                success.data.collectionsCount = result_collection.data.Count?: 0
                Result.Success(success.data)
            }
            is Result.Error -> {
                Result.Success(success.data)
            }
        }
        return collectionsObj
    }
}
