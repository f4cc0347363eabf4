/*
 * Fetches the office list from the connect repository in a suspend call. The outcome comes back as
 * a Result, so a failure reaches the caller as a value rather than an exception.
 */
package org.vp.android.apps.search.domain.connect

import org.vp.android.apps.search.data.model.response.connect.load_offices.LoadOfficesResponse
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class LoadOfficesUseCase(private val repo: RVPConnectRepository) : BaseUseCase() {

	private val TAG: String = LoadOfficesUseCase::class.java.simpleName

	suspend operator fun invoke(): Result<LoadOfficesResponse> {
		// Only a Success's data is kept, rewrapped in a new Success. Any Error is passed through
		// its failure() call.
		return when (val result = repo.getOffices()) {
			is Result.Success -> Result.Success(result.data)
			is Result.Error -> result.failure()
		}
	}
}
