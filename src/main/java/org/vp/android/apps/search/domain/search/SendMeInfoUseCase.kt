/*
 * Validates a send-me-info request before it reaches the repository: a logged-in caller needs only
 * a non-empty message, while a guest also needs first name, last name and email. A failed check
 * returns an error carrying a SendMeInfoErrorCodes code, and the repository is not called.
 * Otherwise the logged-in or guest repository call runs, and its result is wrapped again before it
 * is returned.
 */
package org.vp.android.apps.search.domain.search

import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.data.model.response.send_me_info.SendMeInfoResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable

class SendMeInfoUseCase (
    private val repo: RVPSearchRepository
) : BaseUseCase() {
    private val TAG = SendMeInfoUseCase::class.java.simpleName

    suspend operator fun invoke(
        request: SendMeInfoRequest,
        isLoggedIn: Boolean
    ): Result<SendMeInfoResponse> {

        // Logged-in users only need to supply a message; guests must also give name and email
        val result = if (isLoggedIn)
            when {
                request.CI_DS_NOTES.isNullOrEmpty() -> Result.Error(
                    VPThrowable(SendMeInfoErrorCodes.CODE_CI_DS_NOTES, "Message should not be empty")
                )
                else -> repo.sendMeInfoLoggedIn(request)
            }
        else
            when {
                // Checks run top to bottom and the first empty field wins, so a guest request
                // missing both first name and email reports only the first-name code.
                request.CC_FIRSTNAME.isNullOrEmpty() -> Result.Error(
                    VPThrowable(SendMeInfoErrorCodes.CODE_CC_FIRSTNAME, "First name should not be empty")
                )
                request.CC_LASTNAME.isNullOrEmpty() -> Result.Error(
                    VPThrowable(SendMeInfoErrorCodes.CODE_CC_LASTNAME, "Last name should not be empty")
                )
                request.CE_EMAIL.isNullOrEmpty() -> Result.Error(
                    VPThrowable(SendMeInfoErrorCodes.CODE_CE_EMAIL, "Email should not be empty")
                )
                request.CI_DS_NOTES.isNullOrEmpty() -> Result.Error(
                    VPThrowable(SendMeInfoErrorCodes.CODE_CI_DS_NOTES, "Message should not be empty")
                )
                else -> repo.sendMeInfo(request)
            }

        // A success is rebuilt around the same data, and an error is passed through its failure()
        // call.
        return when(result){
            is Result.Success -> Result.Success(result.data)
            is Result.Error -> result.failure()
        }
    }

}
