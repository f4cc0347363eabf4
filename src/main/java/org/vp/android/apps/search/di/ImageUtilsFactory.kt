/*
 * Koin definition that builds an ImageUtils from the scope's Android context alone, ignoring any
 * definition parameters passed at resolution.
 */
package org.vp.android.apps.search.di

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope
import org.vp.android.apps.search.ui.utils.ImageUtils

object ImageUtilsFactory: Function2<Scope, DefinitionParameters, ImageUtils> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ImageUtils {
        return ImageUtils(scope.androidContext())
    }
}
