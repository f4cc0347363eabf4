/*
 * Koin definition that builds a VPLocationProvider from the scope's Android context alone,
 * ignoring definition parameters; it fails if Koin has no Android context registered.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.ui.utils.VPLocationProvider

object VPLocationProviderFactory: Function2<Scope, DefinitionParameters, VPLocationProvider> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VPLocationProvider {
        return VPLocationProvider(scope.androidContext())
    }
}
