/*
 * Wraps the account endpoints of the remote API: each suspend method flattens its request with
 * toMap, calls the matching apifactory.api method inside internetUtils.safeApiCall, and converts
 * the raw map result into a typed response with MoshiHelper.fromMap. When that conversion yields
 * null, a default-constructed response goes into Result.Success instead, so a success value here
 * is never null. Sign-up and both login paths also pass the response's lead booster auth data to
 * leadBoosterUtils when AppDefaults reports that tracking is on. The methods share no state beyond
 * the two injected collaborators and the inherited internetUtils.
 */
package org.vp.android.apps.search.data.repository

import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.data.api.Apifactory
import org.vp.android.apps.search.data.model.request.login_sign_up.change_password.ChangePasswordRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginWithEncPassRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.login_cells.GetLoginCellsRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.myaccount.GetMyAccountCellsRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.reset_password.ResetPasswordRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.sign_up.SignUpRequest
import org.vp.android.apps.search.data.model.response.login_sign_up.change_password.ChangePasswordResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.login_cells.LoginCellsResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.my_account_cells.MyAccountCellsResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.password_cells.PasswordCellsResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.remove_notification_token.RemoveNotificationsTokenResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.reset_password.ResetPasswordResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.sign_up.LEADBOOSTERAUTHDATA
import org.vp.android.apps.search.data.model.response.login_sign_up.sign_up.SignUpResponse
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.MoshiHelper
import org.vp.android.apps.search.data.utils.Result

/**
 * The apifactory supplies every endpoint call, while leadBoosterUtils is used only by signUp,
 * login and loginWithEncPass; internetUtils is inherited from BaseRepository.
 */
class RVPLoginSignUpRepository(
    private val apifactory: Apifactory,
    private val leadBoosterUtils: LeadBoosterUtils
) : BaseRepository() {

    /**
     * The endpoint call and the conversion both run inside the safeApiCall block, so whatever
     * handling safeApiCall applies covers the whole body.
     */
    suspend fun getLoginCells(request: GetLoginCellsRequest) = internetUtils.safeApiCall {
        val res =
            apifactory.api.getLoginCells(request.toMap())
        Result.Success(
            MoshiHelper.fromMap(
                res,
                LoginCellsResponse::class.java
            ) ?: LoginCellsResponse()
        )
    }

    suspend fun signUp(request: SignUpRequest) = internetUtils.safeApiCall {
        val res = apifactory.api.signUp(request.toMap())
        val response =
            MoshiHelper.fromMap(res, SignUpResponse::class.java)
        // The tracking call runs before the success value is built and also when conversion
        // returned null; an empty LEADBOOSTERAUTHDATA is passed then, so registered always gets a
        // non-null argument.
        if(AppDefaults.getInstance().usesLeadBoosterTracking()) {
            leadBoosterUtils.registered(response?.LEADBOOSTER_AUTH_DATA ?: LEADBOOSTERAUTHDATA())
        }
        Result.Success(
            response ?: SignUpResponse()
        )
    }

    suspend fun login(request: LoginRequest) = internetUtils.safeApiCall {
        val res = apifactory.api.login(request.toMap())
        val response =
            MoshiHelper.fromMap(res, LoginResponse::class.java)
        // Login reports through authenticated rather than registered, with the same empty-data
        // fallback as sign-up.
        if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
            leadBoosterUtils.authenticated(response?.LEADBOOSTER_AUTH_DATA ?: LEADBOOSTERAUTHDATA())
        }
        Result.Success(
            response ?: LoginResponse()
        )
    }

    /**
     * Differs from login only in calling loginWithEncryptedPass; both decode LoginResponse and
     * report through authenticated.
     */
    suspend fun loginWithEncPass(request: LoginWithEncPassRequest) = internetUtils.safeApiCall {
        val res = apifactory.api.loginWithEncryptedPass(request.toMap())
        val response =
            MoshiHelper.fromMap(res, LoginResponse::class.java)
        if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
            leadBoosterUtils.authenticated(response?.LEADBOOSTER_AUTH_DATA ?: LEADBOOSTERAUTHDATA())
        }
        Result.Success(
            response ?: LoginResponse()
        )
    }

    suspend fun resetPassword(request: ResetPasswordRequest) = internetUtils.safeApiCall {
        val res = apifactory.api.resetPassword(request.toMap())
        Result.Success(
            MoshiHelper.fromMap(
                res,
                ResetPasswordResponse::class.java
            ) ?: ResetPasswordResponse()
        )
    }

    suspend fun getMyAccountCells(request: GetMyAccountCellsRequest) = internetUtils.safeApiCall {
        val res = apifactory.api.getAccountCells(request.toMap())
        Result.Success(
            MoshiHelper.fromMap(
                res,
                MyAccountCellsResponse::class.java
            ) ?: MyAccountCellsResponse()
        )
    }

    /**
     * Takes no request, so getPasswordCells is called with no parameters.
     */
    suspend fun getPasswordChangeCells() = internetUtils.safeApiCall {
        val res = apifactory.api.getPasswordCells()
        Result.Success(
            MoshiHelper.fromMap(
                res,
                PasswordCellsResponse::class.java
            ) ?: PasswordCellsResponse()
        )
    }

    suspend fun changePassword(request: ChangePasswordRequest) = internetUtils.safeApiCall {

        // The token only picks the endpoint: a null or empty CMPRT_CD_TOKEN goes to
        // changePassword, any non-empty value such as "abc" goes to changePasswordWithToken.
        val token = request.CMPRT_CD_TOKEN

        // Both branches send the same request.toMap() and decode the same ChangePasswordResponse
        // type, so callers see one result shape whichever endpoint was used.
        val res = if (token.isNullOrEmpty()) {
            apifactory.api.changePassword(request.toMap())
        } else {
            apifactory.api.changePasswordWithToken(request.toMap())
        }
        Result.Success(
            MoshiHelper.fromMap(
                res,
                ChangePasswordResponse::class.java
            ) ?: ChangePasswordResponse()
        )
    }

    /**
     * Takes no argument; the endpoint call carries no request map, unlike most methods here.
     */
    suspend fun removeNotificationToken() = internetUtils.safeApiCall {
        val res = apifactory.api.removeNotificationToken()
        Result.Success(
            MoshiHelper.fromMap(
                res,
                RemoveNotificationsTokenResponse::class.java
            ) ?: RemoveNotificationsTokenResponse()
        )
    }
}
