/*
 * Binds one property listing row. It fills the address, info line, price, text lines, status and
 * photo from the UIProperty. From the listing cell it shows a price tracker and up to three
 * coloured overlays, and ISFAVORITE sets the favourite icon and label. A tap on the content area,
 * the favourite label or the icon records a UIAction in the mutable action field. It then calls
 * performClick so any click listener on the item view runs, and resets action to none. Such a
 * listener can read action only during that synchronous call.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.daimajia.swipe.SwipeLayout
import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder

import java.util.Locale

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.ui.main_search.model.UIProperty

/**
 * Needs property.listing to be non-null, because bind dereferences it with !! and throws when it
 * is missing.
 */
class UIPropertyListItem(property: UIProperty) :
    UIBasePropertyItem(property, property.listing) {

    override fun getLayout(): Int = R.layout.listing_table_view_cell

    /**
     * Set only while a tap is being forwarded and none at all other times; bind replaces the
     * listeners, so a reused view reports into the item bound last.
     */
    var action: UIAction = UIAction.none

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        with(viewHolder.itemView) {
            // Every view is reset on each bind because a recycled view keeps the previous row's
            // state; icon and label start in the not-favourite state.
            val favIconBlk: ImageView = findViewById<ImageView>(R.id.favoriteIcon)
            favIconBlk.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.favoriteIcon).setImageResource(R.drawable.favorite_icon_blk)
            val addToFav = findViewById<TextView>(R.id.addToFavt)
            addToFav.text = "Add to Favorites"
            val addressLabel = findViewById<TextView>(R.id.addressWithInfoLine)
            addressLabel.text = property?.address
            val infoLine = findViewById<TextView>(R.id.infoLine)
            // Hidden by default and shown only when information is non-null, so a reused row never
            // keeps another listing's text.
            infoLine.visibility = View.GONE
            property?.information?.let {
                findViewById<TextView>(R.id.infoLine).text = it
                findViewById<TextView>(R.id.infoLine).visibility = View.VISIBLE
            }
            val cell = property?.listing!!
            // Lowercased with an English locale so the comparison does not depend on the device
            // language; "YES" or "Yes" also mark a favourite, while null or any other value keeps
            // the default icon and label.
            val isFav = property?.listing?.ISFAVORITE?.lowercase(Locale.ENGLISH)
            if (isFav == "yes") {
                val favIconSel: ImageView = findViewById<ImageView>(R.id.favoriteIcon)
                favIconSel.setImageResource(R.drawable.favorite_icon_sel)
                addToFav.text = "Remove from Favorites"
            }
            // Shown with its text only when the tracker string passes isStringValid, otherwise
            // hidden.
            if (StringHelper.isStringValid(cell.priceTracker)) {
                val priceTracker = findViewById<TextView>(R.id.priceTracker)
                priceTracker.visibility = View.VISIBLE
                priceTracker.text = cell.priceTracker
            }
            else {
                findViewById<TextView>(R.id.priceTracker).visibility = View.GONE
            }
            // All three overlays are hidden first, and each is shown only when its colour, label
            // and value all pass isStringValid; for example, an overlay with colour and label but
            // no value stays hidden.
            val overlay1 = findViewById<RelativeLayout>(R.id.overlay1)
            overlay1.visibility = View.GONE
            val overlay2 = findViewById<RelativeLayout>(R.id.overlay2)
            overlay2.visibility = View.GONE
            val overlay3 = findViewById<RelativeLayout>(R.id.overlay3)
            overlay3.visibility = View.GONE
            if (StringHelper.isStringValid(cell.OVERLAY1COLOR) && StringHelper.isStringValid(cell.OVERLAY1LABEL) && StringHelper.isStringValid(
                    cell.OVERLAY1VALUE
                )
            ) {
                val color: Int = ColorHelper.parseColor(cell.OVERLAY1COLOR)
                overlay1.setBackgroundColor(color)
                overlay1.visibility = View.VISIBLE
                findViewById<TextView>(R.id.overlay1_label).text = cell.OVERLAY1LABEL
                findViewById<TextView>(R.id.overlay1_value).text = cell.OVERLAY1VALUE

            }

            if (StringHelper.isStringValid(cell.OVERLAY2COLOR) && StringHelper.isStringValid(cell.OVERLAY2LABEL) && StringHelper.isStringValid(
                    cell.OVERLAY2VALUE
                )
            ) {
                val color: Int = ColorHelper.parseColor(cell.OVERLAY2COLOR)
                overlay2.setBackgroundColor(color)
                overlay2.visibility = View.VISIBLE
                findViewById<TextView>(R.id.overlay2_label).text = cell.OVERLAY2LABEL
                findViewById<TextView>(R.id.overlay2_value).text = cell.OVERLAY2VALUE
            }
            if (StringHelper.isStringValid(cell.OVERLAY3COLOR) && StringHelper.isStringValid(cell.OVERLAY3LABEL) && StringHelper.isStringValid(
                    cell.OVERLAY3VALUE
                )
            ) {
                val color: Int = ColorHelper.parseColor(cell.OVERLAY3COLOR)
                overlay3.setBackgroundColor(color)
                overlay3.visibility = View.VISIBLE
                findViewById<TextView>(R.id.overlay3_label).text = cell.OVERLAY3LABEL
                findViewById<TextView>(R.id.overlay3_value).text = cell.OVERLAY3VALUE
            }

            findViewById<TextView>(R.id.price).text = property?.price
            findViewById<TextView>(R.id.line1).text = property?.line1
            findViewById<TextView>(R.id.line2).text = property?.line2
            findViewById<TextView>(R.id.line3).text = property?.line3
            findViewById<TextView>(R.id.line4).text = property?.line4
            findViewById<TextView>(R.id.status).text = property?.status

            // The loading placeholder shows while the image is fetched, and nophoto shows if
            // loading fails.
            val picasso = Picasso.with(context)
            picasso.load(property?.imageUrl)
                .placeholder(R.drawable.loading_small)
                .error(R.drawable.nophoto)
                .into(findViewById<ImageView>(R.id.photo))
            // Each listener sets the action, forwards the tap to the item view, then resets it
            findViewById<LinearLayout>(R.id.contentContainer).setOnClickListener {
                // The tap reports clicked only when the swipe layout is fully closed; any other
                // status, such as revealed actions, reports swiped.
                val swipe = findViewById<SwipeLayout>(R.id.swipe)
                val swipeStatus = swipe.openStatus
                action = if (swipeStatus == SwipeLayout.Status.Close) UIAction.clicked
                else UIAction.swiped
                // performClick runs the item view's listener synchronously, so the handler sees
                // the action set just above before it is reset.
                performClick()
                action = UIAction.none
            }
            // Label and icon both report addToFavt for adding and for removing alike; the
            // listing's favourite state tells which applies.
            findViewById<TextView>(R.id.addToFavt).setOnClickListener {
                action = UIAction.addToFavt
                performClick()
                action = UIAction.none
            }
            findViewById<ImageView>(R.id.favoriteIcon).setOnClickListener {
                action = UIAction.addToFavt
                performClick()
                action = UIAction.none
            }
        }
    }

    /**
     * Kinds of tap reported through action; none means no forwarded tap is in progress.
     */
    sealed class UIAction {
        object clicked : UIAction()
        object swiped : UIAction()
        object addToFavt : UIAction()
        object none : UIAction()
    }
}
