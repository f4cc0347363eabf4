/*
 * Handler for an ignored permission; it takes no action with it.
 */
package org.vp.android.apps.search.ui.main_search

import org.vp.android.apps.search.ui.base.AppPermission

object RSearchActivityPermissionIgnoredAction : (AppPermission) -> Unit {
    override fun invoke(it: AppPermission) {

    }
}
