/*
 * Turns search responses into UI models: list rows, gallery cards, map points, saved-search form
 * cells and polygon coordinates. Map data takes one of two shapes, and extractMapPoints picks
 * between them: property pins built from listings, or count bubbles scaled against the spread of
 * all bubble counts. Both kinds of point get their bitmap and UIVPMarker from the ImageUtils
 * instance passed in. Each extractor builds a new list and gives an empty one when the matching
 * response field is null.
 */
package org.vp.android.apps.search.ui.utils

import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.model.LatLng
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.save_search.SaveSearchCellDefinitionsResponse
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import org.vp.android.apps.search.data.model.response.search.RMapSearchResponse
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_search.model.UIMapPoint
import org.vp.android.apps.search.ui.main_search.model.UIProperty
import org.vp.android.apps.search.ui.main_search.model.UIVPMarker
import org.vp.android.apps.search.ui.main_search.save_search.UIVPCMSingleValueEditItem
import org.vp.android.apps.search.ui.main_search.save_search.UIVPToggleItem
import org.vp.android.apps.search.ui.main_search.tabs.gallery.UIPropertyGalleryItem
import org.vp.android.apps.search.ui.main_search.tabs.list.UIPropertyListItem

class SearchUtils(private val imageUtils: ImageUtils) {
    /**
     * Keeps the response's listing order; a null listings field gives an empty list.
     */
    fun extractUIPropertiesListItems(response: RMapSearchResponse): List<UIPropertyListItem> = arrayListOf<UIPropertyListItem>().apply {
        response.listings?.forEach { listing ->
            add(UIPropertyListItem(UIProperty.convert(listing)))
        }
    }

    /**
     * Same conversion as the list items, but each gallery item also receives the fragment manager
     * passed in.
     */
    fun extractUIPropertiesGalleryItems(response: RMapSearchResponse, fragmentManager: FragmentManager): List<UIPropertyGalleryItem> =
            arrayListOf<UIPropertyGalleryItem>().apply {
                response.listings?.forEach { listing ->
                    add(UIPropertyGalleryItem(UIProperty.convert(listing), fragmentManager))
                }
            }

    fun extractMapPoints(response: RMapSearchResponse): List<UIMapPoint> {
        val bubbles = response.bubbles ?: arrayListOf()
        val listings = response.listings ?: arrayListOf()
        // Pins are built only when there are listings and no bubbles; any bubbles win over
        // listings, and when both are empty getCountBubbles returns an empty list.
        return if (listings.isNotEmpty() && bubbles.isEmpty()) getPropertiesMapPoints(listings)
        else getCountBubbles(response)
    }

    fun extractSavedSearchCellDefinitions(response: SaveSearchCellDefinitionsResponse): List<Item<GroupieViewHolder>> =
            arrayListOf<Item<GroupieViewHolder>>().apply {
                // Cells from all sections are flattened in order; a cell whose type is null or not
                // one of the three handled names adds nothing.
                response.sections?.forEach { section ->
                    section.CELLS?.forEach { cell ->
                        if (cell.c == null)
                            // This label returns from the inner forEach lambda only, so it moves
                            // on to the next cell rather than leaving the section loop.
                            return@forEach
                        when (cell.c) {
                            "VPCMSingleValueEditCell" -> add(UIVPCMSingleValueEditItem(cell))
                            "VPToggleCell" -> add(UIVPToggleItem(cell))
                            "VPSingleButtonTableViewCell" -> add(UIVPSingleButtonTableViewItem(cell))
                        }
                    }
                }

            }

    /*
        re format polygon points into list of LatLng points
     */
    fun extractSavedSearchPolygon(polygon: String): List<LatLng> = arrayListOf<LatLng>().apply {
        val pointCoordinates = polygon.split(",").toTypedArray()
        var i = 0
        while (i < pointCoordinates.size) {
            add(LatLng(pointCoordinates[i++].toDouble(), pointCoordinates[i].toDouble()))
            i++
        }
    }

