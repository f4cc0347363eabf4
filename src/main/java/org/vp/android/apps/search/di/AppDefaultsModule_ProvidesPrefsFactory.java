/*
 * Supplies the BasePrefs object by passing the application Context and a BaseDataManager to
 * AppDefaultsModule's providesPrefs. The factory holds one Provider for each argument; get pulls
 * both and hands them to the static method, which callers can also use directly.
 */
package org.vp.android.apps.search.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.vp.android.apps.search.data.BasePrefs;
import org.vp.android.apps.search.data.helpers.BaseDataManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppDefaultsModule_ProvidesPrefsFactory implements Factory<BasePrefs> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<BaseDataManager> dataManagerProvider;

  public AppDefaultsModule_ProvidesPrefsFactory(Provider<Context> applicationContextProvider,
      Provider<BaseDataManager> dataManagerProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public BasePrefs get() {
    // The Context is read before the data manager, and both are fetched again on every get, so a
    // new BasePrefs comes from each call unless the module or an outer wrapper reuses one.
    return providesPrefs(applicationContextProvider.get(), dataManagerProvider.get());
  }

  public static AppDefaultsModule_ProvidesPrefsFactory create(
      Provider<Context> applicationContextProvider, Provider<BaseDataManager> dataManagerProvider) {
    return new AppDefaultsModule_ProvidesPrefsFactory(applicationContextProvider, dataManagerProvider);
  }

  public static BasePrefs providesPrefs(Context applicationContext, BaseDataManager dataManager) {
    // checkNotNullFromProvides throws if the module returns null, so get either yields a non-null
    // BasePrefs or throws.
    return Preconditions.checkNotNullFromProvides(AppDefaultsModule.INSTANCE.providesPrefs(applicationContext, dataManager));
  }
}
