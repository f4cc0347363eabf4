/*
 * Turns parsed server responses into Groupie list items and map points for the agent, office,
 * company, agent-detail and about-me screens and for the property list, gallery and map views.
 * Each public method walks one response's nullable collections in order and maps each entry to one
 * item, so a missing collection gives an empty list rather than an error. Cells are routed by
 * their N or C name string, and unknown names fall through to UIVPEmptyItem or a plain property
 * item. The saved-search variants merge five listing groups in a fixed order and drop repeats by
 * MLS number. Map points come from getPropertiesMapPoints, which is the only user of the injected
 * ImageUtils and draws each marker image.
 */
package org.vp.android.apps.search.ui.utils

import androidx.fragment.app.FragmentManager

import com.google.android.gms.maps.model.LatLng
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.data.model.response.agent_about_me.AgentAboutMeResponse
import org.vp.android.apps.search.data.model.response.agent_properties_listing.PropertyListingsResponse
import org.vp.android.apps.search.data.model.response.connect.agent_detail.AgentDetailResponse
import org.vp.android.apps.search.data.model.response.connect.company_cells.CompanyCellsResponse
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.AgentData
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.LoadAgentsResponse
import org.vp.android.apps.search.data.model.response.connect.load_offices.LoadOfficesResponse
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import org.vp.android.apps.search.ui.connect.agent_about_me.UIVPHTMLViewTableViewItem
import org.vp.android.apps.search.ui.connect.agent_details.UIAgentDetailContactItem
import org.vp.android.apps.search.ui.connect.agent_details.UIAgentDetailHeaderItem
import org.vp.android.apps.search.ui.connect.agent_details.UIAgentDetailSocialItem
import org.vp.android.apps.search.ui.connect.agents.UIAgentItem
import org.vp.android.apps.search.ui.connect.company.UIVPAdjustableTextViewItem
import org.vp.android.apps.search.ui.connect.company.UIVPCompanyLogoSingleImageItem
import org.vp.android.apps.search.ui.connect.company.UIVPMultilineLabelViewItem
import org.vp.android.apps.search.ui.connect.company.UIVPPolyColumnConnectItem
import org.vp.android.apps.search.ui.connect.office.UIOfficeItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.LoginSignUpEnum
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleValueEditTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPTwoValueEditTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.pick_agent.items.UIAgentSingleLineItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPEmptyItem
import org.vp.android.apps.search.ui.main_search.model.UIMapPoint
import org.vp.android.apps.search.ui.main_search.model.UIProperty
import org.vp.android.apps.search.ui.main_search.model.UIVPMarker
import org.vp.android.apps.search.ui.main_search.tabs.gallery.UIPropertyGalleryItem
import org.vp.android.apps.search.ui.main_search.tabs.list.UIBasePropertyItem
import org.vp.android.apps.search.ui.main_search.tabs.list.UIPropertyListItem
import org.vp.android.apps.search.ui.main_search.tabs.list.UIVPExpandableTextViewTableViewItemForProperty

/**
 * Holds no state of its own between calls; the ImageUtils passed in is used only when building map
 * point bitmaps.
 */
class ConnectUtils(private val imageUtils: ImageUtils) {

    /**
     * Reads the same response type as convertLoadAgentsResponseToItems and differs only in
     * wrapping each agent in UIAgentSingleLineItem; a null agents list gives an empty result.
     */
    fun convertLoadActiveAgentsResponseToItems(response: LoadAgentsResponse): List<UIAgentSingleLineItem> {
        return mutableListOf<UIAgentSingleLineItem>().apply {
            response.agents?.forEach {
                add(UIAgentSingleLineItem(it))
            }
        }
    }

    /**
     * One UIAgentItem per agent, in response order; a null agents list gives an empty list.
     */
    fun convertLoadAgentsResponseToItems(response: LoadAgentsResponse): List<UIAgentItem> {
        return mutableListOf<UIAgentItem>().apply {
            response.agents?.forEach {
                add(UIAgentItem(it))
            }
        }
    }

