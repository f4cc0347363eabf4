/*
 * Exposes three navigation actions under this fragment's name, each delegating to the matching
 * `AccountDirections` action. The private constructor leaves the companion functions as the only
 * entry point.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.pick_agent

import androidx.navigation.NavDirections
import org.vp.android.apps.search.AccountDirections

class PickAgentFragmentDirections private constructor() {
  companion object {
    fun actionToAccountLoginFragment(): NavDirections =
        AccountDirections.actionToAccountLoginFragment()

    fun actionToAccountSignUpFragment(): NavDirections =
        AccountDirections.actionToAccountSignUpFragment()

    fun actionToPickAgentFragment(): NavDirections = AccountDirections.actionToPickAgentFragment()
  }
}
