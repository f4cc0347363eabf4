package org.vp.android.apps.search.data.utils.login_sign_up

import org.vp.android.apps.search.data.model.request.login_sign_up.login.LoginRequest
import org.vp.android.apps.search.data.model.request.login_sign_up.sign_up.SignUpRequest

/**
 * Holds the login and sign-up requests being filled in by the sheet's edit cells. Screens that open
 * the sheet put fresh requests here, so values typed earlier are not sent again.
 */
object LoginSignUpRequestHelper {
    var loginRequest: LoginRequest = LoginRequest()
    var signUpRequest: SignUpRequest = SignUpRequest()

    @JvmName("replaceLoginRequest")
    fun setLoginRequest(request: LoginRequest) {
        loginRequest = request
    }

    @JvmName("replaceSignUpRequest")
    fun setSignUpRequest(request: SignUpRequest) {
        signUpRequest = request
    }

    @JvmName("currentSignUpRequest")
    fun getSignUpRequest(): SignUpRequest = signUpRequest
}