    /**
     * The logo item is added before any cell is read, so the list always holds at least one item
     * even when COMPANY or CELLS is null; for example, three cells with one null yield four items.
     */
    fun convertCompanyResponseToItems(response: CompanyCellsResponse): List<Item<GroupieViewHolder>> {
        return mutableListOf<Item<GroupieViewHolder>>().apply {
            add(UIVPCompanyLogoSingleImageItem())
            // filterNotNull drops null cells before dispatch, so getCompanyItem never sees null;
            // cells with an unknown N still add an empty item, keeping one item per non-null cell.
            response.COMPANY?.CELLS?.filterNotNull()?.forEach {
                add(getCompanyItem(it))
            }
        }
    }

    /**
     * One UIOfficeItem per office, in response order; a null offices list gives an empty list.
     */
    fun convertOfficeResponseToItems(response: LoadOfficesResponse): List<Item<GroupieViewHolder>> {
        return mutableListOf<Item<GroupieViewHolder>>().apply {
            response.offices?.forEach {
                add(UIOfficeItem(it))
            }
        }
    }

    /**
     * Unlike convertCompanyResponseToItems there is no leading logo item and no null filtering;
     * every cell also gets the whole agent so header and social rows can read its DATA.
     */
    fun convertAgentDetailsResponseToItems(response: AgentDetailResponse): List<Item<GroupieViewHolder>> {
        return mutableListOf<Item<GroupieViewHolder>>().apply {
            response.AGENT?.CELLS?.forEach {
                add(getAgentDetailItem(it, response.AGENT))
            }
        }
    }

    /**
     * Every TABLE cell becomes an HTML item regardless of its name, so no cell type dispatch
     * happens here.
     */
    fun convertAgentAboutMeResponseToItems(response: AgentAboutMeResponse): List<Item<GroupieViewHolder>> {
        return mutableListOf<Item<GroupieViewHolder>>().apply {
            response.TABLE?.CELLS?.forEach {
                add(UIVPHTMLViewTableViewItem(it))
            }
        }
    }

    /**
     * A null N is mapped to the empty string, which matches no branch and yields UIVPEmptyItem;
     * header and social rows read the agent's DATA, falling back to a default AgentData when it is
     * missing, while every other row is built from the cell itself.
     */
    private fun getAgentDetailItem(cell: CELLS, agent: Agent): Item<GroupieViewHolder> =
        when (cell.N ?: "") {
            "AgentDetailHeaderCell" -> UIAgentDetailHeaderItem(agent.DATA ?: AgentData())
            "AgentDetailSocialCell" -> UIAgentDetailSocialItem(agent.DATA ?: AgentData())
            "AgentDetailContactCell" -> UIAgentDetailContactItem(cell)
            "VPOneColumnTableViewCell" -> UIVPPolyColumnConnectItem(
                PropertyDetailsUtils.CellItemData.OneColumn(
                    cell.V1 ?: "",
                    cell.A1 ?: 0
                ).also {
                    // One-column rows on the agent detail screen get no click handler, whereas
                    // getCompanyItem resolves one from the cell's action string.
                    it.onClickFunction = null
                    // A missing BG falls back to white, a missing CH leaves cellHeight null, and a
                    // missing V1 or A1 becomes an empty string or 0 when building the column data.
                    it.bgColor = cell.BG ?: "#FFFFFF"
                    it.cellHeight = cell.CH?.toDouble()
                    it.cell = cell
                }
            )
            "VPSingleButtonTableViewCell" -> UIVPSingleButtonTableViewItem(cell)
            "VPTwoValueEditTableViewCell" -> UIVPTwoValueEditTableViewItem(cell, LoginSignUpEnum.isConnect)
            "VPSingleValueEditTableViewCell" -> UIVPSingleValueEditTableViewItem(cell, LoginSignUpEnum.isConnect)
            "VPAdjustableTextViewCell" -> UIVPAdjustableTextViewItem(cell, LoginSignUpEnum.isConnect)
            else -> UIVPEmptyItem()
        }

