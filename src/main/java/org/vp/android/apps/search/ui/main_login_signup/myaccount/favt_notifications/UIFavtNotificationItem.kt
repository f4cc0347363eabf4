/*
 * Binds one favourite-listing notification to a swipeable row. It copies the header, price,
 * status, four text lines, message and price-tracker text into the cell's views, and hides the
 * optional views when they are empty. It loads the listing photo with Picasso. A delete button in
 * the right-edge swipe area marks clickedAction as delete, fires the row's own click, and then
 * resets the mark. A click listener on the row view can therefore read clickedAction during that
 * click to tell a delete from a plain tap.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.favt_notifications

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.daimajia.swipe.SwipeLayout
import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.URLHelper
import org.vp.android.apps.search.data.model.response.app_notifications.FavtNotificationModel

class UIFavtNotificationItem(val appNote: FavtNotificationModel) : Item<GroupieViewHolder>() {

    /**
     * Holds delete only while the delete button's listener runs performClick. At every other
     * moment it is none, so a row click listener that reads it sees delete only for a
     * swipe-delete.
     */
    var clickedAction:ClickedAction = ClickedAction.none
    /**
     * Both cases are singleton objects, so callers can compare them by identity or match them in a
     * when.
     */
    sealed class ClickedAction {
        object none : ClickedAction()
        object delete : ClickedAction()
    }

    /**
     * Groupie inflates this layout for the row. Every findViewById in bind expects its ids in it.
     */
    override fun getLayout(): Int {
        return R.layout.favorite_notification_table_view_cell
    }

    /**
     * Runs for each displayed row, possibly on a recycled view. That is why each optional view is
     * either filled or explicitly cleared and hidden here.
     */
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView

        val swipeLayout = view.findViewById<SwipeLayout>(R.id.swipe)
        // With the right edge, swiping the row to the left reveals the action button.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right)

        val btn = view.findViewById<LinearLayout>(R.id.action_button)

        btn.findViewById<TextView>(R.id.delete_button)
            .setOnClickListener {
                // The order matters. The mark must be set before performClick, because the row's
                // click listener runs synchronously inside it. It is reset afterwards so the next
                // ordinary tap is not read as a delete.
                clickedAction = ClickedAction.delete
                viewHolder.itemView.performClick()
                clickedAction = ClickedAction.none
            }

        // Extract fields
        val infoLine: String? = appNote.INFORMATION_LINE
        val header: String? = appNote.HEADER
        val price: String? = appNote.L_LISTING_PRICE
        val status: String? = appNote.L_LISTINGSTATUS
        val line1: String? = appNote.LINE1
        val line2: String? = appNote.LINE2
        val line3: String? = appNote.LINE3
        val line4: String? = appNote.LINE4
        val message: String? = appNote.MSFN_DS_MESSAGE
        val lastviewed: String? = appNote.MSFN_DT_LASTVIEWED
        val priceTracker: String? = appNote.priceTracker
        val PHOTO: String? = appNote.PHOTO
        var LP_PHOTO_URL: String? = appNote.LP_PHOTO_URL
        val l_MLS_NUMBER: String? = appNote.L_MLS_NUMBER

        // Set fields
        val addressWithInfoLine = view.findViewById<TextView>(R.id.addressWithInfoLine)
        addressWithInfoLine.text = header
        val infoLineLabel = view.findViewById<TextView>(R.id.infoLine)
        // Only null hides the line. An empty INFORMATION_LINE still leaves the view visible with
        // no text.
        if (appNote.INFORMATION_LINE != null) {
            infoLineLabel.text = infoLine
            infoLineLabel.visibility = View.VISIBLE
        } else {
            infoLineLabel.text = ""
            infoLineLabel.visibility = View.GONE
        }
        val priceLabel = view.findViewById<TextView>(R.id.price)
        priceLabel.text = price
        val statusLabel = view.findViewById<TextView>(R.id.status)
        statusLabel.text = status
        val line1Label = view.findViewById<TextView>(R.id.line1)
        line1Label.text = line1
        val line2Label = view.findViewById<TextView>(R.id.line2)
        line2Label.text = line2
        val line3Label = view.findViewById<TextView>(R.id.line3)
        line3Label.text = line3
        val line4Label = view.findViewById<TextView>(R.id.line4)
        line4Label.text = line4
        // The message view is shown only when a message is present, and is cleared and hidden
        // otherwise. It is always 12dip, and it turns bold only when there is no last-viewed value.
        if (StringHelper.isStringValid(message)) {
            val messageLabel = view.findViewById<TextView>(R.id.favoriteNotificationText)
            messageLabel.text = message
            messageLabel.visibility = View.VISIBLE
            if (StringHelper.isStringValid(lastviewed)) {
                messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                messageLabel.setTypeface(Typeface.DEFAULT)
            } else {
                messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                messageLabel.setTypeface(Typeface.DEFAULT_BOLD)
            }
        } else {
            // Clearing the text as well as hiding the view stops a recycled row from keeping an
            // earlier notification's message.
            val messageLabel = view.findViewById<TextView>(R.id.favoriteNotificationText)
            messageLabel.text = ""
            messageLabel.visibility = View.GONE
        }

        val priceTrackerLabel = view.findViewById<TextView>(R.id.priceTracker)
        // Same rule as the message: valid text is shown, and anything else is blanked and hidden.
        // Text and visibility are set by two separate checks of the same condition.
        if (StringHelper.isStringValid(priceTracker)) priceTrackerLabel.text =
            priceTracker else priceTrackerLabel.text = ""
        if (StringHelper.isStringValid(priceTracker)) priceTrackerLabel.visibility =
            View.VISIBLE else priceTrackerLabel.visibility =
            View.GONE

        // Set Image
        val url = if (StringHelper.isStringValid(PHOTO)) {
            URLHelper.decode(PHOTO)
        } else {
            "http://" + LP_PHOTO_URL + l_MLS_NUMBER + "at.jpg"
        }

        // loading_small shows while the image loads, and nophoto replaces it if the load fails.
        Picasso.with(view.context)
            .load(url)
            .placeholder(R.drawable.loading_small)
            .error(R.drawable.nophoto)
            .into(view.findViewById<ImageView>(R.id.photo))

    }

}
