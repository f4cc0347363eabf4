/*
 * Hilt module that binds app-wide helpers to their concrete classes, each scoped as a singleton:
 * app defaults, data manager, account helper, network utils, prefs, location provider and snack
 * bar utils. Base types from the data and UI packages are mapped to implementations here, so
 * swapping an implementation only needs the matching provider changed. Some of these depend on
 * each other through injection: AppDefaults needs ServerData, and Prefs needs the singleton
 * BaseDataManager.
 */
package org.vp.android.apps.search.di

import android.content.Context

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AccountHelper
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.MainAppDefaults
import org.vp.android.apps.search.data.BasePrefs
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.api.ServerData
import org.vp.android.apps.search.data.helpers.AppDefaults
import org.vp.android.apps.search.data.helpers.BaseAccountHelper
import org.vp.android.apps.search.data.helpers.BaseDataManager
import org.vp.android.apps.search.data.utils.BaseNetworkUtils
import org.vp.android.apps.search.ui.base.bottomsheet.BaseSnackBarUtils
import org.vp.android.apps.search.ui.base.bottomsheet.SnackBarUtils
import org.vp.android.apps.search.ui.utils.NetworkUtils
import org.vp.android.apps.search.ui.utils.VPLocationProvider

/**
 * Hilt Module that provides the Application level default values related dependencies.
 */
@Module
object AppDefaultsModule {

    @Singleton
    @Provides
    fun providesAppDefaults(
        @ApplicationContext context: Context, serverData: ServerData,
    ): AppDefaults {
        // init runs inside apply, so the instance is configured with the site from ServerData and
        // the bootstrap version string before any consumer receives it. Because ServerData is
        // unscoped, a fresh one is built for this single call.
        return MainAppDefaults().apply {
            init(
                serverData.site,
                context.resources.getString(R.string._BOOTSTRAP_VERSION)
            )
        }
    }

    @Singleton
    @Provides
    fun providesDataManager(): BaseDataManager = DataManager()

    @Singleton
    @Provides
    fun providesAccountHelper(): BaseAccountHelper = AccountHelper()

    @Singleton
    @Provides
    fun providesNetworkUtils(@ApplicationContext applicationContext: Context): BaseNetworkUtils =
        NetworkUtils(applicationContext)


    /**
     * Prefs receives the same BaseDataManager singleton that providesDataManager creates, so both
     * work with one instance.
     */
    @Singleton
    @Provides
    fun providesPrefs(
        @ApplicationContext applicationContext: Context, dataManager: BaseDataManager,
    ): BasePrefs = Prefs(applicationContext, dataManager)


    @Singleton
    @Provides
     fun providesVPLocationProvider(
        @ApplicationContext applicationContext: Context
    ): VPLocationProvider = VPLocationProvider(applicationContext)

    @Singleton
    @Provides
    fun providesSnackBarUtils(
        @ApplicationContext applicationContext: Context,
    ): BaseSnackBarUtils = SnackBarUtils(applicationContext)
}