    /**
     * Builds one pin per listing, in order; a missing latitude or longitude becomes 0.0.
     */
    private fun getPropertiesMapPoints(listings: List<PropertyListingCell>): List<UIMapPoint> {
        val mapPoint = arrayListOf<UIMapPoint>()
        listings.forEachIndexed { i, item ->
            mapPoint.add(UIMapPoint(LatLng(item.LL_RES_LAT?.toDouble() ?: 0.0, item.LL_RES_LONG?.toDouble()
                    ?: 0.0)).apply {
                CD_MLS = item.L_CD_MLS
                displayPrice = VPUtil.SIFormat(item.L_LISTING_PRICE_UNFORMATTED)
                sign = item.SIGN
                isViewed = false
                title = item.MAP_TITLE
                subtitle = item.MAP_SUBTITLE
                isActive = true
                // A sold listing shows its sale price instead of the asking price and is marked
                // inactive, which selects the sold sign drawable.
                if (item.L_LISTINGSTATUS == "Sold") {
                    isActive = false
                    displayPrice = VPUtil.SIFormat(item.LSALE_AMT_SALE_PRICE_UNFORMATTED)
                }
                listObject = item
                val signDrawable = when {
                    isViewed -> if (isActive) R.drawable.sign_active_viewed else R.drawable.sign_sold_viewed
                    else -> if (isActive) R.drawable.sign_active else R.drawable.sign_sold
                }
                // The point itself is handed to the drawing call, so the price, sign and status
                // are set before it; the marker is built from the resulting bitmap, so it must
                // come after.
                bitmap = imageUtils.drawTextOnImage(signDrawable, this)
                isBubble = false
                marker = UIVPMarker(bitmap, coordinate, title = title, subTitle = subtitle)
            })
        }
        return mapPoint
    }

    /**
     * Turns every bubble into a point whose image is drawn from its own count and two thresholds
     * taken from the whole set.
     */
    fun getCountBubbles(response: RMapSearchResponse): List<UIMapPoint> {
        // A null bubbles field is treated as an empty list.
        val bubbles = response.bubbles ?: arrayListOf()
        // Integer arithmetic throughout, so the average and thresholds are truncated; with no
        // bubbles every statistic stays 0 and the result is an empty list.
        var sum = 0
        var min = 0
        var max = 0
        // after the last bubble this ends as sum / size
        var avg = 0
        bubbles.forEachIndexed { i, item ->
            val count = item.count?.toInt() ?: 0
            sum += count
            if (i == 0) {
                min = count
                max = count
                avg = count
            } else {
                if (count < min) min = count
                if (count > max) max = count
                // A running mean of the counts seen so far; only the value left after the last
                // bubble is used.
                avg = sum / (i + 1)
            }
        }
        // With counts 10, 20, 30: min 10, max 30, and avg 60 / 3 = 20, so lowMin = 15 and lowMax =
        // 25.
        val lowMin = (min + avg) / 2
        val lowMax = (max + avg) / 2
        return arrayListOf<UIMapPoint>().apply {
            bubbles.forEachIndexed { i, item ->
                val lng = item.longitude?.toDouble() ?: 0.0
                val lat = item.latitude?.toDouble() ?: 0.0
                val point = UIMapPoint(LatLng(lat, lng))

                point.marker = UIVPMarker(imageUtils.drawBubbleMarker(lowMin, lowMax, item.count?.toInt()
                        ?: 0), LatLng(lat, lng))

                point.bitmap = imageUtils.drawBubbleMarker(lowMin, lowMax, item.count?.toInt() ?: 0)
                point.isBubble = true
                add(point)
            }

        }
    }

    /**
     * Same pin construction as for a search listing, but from a property-details cell and without
     * storing the listing on the point.
     */
    fun getMapPointForSingleProperty(listing: CELLS): UIMapPoint {
        return UIMapPoint(LatLng(listing.LL_RES_LAT?.toDouble() ?: 0.0, listing.LL_RES_LONG?.toDouble()
                ?: 0.0)).apply {
            CD_MLS = listing.cd_MLS
            displayPrice = VPUtil.SIFormat(listing.L_LISTING_PRICE_UNFORMATTED)
            sign = listing.sign
            isViewed = false
            title = listing.MAP_TITLE
            subtitle = listing.MAP_SUBTITLE
            isActive = true
            if (listing.L_LISTINGSTATUS == "Sold") {
                isActive = false
                displayPrice = VPUtil.SIFormat(listing.LSALE_AMT_SALE_PRICE_UNFORMATTED)
            }
            val signDrawable = when {
                isViewed -> if (isActive) R.drawable.sign_active_viewed else R.drawable.sign_sold_viewed
                else -> if (isActive) R.drawable.sign_active else R.drawable.sign_sold
            }
            bitmap = imageUtils.drawTextOnImage(signDrawable, this)
            isBubble = false
            marker = UIVPMarker(bitmap, coordinate, title = title, subTitle = subtitle)
        }
    }


}
