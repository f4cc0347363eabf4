/*
 * Koin definition lambda that constructs MyAccountUtils directly, since it takes no dependencies.
 */
package org.vp.android.apps.search.di

import org.koin.core.definition.Definition
import org.vp.android.apps.search.ui.utils.MyAccountUtils

internal val MyAccountUtilsDefinition: Definition<MyAccountUtils> = {
    MyAccountUtils()
}
