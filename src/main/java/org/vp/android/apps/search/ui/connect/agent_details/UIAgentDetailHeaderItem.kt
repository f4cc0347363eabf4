/*
 * Renders the agent detail header: branding logo, agent photo with a tinted drop shadow, and an
 * add-to-contacts link in the default icon tint read once in the constructor. The link has no
 * action of its own; it sets clickAction to clicked, triggers the row's click and resets the flag,
 * so the item click handler can tell a link tap from a tap elsewhere on the row.
 */
package org.vp.android.apps.search.ui.connect.agent_details

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.NinePatchDrawable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.AgentData

class UIAgentDetailHeaderItem : Item<GroupieViewHolder> {
    /**
     * Tells the item click handler which part of the row started the current click.
     */
    sealed class ClickAction {
        object clicked : ClickAction()
        object none : ClickAction()
    }

    var clickAction: ClickAction = ClickAction.none

    private val agent: AgentData
    val tintColor: Int

    constructor(agent: AgentData) {
        this.agent = agent

        this.tintColor = ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT"))
    }

    override fun getLayout(): Int {
        return R.layout.agent_detail_header_cell
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val cellView = viewHolder.itemView

        val companyLogo = agent.BRANDING_LOGO
        val photo = agent.PHOTO

        val addToContacts = cellView.findViewById<TextView>(R.id.addToContacts)
        val agentImage = cellView.findViewById<ImageView>(R.id.agentImage)
        val agentImageDropShadow = cellView.findViewById<LinearLayout>(R.id.agentImageDropShadow)

        // When the logo name is not valid, the logo view is left as it is.
        if (StringHelper.isStringValid(companyLogo)) {
            val companyImage = cellView.findViewById<ImageView>(R.id.companyImage)
            val icon = VPUtil.getIdentifierWithString(cellView.context, companyLogo, "drawable")
            companyImage.setImageResource(icon)
        }

        addToContacts.setTextColor(tintColor)

        if (StringHelper.isStringValid(photo)) {
            // Picasso shows the portrait placeholder while loading and again if the load fails,
            // the same image used when no photo is given.
            Picasso.with(cellView.context)
                .load(photo)
                .placeholder(Globals._NO_PHOTO_IMAGE_PORTRAIT)
                .error(Globals._NO_PHOTO_IMAGE_PORTRAIT)
                .into(agentImage)
        } else {
            agentImage.setImageResource(Globals._NO_PHOTO_IMAGE_PORTRAIT)
        }

        agentImage.setOnClickListener {  }

        // The forced cast needs a nine-patch background; a missing one throws
        // NullPointerException, another drawable type throws ClassCastException.
        val dropshadow = agentImageDropShadow.background as NinePatchDrawable?
        dropshadow!!.colorFilter = LightingColorFilter(Color.BLACK, tintColor)

        // The item's click handler reads clickAction while the click is forwarded
        addToContacts.setOnClickListener {
            // Set before performClick, which runs the row's listener synchronously, so that
            // listener reads clicked; reset afterwards so later row taps read none.
            clickAction = ClickAction.clicked
            cellView.performClick()
            clickAction = ClickAction.none
        }
    }
}
