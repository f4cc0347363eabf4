/*
 * Logs in with an encrypted password and decides, by the returned cd_Contact, whether to keep or
 * drop the stored user. A positive numeric contact id registers the messaging token and persists
 * the user as the plain login does. A missing or non-positive id clears stored user data, branding
 * and keystore entries. It returns an error only if a user had been stored, so a first-time caller
 * still gets success. Both paths end by restarting Koin, and any exception becomes Result.Error.
 */
package org.vp.android.apps.search.domain.login_sign_up

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.stopKoin
import org.vp.android.apps.search.common.helpers.AgentBranding
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.KeystoreUserPass
import org.vp.android.apps.search.common.services.FirebaseRegistrationJobIntentService
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginWithEncPassRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable
import org.vp.android.apps.search.ui.utils.CommonUtils

class LoginWithEncPassUseCase(
  private val repo: RVPLoginSignUpRepository,
  private val prefs: Prefs,
  private val context: Context,
) : BaseUseCase() {

  private val TAG = LoginWithEncPassUseCase::class.java.simpleName

  suspend operator fun invoke(request: LoginWithEncPassRequest) =
    when (val result = repo.loginWithEncPass(request)) {
      is Result.Success -> {
        withContext(Dispatchers.IO) {
          with(result) {
            if (data.message.isNullOrEmpty()) {
              try {
                // toInt throws on a non-numeric id, which the catch reports as an error. For
                // example, "123" saves the user, while "0" or an empty id takes the reset branch.
                if (!data.cd_Contact.isNullOrEmpty() && data.cd_Contact.toInt() > 0) {
                  val task = FirebaseMessaging.getInstance().token
                  // Waits for the token before any storage, so a token failure throws and leaves
                  // previous user data intact.
                  Tasks.await(task)
                  FirebaseRegistrationJobIntentService.startFromPrefs(task.result ?: "", context)
                  saveUserData(data)
                  Result.Success(data)
                } else {
                  // The outcome depends on whether a user was stored before the reset
                  val outcome = if (prefs.userData != null) {
                    Result.Error(VPThrowable(message = "You have been logged out, please re login"))
                  } else Result.Success(data)
                  // Reset must follow the check above because it sets prefs.userData to null.
                  resetUserData()
                  outcome
                }
              } catch (e: Exception) {
                Result.Error(VPThrowable(message = e.message))
              }
            } else {
              Result.Error(VPThrowable(message = data.message))
            }
          }
        }
      }
      is Result.Error -> result.failure()
    }

  /**
   * Writes the response to Prefs, the keystore (nulls become empty strings) and DataManager, then
   * restarts Koin. It blocks, so it is called only inside the IO context.
   */
  private fun saveUserData(response: LoginResponse) {
    prefs.userData = response
    val map = HashMap<String, String>()
    map["email"] = response.email ?: ""
    map["hashedPass"] = response.hashedPass ?: ""
    map["cd_Contact"] = response.cd_Contact ?: ""
    map["cd_Agent"] = response.cd_Agent ?: ""
    map["agentPhoto"] = response.agentPhoto ?: ""

    KeystoreUserPass.getInstance().save(context, map)

    DataManager.getInstance().setClientId(response.cd_Contact)
    DataManager.getInstance().setClientAgent(response.cd_Agent)
    DataManager.getInstance().setClientAgentImage(response.agentPhoto)

    stopKoin()
    CommonUtils.restartKoin(context.applicationContext)
  }

  /**
   * Clears prefs user data, agent branding, keystore entries and DataManager agent fields, then
   * restarts Koin.
   */
  private fun resetUserData() {
    prefs.userData = null
    AgentBranding.getInstance().removeBranding(context)
    KeystoreUserPass.getInstance().delete(context)

    DataManager.getInstance().setClientAgent(null)
    DataManager.getInstance().setClientAgentImage(null)

    stopKoin()
    CommonUtils.restartKoin(context.applicationContext)
  }
}
