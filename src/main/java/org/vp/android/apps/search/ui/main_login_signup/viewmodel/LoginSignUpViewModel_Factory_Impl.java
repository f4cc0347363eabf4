/*
 * Adapts LoginSignUpViewModel_Factory to LoginSignUpViewModel.Factory by forwarding the LoginState
 * given at creation time to the delegate, which builds the view model.
 */
package org.vp.android.apps.search.ui.main_login_signup.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class LoginSignUpViewModel_Factory_Impl implements LoginSignUpViewModel.Factory {
  private final LoginSignUpViewModel_Factory delegateFactory;

  LoginSignUpViewModel_Factory_Impl(LoginSignUpViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public LoginSignUpViewModel create(LoginState initialState) {
    return delegateFactory.get(initialState);
  }

  public static Provider<LoginSignUpViewModel.Factory> create(
      LoginSignUpViewModel_Factory delegateFactory) {
    // The wrapped Provider returns this same adapter each time it is asked.
    return InstanceFactory.create(new LoginSignUpViewModel_Factory_Impl(delegateFactory));
  }
}
