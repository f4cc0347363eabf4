/*
 * Drives the login, sign-up, password-reset and my-account screens by running one use case per
 * request and exposing each outcome as LiveData. Every public request method checks its own Job
 * field and, if that slot is free, starts a coroutine through runAsyncWithProgress with the
 * matching MutableLiveData. Inside, the block unwraps the use case's Result, returning the data on
 * success and throwing on error. Cell responses are cached in public fields so the item getters
 * can rebuild UI lists later without another request. Successful login and sign-up also post a
 * shared Event on _flow.
 */
package org.vp.android.apps.search.ui.main_login_signup.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.login_cells.GetLoginCellsRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.myaccount.GetMyAccountCellsRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.reset_password.ResetPasswordRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.sign_up.SignUpRequest
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent
import org.vp.android.apps.search.data.model.response.login_sign_up.login.LoginResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.login_cells.LoginCellsResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.my_account_cells.MyAccountCellsResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.reset_password.ResetPasswordResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.sign_up.SignUpResponse
import org.vp.android.apps.search.domain.login_sign_up.GetLoginSignUpCellsUseCase
import org.vp.android.apps.search.domain.login_sign_up.GetMyAccountCellsUseCase
import org.vp.android.apps.search.domain.login_sign_up.LoginUseCase
import org.vp.android.apps.search.domain.login_sign_up.ResetPasswordUseCase
import org.vp.android.apps.search.domain.login_sign_up.SignUpUseCase
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.ui.base.BaseViewModel
import org.vp.android.apps.search.ui.base.Event
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UILoginSignUpBaseItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.UIMyAccountCellItem
import org.vp.android.apps.search.ui.utils.LoginSignUpUtils
import org.vp.android.apps.search.ui.utils.MyAccountUtils

