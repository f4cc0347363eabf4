/*
 * Koin definition that builds a PropertyDetailsUtils with no inputs; it uses neither the scope nor
 * the definition parameters.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

object PropertyDetailsUtilsFactory: Function2<Scope, DefinitionParameters, PropertyDetailsUtils> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PropertyDetailsUtils {
        return PropertyDetailsUtils()
    }
}
