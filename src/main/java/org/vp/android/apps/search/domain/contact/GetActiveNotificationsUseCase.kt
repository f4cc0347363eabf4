/*
 * Fetches active app notifications for the given AppNotificationRequest from the contact
 * repository. It returns them as a Result whose success data may be null.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.request.app_notifications.AppNotificationRequest
import org.vp.android.apps.search.data.model.response.app_notifications.SearchNotificationsResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetActiveNotificationsUseCase(private val repo: RVPContactRepository) : BaseUseCase() {

	/**
	 * Because the type is nullable, a Success can carry no response at all. Callers have to treat
	 * a Success holding null apart from an Error.
	 */
	suspend operator fun invoke(request: AppNotificationRequest): Result<SearchNotificationsResponse?> {
		return when (val result = repo.getActiveNotifications(request)) {
			is Result.Success -> Result.Success(result.data)
			is Result.Error -> result.failure()
		}
	}

}
