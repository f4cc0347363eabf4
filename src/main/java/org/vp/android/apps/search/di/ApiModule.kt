/*
 * Hilt provisions for the network layer. ServerData is built from string and boolean resources,
 * and Apifactory combines it with the context, prefs, data manager and the app's installed version
 * name. Only HereApiFactory is scoped as a singleton; Apifactory, AgentPromoHelper and ServerData
 * are unscoped, so each injection gets a new instance.
 */
package org.vp.android.apps.search.di

import android.content.Context

import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Singleton

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AgentPromoHelper
import org.vp.android.apps.search.data.BasePrefs
import org.vp.android.apps.search.data.api.Apifactory
import org.vp.android.apps.search.data.api.HereApiFactory
import org.vp.android.apps.search.data.api.ServerData
import org.vp.android.apps.search.data.helpers.AppDefaults
import org.vp.android.apps.search.data.helpers.BaseDataManager

/**
 * Hilt Module that provides the API network related dependencies.
 */
@Module
object ApiModule {
    @Provides
    fun providesApiFactory(
        @ApplicationContext applicationContext: Context,
        dataManager: BaseDataManager,
        prefs: BasePrefs,
        serverData: ServerData,
    ): Apifactory {
        // versionName comes from the PackageInfo of this app's own package, looked up with flags
        // 0, so it reflects the installed build.
        return Apifactory(applicationContext,
            prefs,
            applicationContext.packageManager.getPackageInfo(
                applicationContext.packageName, 0
            ).versionName,
            dataManager,
            serverData)
    }

    @Singleton
    @Provides
    fun providesHereApiFactory(
        appDefaults: AppDefaults,
    ): HereApiFactory = HereApiFactory(appDefaults)

    @Provides
    fun providesAgentPromoHelper(dataManager: BaseDataManager, prefs: BasePrefs): AgentPromoHelper =
        AgentPromoHelper(dataManager, prefs)

    @Provides
    fun providesServerData(@ApplicationContext applicationContext: Context): ServerData {
        // Arguments are positional: the test base URL string, the site, a literal false, the
        // is_tablet resource boolean, the build version and the HERE API key. Their order must
        // match ServerData's constructor.
        return ServerData(
            applicationContext.resources.getString(R.string.VPAgentAPIBaseTestURLString),
            applicationContext.resources.getString(R.string._SITE),
            false,
            applicationContext.resources.getBoolean(R.bool.is_tablet),
            applicationContext.resources.getString(R.string._BUILD_VERSION),
            applicationContext.resources.getString(R.string.HERE_API_KEY)
        )
    }
}
