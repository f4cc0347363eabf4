/*
 * Loads the my-account cells and turns a successful response with a non-blank E field into an
 * error built from its C, M and E fields. When C is 512 it first signs the user out locally: it
 * clears the stored user, deletes the keystore credentials and clears the client agent fields in
 * DataManager, then stops and restarts Koin. Repository errors are passed through failure
 * unchanged.
 */
package org.vp.android.apps.search.domain.login_sign_up

import android.content.Context
import org.koin.core.context.stopKoin
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.KeystoreUserPass
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.request.login_sign_up.myaccount.GetMyAccountCellsRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.my_account_cells.MyAccountCellsResponse
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable
import org.vp.android.apps.search.ui.utils.CommonUtils

class GetMyAccountCellsUseCase(private val repo: RVPLoginSignUpRepository,
                               private val prefs: Prefs,
                               private val context: Context
) : BaseUseCase() {

    private val TAG = GetMyAccountCellsUseCase::class.java.simpleName

    suspend operator fun invoke(request: GetMyAccountCellsRequest): Result<MyAccountCellsResponse> {
        val result = repo.getMyAccountCells(request)

        when(result) {
            is Result.Success -> {
                // If data is null, the safe call yields null, which counts as blank, so the null
                // data is returned as a success.
                if(!result.data?.E.isNullOrBlank()) {
                    // Any other non-blank E returns the same error without touching stored state.
                    if(result.data?.C == 512) { // Clear the stored login and restart Koin
                        prefs.userData = null
                        KeystoreUserPass.getInstance().delete(context)

                        DataManager.getInstance().clientAgent = null
                        DataManager.getInstance().clientAgentImage = null

                        // The global Koin container is stopped before the restart with the
                        // application context, because Koin refuses to start while an instance is
                        // already running.
                        stopKoin()
                        CommonUtils.restartKoin(context.applicationContext)

                        return Result.Error(VPThrowable(result.data?.C,
                            result.data?.M,
                            result.data?.E))
                    } else {
                        return Result.Error(VPThrowable(
                            result.data?.C,
                            result.data?.M,
                            result.data?.E))
                    }
                } else {
                    return Result.Success(result.data)
                }
            }
            is Result.Error -> {
                return result.failure<MyAccountCellsResponse>()
            }
        }
    }
}
