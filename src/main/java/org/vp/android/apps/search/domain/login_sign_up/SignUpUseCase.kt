/*
 * Registers an account, saves the returned credentials, registers the Firebase token, then logs in
 * with the request's email and password. A success response carrying a non-empty message becomes
 * an error. The sign-up data is returned only if the follow-up login also succeeds.
 */
package org.vp.android.apps.search.domain.login_sign_up

import android.content.Context
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.KeystoreUserPass
import org.vp.android.apps.search.common.services.FirebaseRegistrationJobIntentService
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.sign_up.SignUpRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.sign_up.SignUpResponse
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable

class SignUpUseCase(
    private val repo: RVPLoginSignUpRepository,
    private val prefs: Prefs,
    private val context: Context,
    private val callLogin: LoginUseCase
) : BaseUseCase() {

    private val TAG = SignUpUseCase::class.java.simpleName

    suspend operator fun invoke(request: SignUpRequest): Result<SignUpResponse> {
        val result = repo.signUp(request)
        when (result) {
            is Result.Success -> {
                // A non-empty message in the response means the sign-up was rejected
                if (!result.data.message.isNullOrEmpty())
                    return Result.Error(VPThrowable(message = result.data.message))
            }
            is Result.Error -> return result.failure()
        }

        // Null response fields are saved as empty strings, so the stored map never holds nulls.
        val map = HashMap<String, String>()
        with(result.data) {
            map["email"] = email ?: ""
            map["hashedPass"] = hashedPass ?: ""
            map["cd_Contact"] = cd_Contact ?: ""
            map["cd_Agent"] = cd_Agent ?: ""
            map["agentPhoto"] = agentPhoto ?: ""
        }
        // Credentials and the client id are stored before login runs, and they stay stored if that
        // login fails.
        KeystoreUserPass.getInstance().save(context, map)
        DataManager.getInstance().clientId = result.data.cd_Contact
        // A missing Firebase token is passed as an empty string instead of skipping registration.
        FirebaseRegistrationJobIntentService.startFromPrefs(prefs.firebaseToken ?: "", context)
        // Login uses the plain password and email from the sign-up request, not the hashed
        // password in the response.
        val resultLogin = callLogin(LoginRequest(request.CC_PASSWORD, email = request.CE_EMAIL))
        return when (resultLogin) {
            is Result.Success -> {
                // The sign-up response, not the login response, is what the caller receives.
                Result.Success(result.data)
            }
            is Result.Error -> resultLogin.failure()
        }
    }
}
