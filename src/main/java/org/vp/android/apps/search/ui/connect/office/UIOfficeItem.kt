/*
 * Renders one office as a Groupie list row, filling name, address, phone, photo and misc text from
 * an Office and tinting icons with a color read from app defaults. The View Agents, phone and map
 * buttons set clickAction, call performClick on the row view, then reset clickAction to none. So
 * whatever click handling the row view has runs while clickAction names the tapped control.
 * Buttons with no usable data are greyed out and lose their listener.
 */
package org.vp.android.apps.search.ui.connect.office

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.NinePatchDrawable
import android.view.View

import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import kotlinx.android.synthetic.main.office_table_view_cell.view.*

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.connect.load_offices.Office

class UIOfficeItem(val office: Office): Item<GroupieViewHolder>() {
    /**
     * Tells a row click handler which control started the click; none is the resting value between
     * clicks.
     */
    sealed class ClickAction {
        object call: ClickAction()
        object directions: ClickAction()
        object viewAgents: ClickAction()
        object none: ClickAction()
    }
    override fun getLayout(): Int = R.layout.office_table_view_cell

    /**
     * Parsed once per item when it is constructed; if the AppDefaults instance or the key is
     * missing, an empty string is passed to parseColor.
     */
    val tintColor = ColorHelper.parseColor(AppDefaults.getInstance()?.getAppValueAsString("DEFAULT_ICON_TINT")
        ?: "")
    /**
     * Holds a non-none value only during the performClick calls made by the button listeners in
     * bind.
     */
    var clickAction: ClickAction = ClickAction.none

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val name: String = office.O_NM_OFFICE?: ""
            val street: String = office.O_ADDRESS_01?: ""
            val state: String = office.O_CD_STATE?: ""
            val city: String = office.O_CITY?: ""
            val zip: String = office.O_ZIPCODE?: ""
            val phoneNo = office.O_TELEPHONE1?: ""
            val dropshadow: View = dropShadow
            val imageView = officePhoto
            val viewAgentBtn = viewAgents
            val phoneBtn = phoneIcon
            val mapBtn = mapIcon
            (dropshadow.background as NinePatchDrawable).colorFilter = LightingColorFilter(Color.BLACK, tintColor)

            officeName.text = name
            officeAddress.text = street
            // Parts are joined with single spaces even when empty, so city "Austin", state "" and
            // zip "78701" show as "Austin  78701".
            officeCity.text = "$city $state $zip"

            viewAgentBtn.setTextColor(tintColor)
            viewAgentBtn.setOnClickListener {
                // The reset after performClick matters: without it, a later plain tap on the row
                // would still report viewAgents.
                clickAction = ClickAction.viewAgents
                performClick()
                clickAction = ClickAction.none
            }

            // hide View Agents when either hide-agents setting is on
            if(StringHelper.isStringValid(AppDefaults.getInstance()?.getAppValue("HIDES_AGENTS")?: "") ||
                StringHelper.isStringValid(AppDefaults.getInstance()?.getAppValue("HIDES_AGENTS_ASSIGNED")?: "")){
                viewAgentBtn.visibility = View.GONE
            }else{
                viewAgentBtn.visibility = View.VISIBLE
            }

            //phone button
            if(!StringHelper.isStringValid(phoneNo)){
                // The listener is cleared explicitly because a recycled view may still hold a call
                // listener from an office bound earlier.
                phoneBtn.setColorFilter(Color.LTGRAY)
                phoneBtn.setOnClickListener(null)
            }else{
                phoneBtn.setColorFilter(this@UIOfficeItem.tintColor)
                phoneBtn.setOnClickListener {
                    clickAction = ClickAction.call
                    performClick()
                    clickAction = ClickAction.none
                }
            }
            //map button
            val lat = office.O_RES_LAT?.toDoubleOrNull() ?: 0.0
            // A missing or non-numeric latitude becomes 0.0 and disables directions, so "abc" or
            // "0" grey out the map button; the longitude is not checked.
            if(lat != 0.0){
                mapBtn.setColorFilter(this@UIOfficeItem.tintColor)
                mapBtn.setOnClickListener {
                    clickAction = ClickAction.directions
                    performClick()
                    clickAction = ClickAction.none
                }
            }else{
                mapBtn.setColorFilter(Color.LTGRAY)
                mapBtn.setOnClickListener(null)
            }

            //phone no
            officePhone.text = phoneNo
            // Tapping the phone text reports the call action the same way the phone icon does.
            officePhone.setOnClickListener {
                clickAction = ClickAction.call
                performClick()
                clickAction = ClickAction.none
            }

            val imagePath = office.PHOTO
            if(StringHelper.isStringValid(imagePath)){
                Picasso.with(context).load(imagePath)
                    .placeholder(Globals._LOADING_IMAGE)
                    .error(Globals._NO_PHOTO_IMAGE)
                    .into(imageView)
            }else{
                // Cancelling first stops a pending load from an earlier bind of this recycled view
                // from replacing the no-photo image.
                Picasso.with(context).cancelRequest(imageView)
                imageView.setImageResource(Globals._NO_PHOTO_IMAGE)
            }

            officeMisc.text = office.O_MISC_TEXT?: ""
        }
    }

}
