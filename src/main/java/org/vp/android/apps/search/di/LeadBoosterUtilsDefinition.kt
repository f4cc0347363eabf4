/*
 * Koin definition function that creates LeadBoosterUtils from the Android Context held by Koin,
 * ignoring the definition parameters.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.data.utils.LeadBoosterUtils

object LeadBoosterUtilsDefinition :
    Function2<Scope, DefinitionParameters, LeadBoosterUtils> {
    override fun invoke(
        scope: Scope, parameters: DefinitionParameters
    ): LeadBoosterUtils {
        // Koin must have had its Android context set when it started.
        return LeadBoosterUtils(
            scope.androidContext()
        )
    }

}
