/*
 * Koin factory that builds NetworkUtils from the Android context held in the scope.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.ui.utils.NetworkUtils

/**
 * Its Function2 type matches a Koin definition, so the object registers directly.
 */
internal object NetworkUtilsDefinition : Function2<Scope, DefinitionParameters, NetworkUtils> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NetworkUtils {
        // Needs an Android context registered with Koin at startup.
        return NetworkUtils(scope.androidContext())
    }
}
