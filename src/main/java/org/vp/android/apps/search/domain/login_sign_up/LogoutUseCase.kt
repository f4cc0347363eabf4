/*
 * Logs the user out by asking the repository to remove the notification token, and only if that
 * succeeds does it wipe local session state and restart Koin. A failed removal is returned as its
 * failure, with stored user data, branding, credentials and Koin left untouched.
 */
package org.vp.android.apps.search.domain.login_sign_up

import android.content.Context
import org.koin.core.context.stopKoin
import org.vp.android.apps.search.common.helpers.AgentBranding
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.KeystoreUserPass
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.response.login_sign_up.remove_notification_token.RemoveNotificationsTokenResponse
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.utils.CommonUtils

class LogoutUseCase(
    private val repo: RVPLoginSignUpRepository,
    private val prefs: Prefs,
    private val context: Context
) : BaseUseCase() {

    suspend operator fun invoke(): Result<RemoveNotificationsTokenResponse> {
        val result = repo.removeNotificationToken()
        return when (result) {
            is Result.Success -> {
                // Local data is cleared only after the server call succeeds, so a failed logout
                // leaves the session intact for a retry.
                resetUserData()
                Result.Success(result.data)
            }
            is Result.Error -> result.failure()
        }
    }

    private fun resetUserData() {
        // Clear stored user data
        prefs.userData = null
        // Remove agent branding
        AgentBranding.getInstance().removeBranding(context)
        // Delete encrypted password
        KeystoreUserPass.getInstance().delete(context)
        // Clear the client agent and its image
        DataManager.getInstance().setClientAgent(null)
        DataManager.getInstance().setClientAgentImage(null)
        // Reset Koin
        stopKoin()
        // Koin is stopped and restarted only after the singletons above are cleared; the restart
        // receives the application context rather than the injected one.
        CommonUtils.restartKoin(context.applicationContext)
    }
}
