/*
 * Fetches the password-change cells, which need no request. It returns the repository's success as
 * it is, or its error re-typed through failure.
 */
package org.vp.android.apps.search.domain.login_sign_up

import org.vp.android.apps.search.data.model.response.login_sign_up.password_cells.PasswordCellsResponse
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetPasswordChangeCellsUseCase(private val repo: RVPLoginSignUpRepository)
    : BaseUseCase() {

    suspend operator fun invoke(): Result<PasswordCellsResponse> {
        val result = repo.getPasswordChangeCells()
        // Unlike ChangePasswordUseCase, no message or error field of the response is checked here.
        return when (result) {
            is Result.Success -> Result.Success(result.data)
            is Result.Error -> return result.failure<PasswordCellsResponse>()
        }
    }
}
