/*
 * Removes a favourite by sending a FavtRequest to repo.removeFavourite and returns the
 * FavtResponse wrapped in a Result.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.model.response.contact.favt.FavtResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class RemoveFavtUseCase(private val repo: RVPContactRepository): BaseUseCase() {
    private val TAG = RemoveFavtUseCase::class.java.simpleName

    /**
     * The response body is passed through unchecked, so only the repository's Result decides
     * between success and error.
     */
    suspend operator fun invoke(request: FavtRequest): Result<FavtResponse> =
        when (val result = repo.removeFavourite(request)){
            is Result.Success ->  Result.Success(result.data)
            is Result.Error ->{
                result.failure()
            }
        }
}
