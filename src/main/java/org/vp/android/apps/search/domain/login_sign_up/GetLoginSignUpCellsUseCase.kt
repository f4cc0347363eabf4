/*
 * Fetches the login and sign-up cells from the repository for the given request. On success it
 * returns them unchanged; an error is re-typed through failure for LoginCellsResponse.
 */
package org.vp.android.apps.search.domain.login_sign_up

import org.vp.android.apps.search.data.model.request.login_sign_up.login_cells.GetLoginCellsRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.login_cells.LoginCellsResponse
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetLoginSignUpCellsUseCase(private val repo: RVPLoginSignUpRepository) : BaseUseCase() {

    private val TAG = GetLoginSignUpCellsUseCase::class.java.simpleName

    suspend operator fun invoke(request: GetLoginCellsRequest): Result<LoginCellsResponse> {
        val result = repo.getLoginCells(request)
        // No field of the response is inspected, so any Success from the repository is passed on
        // as it is.
        return when (result) {
            is Result.Success -> Result.Success(result.data)
            is Result.Error -> return result.failure<LoginCellsResponse>()
        }
    }
}