class LoginSignUpViewModel(
    private val callGetLoginSignUpCells: GetLoginSignUpCellsUseCase,
    private val loginSignUpUtils: LoginSignUpUtils,
    private val callSignUp: SignUpUseCase,
    private val callLogin: LoginUseCase,
    private val callResetPassword: ResetPasswordUseCase,
    private val callMyAccountCells: GetMyAccountCellsUseCase,
    private val myAccountUtils: MyAccountUtils,
) : BaseViewModel() {

    /**
     * One handle per request kind, kept only to tell whether that kind is still running; null
     * means none has been started yet.
     */
    private var loginCellsJob: Job? = null
    private var signUpJob: Job? = null
    private var loginJob: Job? = null
    private var resetPasswordJob: Job? = null
    private var myAccountCellsJob: Job? = null

    /**
     * Written only by a successful login-cells load and read by both getLoginCellItems and
     * getSignUpCellItems, so it stays null until the first success.
     */
    var loginCellsResponse: LoginCellsResponse? = null
    var myAccountCellsResponse: MyAccountCellsResponse? = null
    var agent: Agent? = null

    /**
     * Starts as the same new-account button id that getSignUpCellItems passes to the converter.
     */
    var checkedItemId = R.id.btnNewAccount

    /**
     * Each private MutableLiveData is handed to runAsyncWithProgress by its launch method and
     * exposed read-only through the getter below it.
     */
    private val _getLoginCellsState = MutableLiveData<ApiResultUIModel<LoginCellsResponse>>()
    val getLoginCellsState: LiveData<ApiResultUIModel<LoginCellsResponse>>
        get() = _getLoginCellsState

    private val _signUpState = MutableLiveData<ApiResultUIModel<SignUpResponse>>()
    val signUpState: LiveData<ApiResultUIModel<SignUpResponse>>
        get() = _signUpState

    private val _loginState = MutableLiveData<ApiResultUIModel<LoginResponse>>()
    val loginState: LiveData<ApiResultUIModel<LoginResponse>>
        get() = _loginState

    private val _resetPasswordState =
        MutableLiveData<ApiResultUIModel<ResetPasswordResponse>>()
    val resetPasswordState: LiveData<ApiResultUIModel<ResetPasswordResponse>>
        get() = _resetPasswordState

    private val _myAccountCellsState =
        MutableLiveData<ApiResultUIModel<List<UIMyAccountCellItem>>>()
    val myAccountCellsState: LiveData<ApiResultUIModel<List<UIMyAccountCellItem>>>
        get() = _myAccountCellsState


    // Each request is started only when no earlier one of its kind is still running.
    fun getLoginSignUpCells(request: GetLoginCellsRequest) {
        // A job that has completed, failed or been cancelled is no longer active, so a new call
        // starts fresh. A call made while one runs is dropped and its request is not queued; for
        // example, a second login tap with a different password is ignored.
        if (loginCellsJob == null || loginCellsJob?.isActive == false)
            this.loginCellsJob = launchGetLoginCells(request)
    }

    fun signUp(request: SignUpRequest) {
        if (signUpJob == null || signUpJob?.isActive == false)
            this.signUpJob = launchSignUpJob(request)
    }

    fun login(request: LoginRequest) {
        if (loginJob == null || loginJob?.isActive == false)
            this.loginJob = launchLoginJob(request)
    }

    fun resetPassword(request: ResetPasswordRequest) {
        if (resetPasswordJob == null || resetPasswordJob?.isActive == false)
            this.resetPasswordJob = launchResetPasswordJob(request)
    }

    fun getAccountCells(request: GetMyAccountCellsRequest) {
        if (myAccountCellsJob == null || myAccountCellsJob?.isActive == false)
            this.myAccountCellsJob = launchMyAccountCellsJob(request)
    }

    /**
     * Rebuilds the list from the cached response on every call and returns null until
     * getLoginSignUpCells has succeeded once.
     */
    fun getLoginCellItems(): List<UILoginSignUpBaseItem>? {
        return loginCellsResponse?.let {
            loginSignUpUtils.convertLoginCellsToItems(it, R.id.btnExistingAccount)
        }
    }

    /**
     * Uses the same cached response as the login list and differs only in the converter and the
     * button id passed to it.
     */
    fun getSignUpCellItems(): List<UILoginSignUpBaseItem>? {
        return loginCellsResponse?.let {
            loginSignUpUtils.convertSignUpCellsToItems(it, R.id.btnNewAccount)
        }
    }

    /**
     * Converts the cached response again rather than reusing the list the job returned, so it
     * yields the same items as the last successful myAccountCellsState result; it is null before
     * any success.
     */
    fun getMyAccountCellItems(): List<UIMyAccountCellItem>? {
        return myAccountCellsResponse?.let {
            myAccountUtils.convertToItems(it)
        }
    }

    /**
     * Returns the Job from runAsyncWithProgress, which getLoginSignUpCells stores to block
     * overlapping loads.
     */
    private fun launchGetLoginCells(request: GetLoginCellsRequest) =
        runAsyncWithProgress(_getLoginCellsState) {
            // A Result.Error is rethrown inside runAsyncWithProgress, so the cache assignment is skipped and
            // the earlier response stays.
            when (val result = callGetLoginSignUpCells.invoke(request)) {
                is Result.Success -> {
                    loginCellsResponse = result.data
                    return@runAsyncWithProgress result.data
                }
                is Result.Error -> throw result.throwable
            }
        }

    private fun launchSignUpJob(request: SignUpRequest) =
        runAsyncWithProgress(_signUpState) {
            when (val result = callSignUp.invoke(request)) {
                is Result.Success -> {
                    // Set only on success, before the data is returned to runAsyncWithProgress. Sign-up and
                    // login both post the same Success(true) event.
                    _flow.value = Event(Result.Success(true))
                    return@runAsyncWithProgress result.data
                }
                is Result.Error -> throw result.throwable
            }
        }

    private fun launchLoginJob(request: LoginRequest) =
        runAsyncWithProgress(_loginState) {
            when (val result = callLogin.invoke(request)) {
                is Result.Success -> {
                    _flow.value = Event(Result.Success(true))
                    return@runAsyncWithProgress result.data
                }
                is Result.Error -> throw result.throwable
            }
        }

    /**
     * Unlike login and sign-up, a successful reset neither caches its response nor posts on _flow.
     */
    private fun launchResetPasswordJob(request: ResetPasswordRequest) =
        runAsyncWithProgress(_resetPasswordState) {
            when (val result = callResetPassword.invoke(request)) {
                is Result.Success -> return@runAsyncWithProgress result.data
                is Result.Error -> throw result.throwable
            }
        }

    private fun launchMyAccountCellsJob(request: GetMyAccountCellsRequest) =
        runAsyncWithProgress(_myAccountCellsState) {
            when (val result = callMyAccountCells.invoke(request)) {
                is Result.Success -> {
                    // The raw response is cached first so getMyAccountCellItems can rebuild the
                    // same list; the converted items, not the response, are what the block
                    // returns.
                    myAccountCellsResponse = result.data
                    return@runAsyncWithProgress myAccountUtils.convertToItems(result.data)
                }
                is Result.Error -> throw result.throwable
            }
        }
}
