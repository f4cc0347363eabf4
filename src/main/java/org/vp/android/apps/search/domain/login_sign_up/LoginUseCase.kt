/*
 * Logs a user in through the repository, treating a success whose response carries a non-empty
 * message as an error with that message. On a clean response it waits for the Firebase messaging
 * token, then stores the user in Prefs, the keystore and DataManager, starts token registration
 * and restarts Koin. Any exception in that sequence becomes Result.Error, and repository errors
 * pass through failure().
 */
package org.vp.android.apps.search.domain.login_sign_up

import android.content.Context
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.stopKoin
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.KeystoreUserPass
import org.vp.android.apps.search.common.services.FirebaseRegistrationJobIntentService
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.data.repository.RVPLoginSignUpRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable
import org.vp.android.apps.search.ui.utils.CommonUtils

class LoginUseCase(
  private val repo: RVPLoginSignUpRepository,
  private val prefs: Prefs,
  private val context: Context,
) : BaseUseCase() {

  private val TAG = LoginUseCase::class.java.simpleName

  suspend operator fun invoke(request: LoginRequest) = when (val result = repo.login(request)) {
    is Result.Success -> {
      // The blocking token wait and the storage calls run on the IO dispatcher rather than the
      // caller's thread.
      withContext(Dispatchers.IO) {
        with(result) {
          if (data.message.isNullOrEmpty()) {
            try {
              val task = FirebaseMessaging.getInstance().token
              // Blocks until the token task finishes; a failed task throws here, so the catch
              // returns Result.Error before anything is stored.
              Tasks.await(task)
              prefs.userData = data
              val map = HashMap<String, String>()
              // Null response fields are saved as empty strings because the map holds only
              // non-null values.
              map["email"] = data.email ?: ""
              map["hashedPass"] = data.hashedPass ?: ""
              map["cd_Contact"] = data.cd_Contact ?: ""
              map["cd_Agent"] = data.cd_Agent ?: ""
              map["agentPhoto"] = data.agentPhoto ?: ""

              KeystoreUserPass.getInstance().save(context, map)

              DataManager.getInstance().setClientId(data.cd_Contact)
              DataManager.getInstance().setClientAgent(data.cd_Agent)
              DataManager.getInstance().setClientAgentImage(data.agentPhoto)
              // The registration job sends the token only for a stored client id and account.
              FirebaseRegistrationJobIntentService.startFromPrefs(task.result ?: "", context)

              // Koin restarts only after every store succeeded; an earlier exception leaves the
              // container running unchanged.
              stopKoin()
              CommonUtils.restartKoin(context.applicationContext)
              Result.Success(data)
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
}
