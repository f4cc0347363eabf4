/*
 * Koin definition that builds an Apifactory from the Android context and one dependency resolved
 * from the scope by type; definition parameters go unused.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.api.Apifactory

object ApifactoryFactory: Function2<Scope, DefinitionParameters, Apifactory> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): Apifactory {
        return Apifactory(scope.androidContext(), scope.get())
    }
}
