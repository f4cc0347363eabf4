/*
 * Flattens a PropertyListingCell into a display-ready UIProperty by copying its text fields and
 * deriving an image URL and a favourite flag.
 */
package org.vp.android.apps.search.ui.main_search.model

import java.util.Locale
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.URLHelper
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell

data class UIProperty(val address: String? = null, val information: String? = null, val price: String? = null, val status: String? = null, val line1: String? = null, val line2: String? = null, val line3: String? = null, val line4: String? = null,
                      val imageUrl: String? = null, val isFavt: Boolean = false, val mapTitle: String? = null) {
    /**
     * Declared outside the constructor, so it is excluded from equals, hashCode, copy and
     * toString; convert sets it to the source cell.
     */
    var listing: PropertyListingCell? = null

    companion object {
        fun convert(listings: PropertyListingCell): UIProperty{
            val address = listings.HEADER
            val information = listings.INFORMATION_LINE
            val l_LISTING_PRICE: String? = listings.L_LISTING_PRICE
            val l_LISTINGSTATUS = listings.L_LISTINGSTATUS
            val line1 = listings.LINE1
            val line2 = listings.LINE2
            val line3 = listings.LINE3
            val line4 = listings.LINE4
            val imageUrl = if (StringHelper.isStringValid(listings.PHOTO)) URLHelper.decode(listings.PHOTO) else "http://${listings.LP_PHOTO_URL}${listings.L_MLS_NUMBER}at.jpg"
            val mapTitle = listings.MAP_TITLE
            // ISFAVORITE counts only when it equals yes, ignoring case, so Yes gives true and null
            // gives false.
            return UIProperty(address, information, l_LISTING_PRICE, l_LISTINGSTATUS, line1, line2, line3, line4, imageUrl, listings.ISFAVORITE?.lowercase(Locale.ENGLISH) == "yes", mapTitle).apply {
                this.listing = listings
            }
        }
    }
}
