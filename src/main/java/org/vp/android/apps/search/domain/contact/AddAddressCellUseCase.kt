/*
 * Asks the contact repository to add an address cell. It returns the resulting CELLS value, or the
 * repository's error, as a Result.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class AddAddressCellUseCase(private val repo: RVPContactRepository) : BaseUseCase() {

	suspend operator fun invoke(): Result<CELLS> {
		// The repository call takes no arguments, so nothing from the caller shapes the new cell
		// here.
		return when (val result = repo.addAddressCell()) {
			is Result.Success -> Result.Success(result.data)
			is Result.Error -> result.failure()
		}
	}
}
