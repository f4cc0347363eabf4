/*
 * Saves a search through the repository after working on a copy of the request's search arguments.
 * For an existing saved search, the copy gets the saved cell's cd_SearchID under the key
 * "cd_SearchID" before the save.
 */
package org.vp.android.apps.search.domain.search

import org.vp.android.apps.search.data.model.request.SearchArgsRequest
import org.vp.android.apps.search.data.model.response.save_search.SaveSearchResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class SaveSearchUseCase(
    private val repo: RVPSearchRepository
) : BaseUseCase() {

    suspend operator fun invoke(request: SearchArgsRequest): Result<SaveSearchResponse> {


        // Get a mutable version of the map
        val updatedMap = request.searchArgs?.toMutableMap()

        // The caller's request is changed in place. Its searchArgs becomes the copy even when no
        // ID is added, and a null searchArgs stays null because the copy is null too.
        if (request.savedSearchData?.isExistingSearch == true) {
            request.savedSearchData?.savedSearchCell?.cd_SearchID?.let { savedSearchIdString ->
                // Attempt to modify the map
                updatedMap?.put("cd_SearchID", savedSearchIdString)
            }
            // Update the searchArgs in the request object
            request.searchArgs = updatedMap
        }

        repo.saveSearch(request).let {
            return when (it) {
                is Result.Success -> Result.Success(it.data)
                is Result.Error -> it.failure()
            }
        }
    }
}
