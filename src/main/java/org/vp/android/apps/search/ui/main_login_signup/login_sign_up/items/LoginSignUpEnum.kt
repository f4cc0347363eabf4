/*
 * Marks which screen an item belongs to; editable items pick their backing request object from it.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

sealed class LoginSignUpEnum {
  object isLogin : LoginSignUpEnum()

  object isSignUp : LoginSignUpEnum()

  object isConnect : LoginSignUpEnum()

  object isSettings: LoginSignUpEnum()

  object isSavedSearch: LoginSignUpEnum()
}
