/*
 * Looks up PropertyDetailsUtils in Koin's root scope from any ComponentCallbacks, as a
 * zero-argument function that can back a lazy property.
 */
package org.vp.android.apps.search.ui.main_search.details

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

internal class PropertyDetailsUtilsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?,
) : Function0<PropertyDetailsUtils> {
    /**
     * The root scope is not tied to the caller's lifecycle, and a missing definition makes get
     * throw.
     */
    override fun invoke(): PropertyDetailsUtils = callbacks.getKoin().scopeRegistry.rootScope.get(
        PropertyDetailsUtils::class,
        qualifier,
        parameters
    )
}