    /**
     * Handles the same editable, button and adjustable cell names as getAgentDetailItem, adds the
     * multiline label cell, and has no header, social or contact rows since those need agent data.
     */
    private fun getCompanyItem(cell: CELLS): Item<GroupieViewHolder> =
        when (cell.N ?: "") {
            "VPSingleButtonTableViewCell" -> UIVPSingleButtonTableViewItem(cell)
            "VPOneColumnTableViewCell" -> UIVPPolyColumnConnectItem(
                PropertyDetailsUtils.CellItemData.OneColumn(
                    cell.V1 ?: "",
                    cell.A1 ?: 0
                ).also {
                    // The click function is looked up from the cell's A string; a missing A is
                    // passed as an empty string rather than null.
                    it.onClickFunction = PropertyDetailsUtils.getOnClickFunction(cell.A ?: "")
                    it.bgColor = cell.BG ?: "#FFFFFF"
                    it.cellHeight = cell.CH?.toDouble()
                    it.cell = cell
                }
            )
            "VPTwoValueEditTableViewCell" -> UIVPTwoValueEditTableViewItem(cell, LoginSignUpEnum.isConnect)
            "VPSingleValueEditTableViewCell" -> UIVPSingleValueEditTableViewItem(cell, LoginSignUpEnum.isConnect)
            "VPAdjustableTextViewCell" -> UIVPAdjustableTextViewItem(cell, LoginSignUpEnum.isConnect)
            "VPMultilineLabelViewCell" -> UIVPMultilineLabelViewItem(cell)
            else -> UIVPEmptyItem()
        }

    /**
     * Dispatches on C rather than N; expandable text cells keep the raw cell, and every other
     * cell, including one with a null C, is converted through UIProperty.convert into a list item.
     * Unlike the saved-search variant, no duplicate check is made.
     */
    fun extractUIPropertiesListItems(response: PropertyListingsResponse): List<UIBasePropertyItem> {
        return mutableListOf<UIBasePropertyItem>().apply {
            response.LISTINGS?.CELLS?.forEach {
                when (it.C ?: "") {
                    "VPExpandableTextViewTableViewCell" -> {
                        add(UIVPExpandableTextViewTableViewItemForProperty(it))
                    }
                    else -> {
                        add(UIPropertyListItem(UIProperty.convert(it)))
                    }
                }
            }
        }
    }

    /**
     * Same dispatch as extractUIPropertiesListItems, but non-text cells become gallery items, each
     * given the caller's FragmentManager.
     */
    fun extractUIPropertiesGalleryItems(response: PropertyListingsResponse, fragmentManager: FragmentManager): List<UIBasePropertyItem> {
        return mutableListOf<UIBasePropertyItem>().apply {
            response.LISTINGS?.CELLS?.forEach {
                when (it.C ?: "") {
                    "VPExpandableTextViewTableViewCell" -> {
                        add(UIVPExpandableTextViewTableViewItemForProperty(it))
                    }
                    else -> {
                        add(UIPropertyGalleryItem(UIProperty.convert(it), fragmentManager))
                    }
                }
            }
        }
    }

    /**
     * Null LISTINGS or CELLS gives an empty list; onEach returns the same list after clearing
     * isBubble on every point.
     */
    fun extractMapPoints(response: PropertyListingsResponse): List<UIMapPoint> =
        getPropertiesMapPoints(response.LISTINGS?.CELLS ?: mutableListOf()).onEach { point ->
            point.isBubble = false
        }


