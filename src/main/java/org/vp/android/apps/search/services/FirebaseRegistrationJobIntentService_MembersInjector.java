/*
 * Fills the prefs field of a FirebaseRegistrationJobIntentService with a BasePrefs. The provider
 * is held from construction, and injectMembers asks it for a value and passes that to the static
 * injectPrefs, which does the field write.
 */
package org.vp.android.apps.search.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.vp.android.apps.search.data.BasePrefs;

public final class FirebaseRegistrationJobIntentService_MembersInjector implements MembersInjector<FirebaseRegistrationJobIntentService> {
  private final Provider<BasePrefs> prefsProvider;

  public FirebaseRegistrationJobIntentService_MembersInjector(Provider<BasePrefs> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<FirebaseRegistrationJobIntentService> create(
      Provider<BasePrefs> prefsProvider) {
    return new FirebaseRegistrationJobIntentService_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(FirebaseRegistrationJobIntentService instance) {
    // The provider is asked on every call rather than once at construction.
    injectPrefs(instance, prefsProvider.get());
  }

  public static void injectPrefs(FirebaseRegistrationJobIntentService instance, BasePrefs prefs) {
    instance.prefs = prefs;
  }
}
