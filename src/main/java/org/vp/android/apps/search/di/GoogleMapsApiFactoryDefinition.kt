/*
 * Koin definition function that creates a GoogleMapsApiFactory with its no-argument constructor,
 * using neither the scope nor the definition parameters.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.api.GoogleMapsApiFactory

object GoogleMapsApiFactoryDefinition :
    Function2<Scope, DefinitionParameters, GoogleMapsApiFactory> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): GoogleMapsApiFactory {
        return GoogleMapsApiFactory()
    }

}