    // Listings are merged group by group; a listing whose MLS number is already present is skipped.
    fun extractSavedSearchNoteUIPropertiesListItems(response: PropertyListingsResponse): List<UIBasePropertyItem> {
        return mutableListOf<UIBasePropertyItem>().apply {
            // Groups are read in the order new, open, price, status, sold, so the first group
            // holding a given MLS number supplies the item; for example, a listing with MLS 123 in
            // both NEW and SOLD appears once, built from the NEW cell.
            response.NEW_LISTINGS?.forEach {
                // Each check scans the whole result so far, so cost grows with the square of the
                // listing count. A listing with no MLS number is never treated as a duplicate.
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                // The check runs against every item added so far, including earlier items in the
                // same group, so repeats inside one group are dropped as well.
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyListItem(UIProperty.convert(it)))
                        }
                    }
                }
            }

            // Open listings are kept only when their MLS number is not already among the new
            // listings or earlier open listings.
            response.OPEN_LISTINGS?.forEach {
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyListItem(UIProperty.convert(it)))
                        }
                    }
                }
            }

            // Price-change listings are checked against everything from the new and open groups as
            // well as their own earlier entries.
            response.PRICE_LISTINGS?.forEach {
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyListItem(UIProperty.convert(it)))
                        }
                    }
                }
            }

            // Status-change listings go after the price group and are dropped if any earlier group
            // already added that MLS number.
            response.STATUS_LISTINGS?.forEach {
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyListItem(UIProperty.convert(it)))
                        }
                    }
                }
            }

            // Sold listings come last, so a sold entry only shows when its MLS number appeared in
            // no earlier group.
            response.SOLD_LISTINGS?.forEach {
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyListItem(UIProperty.convert(it)))
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same group order and MLS duplicate rule as
     * extractSavedSearchNoteUIPropertiesListItems; only the item type for non-text cells differs.
     */
    fun extractSavedSearchNoteUIPropertiesGalleryItems(
        response: PropertyListingsResponse,
        fragmentManager: FragmentManager
    ): List<UIBasePropertyItem> {
        return mutableListOf<UIBasePropertyItem>().apply {
            response.NEW_LISTINGS?.forEach {
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyGalleryItem(UIProperty.convert(it), fragmentManager))
                        }
                    }
                }
            }

            response.OPEN_LISTINGS?.forEach {
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyGalleryItem(UIProperty.convert(it), fragmentManager))
                        }
                    }
                }
            }

            response.PRICE_LISTINGS?.forEach {
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyGalleryItem(UIProperty.convert(it), fragmentManager))
                        }
                    }
                }
            }

            response.STATUS_LISTINGS?.forEach {
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyGalleryItem(UIProperty.convert(it), fragmentManager))
                        }
                    }
                }
            }

            response.SOLD_LISTINGS?.forEach {
                val alreadyAdded = this.firstOrNull { current ->
                    it.cd_MLS != null && current.cell?.cd_MLS == it.cd_MLS
                }
                if (alreadyAdded == null) {
                    when (it.C ?: "") {
                        "VPExpandableTextViewTableViewCell" -> {
                            add(UIVPExpandableTextViewTableViewItemForProperty(it))
                        }
                        else -> {
                            add(UIPropertyGalleryItem(UIProperty.convert(it), fragmentManager))
                        }
                    }
                }
            }
        }
    }

    /**
     * Each group is turned into points first and then merged by CD_MLS, which comes from the
     * listing's L_CD_MLS rather than the cd_MLS field the list variants compare.
     */
    fun extractSavedSearchNoteMapPoints(response: PropertyListingsResponse): List<UIMapPoint> =
        mutableListOf<UIMapPoint>().apply {
            getPropertiesMapPoints(response.NEW_LISTINGS ?: mutableListOf()).forEach { point ->
                point.isBubble = false
                // Two null CD_MLS values compare equal here, so only the first point without an
                // MLS number is kept; for example, two unnumbered new listings produce one point.
                // isBubble is cleared before the check, so dropped points are also changed.
                if (this.firstOrNull { it.CD_MLS == point.CD_MLS } == null) {
                    add(point)
                }
            }
            getPropertiesMapPoints(response.OPEN_LISTINGS ?: mutableListOf()).forEach { point ->
                point.isBubble = false
                if (this.firstOrNull { it.CD_MLS == point.CD_MLS } == null) {
                    add(point)
                }
            }
            getPropertiesMapPoints(response.PRICE_LISTINGS ?: mutableListOf()).forEach { point ->
                point.isBubble = false
                if (this.firstOrNull { it.CD_MLS == point.CD_MLS } == null) {
                    add(point)
                }
            }
            getPropertiesMapPoints(response.STATUS_LISTINGS ?: mutableListOf()).forEach { point ->
                point.isBubble = false
                if (this.firstOrNull { it.CD_MLS == point.CD_MLS } == null) {
                    add(point)
                }
            }
            getPropertiesMapPoints(response.SOLD_LISTINGS ?: mutableListOf()).forEach { point ->
                point.isBubble = false
                if (this.firstOrNull { it.CD_MLS == point.CD_MLS } == null) {
                    add(point)
                }
            }
        }

    /**
     * Builds one point per listing in index order; an empty list gives an empty result.
     */
    fun getPropertiesMapPoints(listings: List<PropertyListingCell>): List<UIMapPoint> =
        mutableListOf<UIMapPoint>().apply {
            for (i in 0 until listings.size) {
                val listing = listings[i]
                // A missing latitude or longitude becomes 0.0, so such a listing is placed at
                // coordinate 0,0 instead of being skipped.
                val coordinate = LatLng(
                    listing.LL_RES_LAT?.toDouble() ?: 0.0,
                    listing.LL_RES_LONG?.toDouble() ?: 0.0
                )
                add(
                    UIMapPoint(coordinate).also {
                        it.CD_MLS = listing.L_CD_MLS
                        // Starts with the asking price; the sold branch below replaces it with the
                        // sale price.
                        it.displayPrice = VPUtil.SIFormat(listing.L_LISTING_PRICE_UNFORMATTED)
                        it.sign = listing.SIGN
                        // Because isViewed is set to false here, the bitmap choice below always
                        // takes the unviewed branch, giving sign_active or sign_sold.
                        it.isViewed = false
                        it.title = listing.MAP_TITLE
                        it.subtitle = listing.MAP_SUBTITLE
                        // Every point starts active; only an exact match on the status string
                        // "Sold" turns it inactive.
                        it.isActive = true

                        // Sold listings are shown inactive with their sale price
                        if (listing.L_LISTINGSTATUS == "Sold") {
                            it.isActive = false
                            it.displayPrice = VPUtil.SIFormat(listing.LSALE_AMT_SALE_PRICE_UNFORMATTED)
                        }

                        // The source listing stays attached to the point, alongside the fields
                        // copied from it.
                        it.listObject = listing

                        // The drawable depends on two flags: active and viewed gives
                        // sign_active_viewed, inactive and viewed gives sign_sold_viewed, and the
                        // unviewed pair gives sign_active or sign_sold.
                        val bitmapID: Int = if (it.isViewed) {
                            if (it.isActive) R.drawable.sign_active_viewed else R.drawable.sign_sold_viewed
                        } else {
                            if (it.isActive) R.drawable.sign_active else R.drawable.sign_sold
                        }
                        // drawTextOnImage receives the point itself, so it runs only after price,
                        // status and titles have been set on it.
                        it.bitmap = imageUtils.drawTextOnImage(bitmapID, it)

                        // The marker is built last because it takes the bitmap, which must already
                        // be drawn, together with the coordinate and the titles.
                        it.marker = UIVPMarker(
                            iconRes = it.bitmap,
                            latLng = it.coordinate,
                            title = it.title,
                            subTitle = it.subtitle
                        )
                    }
                )
            }
        }
}
