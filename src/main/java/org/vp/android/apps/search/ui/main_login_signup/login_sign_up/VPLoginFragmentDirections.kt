/*
 * Gives the login fragment its account navigation actions. Each one forwards to the matching
 * AccountDirections call, and the private constructor leaves only the companion functions.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up

import androidx.navigation.NavDirections
import org.vp.android.apps.search.AccountDirections

class VPLoginFragmentDirections private constructor() {
  companion object {
    fun actionToAccountLoginFragment(): NavDirections =
        AccountDirections.actionToAccountLoginFragment()

    fun actionToAccountSignUpFragment(): NavDirections =
        AccountDirections.actionToAccountSignUpFragment()

    fun actionToPickAgentFragment(): NavDirections = AccountDirections.actionToPickAgentFragment()
  }
}
