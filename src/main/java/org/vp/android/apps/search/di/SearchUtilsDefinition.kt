/*
 * Koin factory that builds SearchUtils from an ImageUtils instance resolved from the same scope.
 */
package org.vp.android.apps.search.di

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.ui.utils.ImageUtils
import org.vp.android.apps.search.ui.utils.SearchUtils

/**
 * Its Function2 type matches a Koin definition, so the object can be registered directly.
 */
internal object SearchUtilsDefinition : Function2<Scope, DefinitionParameters, SearchUtils> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SearchUtils {
        // ImageUtils must have its own Koin definition, or this lookup throws.
        val imageUtils = scope.get<ImageUtils>()
        return SearchUtils(imageUtils)
    }
}
