/*
 * Renders the agent's social row with Facebook, Twitter, LinkedIn and Pinterest icons. Each icon
 * is tinted in the default icon color when the agent has a valid URL for that network and hidden
 * otherwise. A tap on any icon sets clickAction to that network, triggers the row's own click so
 * the item click handler can read which icon was used, then resets it to none. The URLs only
 * decide visibility here; clickAction carries no URL.
 */
package org.vp.android.apps.search.ui.connect.agent_details

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.view.View
import android.widget.ImageView
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.AgentData

class UIAgentDetailSocialItem : Item<GroupieViewHolder> {
    /**
     * One value per icon, plus none for the state outside a forwarded click.
     */
    sealed class ClickAction {
        object facebook : ClickAction()
        object twitter : ClickAction()
        object linkedin : ClickAction()
        object pintrest : ClickAction()
        object none : ClickAction()
    }

    var clickAction: ClickAction = ClickAction.none

    private val agent: AgentData
    /**
     * Read from app defaults once at construction and shared by all four icons.
     */
    val tintColor: Int

    constructor(agent: AgentData) {
        this.agent = agent

        this.tintColor = ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT"))
    }

    override fun getLayout(): Int {
        return R.layout.agent_detail_social_cell
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val cellView = viewHolder.itemView

        val a_FACEBOOKURL = agent.A_FACEBOOKURL
        val a_TWITTERURL = agent.A_TWITTERURL
        val a_LINKEDINURL = agent.A_LINKEDINURL
        val a_PINTERESTURL = agent.A_PINTERESTURL

        val facebookIcon = cellView.findViewById<ImageView>(R.id.facebookIcon)
        val twitterIcon = cellView.findViewById<ImageView>(R.id.twitterIcon)
        val linkedinIcon = cellView.findViewById<ImageView>(R.id.linkedinIcon)
        val pinterestIcon = cellView.findViewById<ImageView>(R.id.pinterestIcon)


        // The four blocks repeat one rule: a valid URL gives a tinted icon, anything else gives
        // View.GONE, which also frees the icon's space in the row.
        if (StringHelper.isStringValid(a_FACEBOOKURL)) {
            facebookIcon.colorFilter = LightingColorFilter(Color.BLACK, tintColor)
            facebookIcon.setOnClickListener {  }
        } else {
            facebookIcon.visibility= View.GONE
        }

        if (StringHelper.isStringValid(a_TWITTERURL)) {
            twitterIcon.colorFilter = LightingColorFilter(Color.BLACK, tintColor)
            twitterIcon.setOnClickListener {  }
        } else {
            twitterIcon.visibility= View.GONE
        }

        if (StringHelper.isStringValid(a_LINKEDINURL)) {
            linkedinIcon.colorFilter = LightingColorFilter(Color.BLACK, tintColor)
            linkedinIcon.setOnClickListener {  }
        } else {
            linkedinIcon.visibility= View.GONE
        }

        if (StringHelper.isStringValid(a_PINTERESTURL)) {
            pinterestIcon.colorFilter = LightingColorFilter(Color.BLACK, tintColor)
            pinterestIcon.setOnClickListener {  }
        } else {
            pinterestIcon.visibility= View.GONE
        }

        // The item's click handler reads clickAction while the click is forwarded
        facebookIcon.setOnClickListener {
            // The flag must be set before performClick runs the row listener synchronously and
            // cleared after it, or a later plain row tap would still read facebook.
            clickAction = ClickAction.facebook
            cellView.performClick()
            clickAction = ClickAction.none
        }

        twitterIcon.setOnClickListener {
            clickAction = ClickAction.twitter
            cellView.performClick()
            clickAction = ClickAction.none
        }

        linkedinIcon.setOnClickListener {
            clickAction = ClickAction.linkedin
            cellView.performClick()
            clickAction = ClickAction.none
        }

        pinterestIcon.setOnClickListener {
            // Uses the ClickAction named pintrest for the Pinterest icon.
            clickAction = ClickAction.pintrest
            cellView.performClick()
            clickAction = ClickAction.none
        }
    }
}
