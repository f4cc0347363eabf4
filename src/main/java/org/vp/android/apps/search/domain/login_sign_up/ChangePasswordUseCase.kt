/*
 * Changes a password through the repository and, when a user is stored in prefs, logs in again
 * with the new password through LoginUseCase. A successful call whose response carries a non-empty
 * message is still reported as an error carrying that message. If the re-login fails, its failure
 * is returned in place of the change response, so callers see the whole operation as failed even
 * though the repository call succeeded.
 */
package org.vp.android.apps.search.domain.login_sign_up

import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.request.login_sign_up.change_password.ChangePasswordRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent
import org.vp.android.apps.search.data.model.response.login_sign_up.change_password.ChangePasswordResponse
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable

class ChangePasswordUseCase(private val repo: RVPLoginSignUpRepository,
                            private val callLogin: LoginUseCase,
                            private val prefs: Prefs
) : BaseUseCase() {

    suspend operator fun invoke(request: ChangePasswordRequest):  Result<ChangePasswordResponse> {
        val result = repo.changePassword(request)

        when(result) {
            is Result.Success -> {
                // A null or empty message is the only success signal; any text becomes the message
                // of the returned VPThrowable.
                if (!result.data.message.isNullOrEmpty()) {
                    return Result.Error(
                        VPThrowable(
                        message = result.data.message
                    ))
                } else {
                    // A reset from the e-mailed link has no stored user, so no email to log in with.
                    if (prefs.userData == null) return Result.Success(result.data)

                    // Log in again with the new password
                    val loginRequest = LoginRequest(
                        password = request.CC_PASSWORD,
                        Agent = Agent(cd_Agent = prefs.getClientAgent()),
                        email = prefs.userData?.email
                    )

                    // Only the outcome of the login is checked; its response data is dropped and
                    // the change-password response is returned.
                    val login = callLogin(loginRequest)
                    when (login) {
                        is Result.Success -> {

                            // Success
                            return Result.Success(result.data)

                        }
                        is Result.Error -> return login.failure<ChangePasswordResponse>()
                    }
                }
            }
            is Result.Error -> return result.failure<ChangePasswordResponse>()
        }
    }
}
