/*
 * Adds a favourite. The caller's FavtRequest goes unchanged to the contact repository, and its
 * FavtResponse or error comes back to the caller wrapped in a Result.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.request.contact.FavtRequest
import org.vp.android.apps.search.data.model.response.contact.favt.FavtResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class AddFavtUseCase(private val repo: RVPContactRepository) : BaseUseCase() {

	private val TAG: String = AddFavtUseCase::class.java.simpleName

	suspend operator fun invoke(request: FavtRequest): Result<org.vp.android.apps.search.data.model.response.contact.favt.FavtResponse> {
		// On success only the data is carried into a fresh Success. On error, failure() on the
		// returned Error supplies the value handed back, so nothing is thrown from here.
		return when (val result = repo.addFavourite(request)) {
			is Result.Success -> Result.Success(result.data)
			is Result.Error -> result.failure()
		}
	}

}
