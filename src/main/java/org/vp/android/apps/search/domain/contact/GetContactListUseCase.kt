/*
 * Fetches the contact list through RVPContactRepository: a success is rewrapped as a new
 * Result.Success with the same data, and an error is handed to result.failure(), whose return
 * value becomes the result.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.response.contact.contact_list.ContactListResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetContactListUseCase(private val repo: RVPContactRepository): BaseUseCase() {
    suspend operator fun invoke(): Result<ContactListResponse> =
        when (val result = repo.getContactList()){
            is Result.Success ->  Result.Success(result.data)
            is Result.Error ->   result.failure()
        }
}
