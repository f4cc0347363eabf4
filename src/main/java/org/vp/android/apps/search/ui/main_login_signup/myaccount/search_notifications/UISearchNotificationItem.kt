/*
 * Binds one AppNotification to a swipeable saved-search notification cell in a Groupie list. bind
 * reads the search name, the run date, five nullable change counts and two date strings from the
 * notification. It then looks up the cell's views and fills or hides each one. A count row is
 * shown only when its count is above zero. The name is drawn bold unless the last-viewed date
 * passes StringHelper.isStringValid, and the delete button appears only when DA passes that same
 * check.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.search_notifications

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.daimajia.swipe.SwipeLayout
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.app_notifications.AppNotification

/**
 * Holds the notification being rendered. The item keeps no other state, so each bind rebuilds the
 * whole cell from appNote alone.
 */
class UISearchNotificationItem(val appNote: AppNotification) : Item<GroupieViewHolder>() {
    override fun getLayout(): Int {
        return R.layout.pa_search_notification_cell
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Setting values to the views

        val itemView: View = viewHolder.itemView
        val searchName = appNote.MSS_NM_SEARCH
        val deliveredDate = appNote.MSSN_DT_RUN
        // A null count becomes 0, which hides its row further down. Any other value is converted
        // with toInt(), so a count of 3 yields 3.
        val newListings =
            if (appNote.MSSN_JSONNEWLISTINGSLIST_COUNT !=null) appNote.MSSN_JSONNEWLISTINGSLIST_COUNT.toInt()
            else 0
        val soldListings =
            if (appNote.MSSN_JSONSOLDLIST_COUNT !=null) appNote.MSSN_JSONSOLDLIST_COUNT.toInt()
            else 0
        val priceChanges =
            if(appNote.MSSN_JSONPRICECHANGELIST_COUNT !=null) appNote.MSSN_JSONPRICECHANGELIST_COUNT.toInt()
            else 0
        val statusChanges =
            if(appNote.MSSN_JSONSTATUSCHANGELIST_COUNT !=null) appNote.MSSN_JSONSTATUSCHANGELIST_COUNT.toInt()
            else 0
        val openHousesCount =
            if (appNote.MSSN_JSONOPENHOUSELIST_COUNT !=null) appNote.MSSN_JSONOPENHOUSELIST_COUNT.toInt()
            else 0
        val lastViewedDate = appNote.MSSN_DT_LASTVIEWED
        val startDate = appNote.DA

        // Finding Views
        val searchNameTV : TextView = itemView.findViewById(R.id.searchName)
        val dtRunTV : TextView = itemView.findViewById(R.id.dt_Run)
        val nListingsTV : TextView = itemView.findViewById(R.id.nListings)
        val soldListingsTV : TextView = itemView.findViewById(R.id.soldListings)
        val openHousesTV : TextView = itemView.findViewById(R.id.openHouses)
        val priceChangesTV : TextView = itemView.findViewById(R.id.priceChanges)
        val statusChangesTV : TextView = itemView.findViewById(R.id.statusChanges)
        val deleteSearchButton : TextView = itemView.findViewById(R.id.delete_button)
        // The drag edge is set on every bind, so the cell always swipes from the right.
        val swipeLayout :SwipeLayout = itemView.findViewById(R.id.swipe)

        //Layout Animation Settings
        swipeLayout.dragEdge = SwipeLayout.DragEdge.Right

        // Valid values to be set or gone
        searchNameTV.text = searchName
        // String.plus appends the run date exactly as held, so the line reads "Delivered: "
        // followed by the text of MSSN_DT_RUN.
        dtRunTV.text = "Delivered: ".plus(deliveredDate)

        // Each count row is set to VISIBLE or GONE in both branches because Groupie reuses cell
        // views. Without this, a row hidden for one notification could stay hidden, or keep stale
        // text, after the view is rebound. For example, newListings = 3 shows "New Listings: 3",
        // while 0 or a negative value removes the row.
        if (newListings>0){
            nListingsTV.visibility = View.VISIBLE
            nListingsTV.text = "New Listings: ".plus(newListings)
        }
        else nListingsTV.visibility = View.GONE

        if (soldListings>0){
            soldListingsTV.visibility = View.VISIBLE
            soldListingsTV.text = "Sold Listings: ".plus(soldListings)
        }
        else soldListingsTV.visibility = View.GONE

        if (priceChanges>0){
            priceChangesTV.visibility = View.VISIBLE
            priceChangesTV.text = "Price Changes: ".plus(priceChanges)
        }
        else priceChangesTV.visibility = View.GONE

        if (statusChanges>0){
            statusChangesTV.visibility = View.VISIBLE
            statusChangesTV.text = "Status Changes: ".plus(statusChanges)
        }
        else statusChangesTV.visibility = View.GONE

        if (openHousesCount>0){
            openHousesTV.visibility = View.VISIBLE
            openHousesTV.text = "Open Houses: ".plus(openHousesCount)
        }
        else openHousesTV.visibility = View.GONE

        //Setting bold and default font to textview
        if(StringHelper.isStringValid(lastViewedDate)){
            // When the last-viewed date passes the check, the name uses the regular face;
            // otherwise it is bold. Both branches set the typeface, so a reused view never keeps
            // the previous item's weight.
            searchNameTV.setTypeface(Typeface.DEFAULT)
        }
        else searchNameTV.setTypeface(Typeface.DEFAULT_BOLD)

        // The delete button is shown only when DA passes StringHelper.isStringValid and is GONE
        // for every other notification.
        if(StringHelper.isStringValid(startDate)){
            deleteSearchButton.visibility = View.VISIBLE
            deleteSearchButton.setOnClickListener {
            }
        }
        else deleteSearchButton.visibility = View.GONE

    }
}
