/*
 * Supplies a ServerData object from the application Context by calling ApiModule's
 * providesServerData. Callers either use the static providesServerData directly or wrap a Context
 * Provider with create and call get.
 */
package org.vp.android.apps.search.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.vp.android.apps.search.data.api.ServerData;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiModule_ProvidesServerDataFactory implements Factory<ServerData> {
  private final Provider<Context> applicationContextProvider;

  public ApiModule_ProvidesServerDataFactory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public ServerData get() {
    // Every get fetches the Context and calls the module again, so this class keeps no instance of
    // its own between calls.
    return providesServerData(applicationContextProvider.get());
  }

  public static ApiModule_ProvidesServerDataFactory create(
      Provider<Context> applicationContextProvider) {
    return new ApiModule_ProvidesServerDataFactory(applicationContextProvider);
  }

  public static ServerData providesServerData(Context applicationContext) {
    // A null returned by the module fails here with an exception instead of being passed on as a
    // ServerData.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.providesServerData(applicationContext));
  }
}
