/*
 * On a granted permission, clears the saved search data and asks to turn on GPS, with a callback
 * that updates the location when required.
 */
package org.vp.android.apps.search.ui.main_search

import org.vp.android.apps.search.ui.base.AppPermission

class RSearchActivityPermissionGrantedAction(
    private val activity: RSearchActivity,
) : (AppPermission) -> Unit {
    override fun invoke(it: AppPermission) {

        activity.viewModel.setSavedSearchData(null)
        activity.locationProvider.turnOnGps(activity) {
            activity.locationProvider.updateLocationIfRequired()
        }

    }
}
