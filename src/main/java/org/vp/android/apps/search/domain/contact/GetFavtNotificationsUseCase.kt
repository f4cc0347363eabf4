/*
 * Wraps the repository call that loads favourite notifications for an AppNotificationRequest and
 * returns the same Result shape as the other contact use cases.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.request.app_notifications.AppNotificationRequest
import org.vp.android.apps.search.data.model.response.app_notifications.FavtNotificationsResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetFavtNotificationsUseCase(private val repo: RVPContactRepository): BaseUseCase() {
    /**
     * The request goes unchanged to getFavtNotifications; success data is rewrapped in a fresh
     * Result.Success, and an error goes through result.failure().
     */
    suspend operator fun invoke(request: AppNotificationRequest): Result<FavtNotificationsResponse> =
        when (val result = repo.getFavtNotifications(request)){
            is Result.Success ->  Result.Success(result.data)
            is Result.Error ->   result.failure()
        }
}
