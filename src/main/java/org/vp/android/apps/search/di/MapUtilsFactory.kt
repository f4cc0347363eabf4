/*
 * Koin definition that builds MapUtils around the Google API key read from the running application
 * object.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.common.application.VPPublicApplication
import org.vp.android.apps.search.data.utils.MapUtils

object MapUtilsFactory: Function2<Scope, DefinitionParameters, MapUtils> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MapUtils {
        // The cast throws ClassCastException unless the application context is a
        // VPPublicApplication, so this definition works only under that application class.
        val application = scope.androidContext().applicationContext as VPPublicApplication
        val googleApiKey = application.getGoogleApiKey()
        return MapUtils(googleApiKey)
    }
}
