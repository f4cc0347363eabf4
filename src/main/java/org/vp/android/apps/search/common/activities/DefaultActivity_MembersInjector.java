/*
 * Fills the dependency fields of a DefaultActivity from four Providers held by one injector
 * instance. A caller builds the injector with create or the constructor, then calls injectMembers
 * on an activity. That method assigns the field declared on the base activity first, then the
 * three fields declared on DefaultActivity, through static setters that other code can also call
 * one field at a time.
 */
package org.vp.android.apps.search.common.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.vp.android.apps.search.data.BasePrefs;
import org.vp.android.apps.search.data.helpers.AppDefaults;
import org.vp.android.apps.search.data.utils.BaseNetworkUtils;
import org.vp.android.apps.search.domain.search.GetFiltersCriteriaListFirstTimeUseCase;
import org.vp.android.apps.search.ui.base.BaseActivity_MembersInjector;

public final class DefaultActivity_MembersInjector implements MembersInjector<DefaultActivity> {
  private final Provider<AppDefaults> appDefaultsProvider;

  private final Provider<BasePrefs> prefsProvider;

  private final Provider<GetFiltersCriteriaListFirstTimeUseCase> getFiltersProvider;

  private final Provider<BaseNetworkUtils> networkUtilsProvider;

  public DefaultActivity_MembersInjector(
      Provider<AppDefaults> appDefaultsProvider, Provider<BasePrefs> prefsProvider,
      Provider<GetFiltersCriteriaListFirstTimeUseCase> getFiltersProvider,
      Provider<BaseNetworkUtils> networkUtilsProvider) {
    this.appDefaultsProvider = appDefaultsProvider;
    this.prefsProvider = prefsProvider;
    this.getFiltersProvider = getFiltersProvider;
    this.networkUtilsProvider = networkUtilsProvider;
  }

  public static MembersInjector<DefaultActivity> create(
      Provider<AppDefaults> appDefaultsProvider, Provider<BasePrefs> prefsProvider,
      Provider<GetFiltersCriteriaListFirstTimeUseCase> getFiltersProvider,
      Provider<BaseNetworkUtils> networkUtilsProvider) {
    return new DefaultActivity_MembersInjector(appDefaultsProvider, prefsProvider, getFiltersProvider, networkUtilsProvider);
  }

  /**
   * Each call asks every provider for a value once, so whether two activities share an object or
   * get separate ones depends only on how each Provider is scoped.
   */
  @Override
  public void injectMembers(DefaultActivity instance) {
    // The app-defaults field belongs to the base activity, so its assignment is delegated to the
    // base injector; doing it first means the base part is filled before this class's own fields.
    BaseActivity_MembersInjector.injectAppDefaults(instance, appDefaultsProvider.get());
    injectPrefs(instance, prefsProvider.get());
    injectGetFilters(instance, getFiltersProvider.get());
    injectNetworkUtils(instance, networkUtilsProvider.get());
  }

  /**
   * The static setters write the field directly with no null check, so a null from a provider is
   * stored as is.
   */
  public static void injectPrefs(DefaultActivity instance, BasePrefs prefs) {
    instance.prefs = prefs;
  }

  public static void injectGetFilters(DefaultActivity instance,
      GetFiltersCriteriaListFirstTimeUseCase getFilters) {
    instance.getFilters = getFilters;
  }

  public static void injectNetworkUtils(DefaultActivity instance, BaseNetworkUtils networkUtils) {
    instance.networkUtils = networkUtils;
  }
}
