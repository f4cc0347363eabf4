/*
 * Builds navigation actions for the price tracker listing tab. Each companion function forwards to
 * the function of the same name on MyaccountXmlDirections and returns its NavDirections unchanged,
 * so the class adds no routing of its own. The private constructor blocks instances, so callers
 * use the companion members and hand the result to a NavController's navigate. Arguments, where a
 * function takes any, are forwarded in the order received.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.price_trackers_listing

import androidx.navigation.NavDirections

import org.vp.android.apps.search.MyaccountXmlDirections

class PriceTrackerListingTabFragmentDirections private constructor() {
  companion object {
    public fun actionToMyAccountFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFragment()

    public fun actionToFavtListingFragment(): NavDirections =
        MyaccountXmlDirections.actionToFavtListingFragment()

    public fun actionToPriceTackerListingFragment(): NavDirections =
        MyaccountXmlDirections.actionToPriceTackerListingFragment()

    public fun toPropertyDetailsFragment(): NavDirections =
        MyaccountXmlDirections.toPropertyDetailsFragment()

    public fun actionToSavedSearchNotificationsListingFragment(): NavDirections =
        MyaccountXmlDirections.actionToSavedSearchNotificationsListingFragment()

    public fun actionToMyAccountSavedSearchesFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSavedSearchesFragment()

    public fun actionToMyAccountSettingsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSettingsFragment()

    /**
     * daysBack comes first and has a default while cdSearchId has none, so a caller that leaves
     * out daysBack must name cdSearchId; for example, actionToSearchUpdatesFragment(cdSearchId =
     * id) forwards daysBack as 1.
     */
    public fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String):
        NavDirections = MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    public fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()

    public fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * Both arguments are nullable and go through as given, null included.
     */
    public fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)

    public fun actionToImageGalleryScreen(listImages: Array<String>, title: String):
        NavDirections = MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)

    public fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
  }
}
