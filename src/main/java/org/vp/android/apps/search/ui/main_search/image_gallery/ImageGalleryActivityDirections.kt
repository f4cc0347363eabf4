/*
 * Exposes navigation actions under the ImageGalleryActivity name. Each returns the NavDirections
 * built by the matching MyaccountXmlDirections function and passes any arguments through
 * unchanged. No function keeps state or checks its arguments, so any checking happens in the
 * delegated call. The private constructor means the companion object is the only way to use the
 * class.
 */
package org.vp.android.apps.search.ui.main_search.image_gallery

import androidx.navigation.NavDirections
import org.vp.android.apps.search.MyaccountXmlDirections

public class ImageGalleryActivityDirections private constructor() {
  public companion object {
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
     * daysBack defaults to 1 but comes before the required cdSearchId. A caller that leaves out
     * daysBack must therefore name cdSearchId, as in actionToSearchUpdatesFragment(cdSearchId =
     * id).
     */
    public
        fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections =
        MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    public fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()

    public fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * token and mode may both be null and are passed on as given.
     */
    public fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)

    /**
     * Takes the same two values, an image array and a title, that ImageGalleryActivityArgs stores
     * under listImages and title.
     */
    public fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections
        = MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)

    public fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
  }
}
