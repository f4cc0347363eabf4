/*
 * Sends a password-reset request through the repository and returns its data in a new Success, or
 * the error's failure; no local state is read or changed.
 */
package org.vp.android.apps.search.domain.login_sign_up

import org.vp.android.apps.search.data.model.request.login_sign_up.reset_password.ResetPasswordRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.reset_password.ResetPasswordResponse
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class ResetPasswordUseCase(
    private val repo: RVPLoginSignUpRepository
) : BaseUseCase() {

    private val TAG = ResetPasswordUseCase::class.java.simpleName

    suspend operator fun invoke(request: ResetPasswordRequest): Result<ResetPasswordResponse> {
        // The request is forwarded unchanged, with no checks on its fields here.
        val result = repo.resetPassword(request)
        return when (result) {
            is Result.Success -> {
                Result.Success(result.data)
            }
            is Result.Error -> result.failure()
        }
    }
}
