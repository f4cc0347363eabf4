/*
 * Deletes an address by passing the caller's DeleteAddressRequest to the contact repository. It
 * returns an OKResponse on success, or the error otherwise, inside a Result.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.request.contact.DeleteAddressRequest
import org.vp.android.apps.search.data.model.response.OKResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class DeleteAddressUseCase(private val repo: RVPContactRepository) : BaseUseCase() {

	suspend operator fun invoke(request: DeleteAddressRequest): Result<OKResponse> {
		// A failed delete is not thrown here, so callers must check for Result.Error themselves.
		return when (val result = repo.deleteAddress(request)) {
			is Result.Success -> Result.Success(result.data)
			is Result.Error -> result.failure()
		}
	}

}
