/*
 * Koin definition function that builds a GoogleMapsRestRepository from one scope-resolved
 * dependency plus the Android Context registered with Koin.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.repository.GoogleMapsRestRepository

object GoogleMapsRestRepositoryDefinition :
    Function2<Scope, DefinitionParameters, GoogleMapsRestRepository> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): GoogleMapsRestRepository {
        // androidContext() throws if Koin was started without an Android context.
        return GoogleMapsRestRepository(
            scope.get(),
            scope.androidContext()

        )
    }

}
