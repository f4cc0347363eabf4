/*
 * Adapts LoginSignUpDataViewModel_Factory to the LoginSignUpDataViewModel.Factory interface: the
 * caller supplies a LoginSignupDataState when creating, and the delegate builds the view model
 * from it.
 */
package org.vp.android.apps.search.ui.main_login_signup.viewmodel;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class LoginSignUpDataViewModel_Factory_Impl implements LoginSignUpDataViewModel.Factory {
  private final LoginSignUpDataViewModel_Factory delegateFactory;

  LoginSignUpDataViewModel_Factory_Impl(LoginSignUpDataViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public LoginSignUpDataViewModel create(LoginSignupDataState initialState) {
    return delegateFactory.get(initialState);
  }

  public static Provider<LoginSignUpDataViewModel.Factory> create(
      LoginSignUpDataViewModel_Factory delegateFactory) {
    // InstanceFactory hands back this single adapter on every get(), so all consumers share it.
    return InstanceFactory.create(new LoginSignUpDataViewModel_Factory_Impl(delegateFactory));
  }
}
