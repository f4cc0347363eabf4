/*
 * Loads a contact's details for a ContactDetailsRequest through the contact repository. It returns
 * the ContactDetailsResponse, or the repository's error, as a Result.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.request.contact.ContactDetailsRequest
import org.vp.android.apps.search.data.model.response.contact.contact_details.ContactDetailsResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetContactDetailsUseCase(private val repo: RVPContactRepository) : BaseUseCase() {

	suspend operator fun invoke(request: ContactDetailsRequest): Result<ContactDetailsResponse> {
		// Only a Success's data is kept. An Error becomes this use case's result through
		// failure(), so both outcomes reach the caller without an exception from this code.
		return when (val result = repo.contactDetailWithCellDefinition(request)) {
			is Result.Success -> Result.Success(result.data)
			is Result.Error -> result.failure()
		}
	}

}
