/*
 * Koin definition that builds a GetCurrentLocationUseCase from two inputs taken from the scope's
 * Android context: a Google Play services fused location client and the context itself. Definition
 * parameters are ignored.
 */
package org.vp.android.apps.search.di

import com.google.android.gms.location.LocationServices
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.domain.search.GetCurrentLocationUseCase

object GetCurrentLocationUseCaseFactory: Function2<Scope, DefinitionParameters, GetCurrentLocationUseCase> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetCurrentLocationUseCase {
        return GetCurrentLocationUseCase(
            LocationServices.getFusedLocationProviderClient(scope.androidContext()),
            scope.androidContext()
        )
    }
}
