/*
 * Renders one agent row in a Groupie list by filling in the name, office, phone and photo, and by
 * showing a heart whose look depends on the client agent stored in Prefs. Taps on the profile
 * label, heart and phone are not handled here. Each one sets clickAction, fires performClick on
 * the whole row view, then resets clickAction to none. A row-level click listener must therefore
 * read clickAction synchronously inside that click. The tint colour is read once per item and used
 * for the drop shadow, the profile label and the selectable heart.
 */
package org.vp.android.apps.search.ui.connect.agents

import android.graphics.Color
import android.graphics.LightingColorFilter
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

class UIAgentItem(
    val agent: Agent
) : Item<GroupieViewHolder>(), KoinComponent {

    /**
     * Tells the row's click handler which part of the row was tapped; none means the row itself.
     */
    sealed class ClickAction {
        object none : ClickAction()
        object viewProfile : ClickAction()
        object call : ClickAction()
        object favt : ClickAction()
    }

    /**
     * Holds a value other than none only while a child listener's performClick is running, so
     * ordinary row taps always see none.
     */
    var clickAction: ClickAction = ClickAction.none

    /**
     * Resolved lazily through Koin on first access in bind.
     */
    val prefs: Prefs by inject()
    /**
     * Computed once when the item is constructed, so every bind of this item reuses the same
     * colour.
     */
    val tintColor = ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT"))

    override fun getLayout() = R.layout.agent_table_view_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val v = viewHolder.itemView

        val disableDetailPage = agent.A_DISABLE_DETAILPAGE
        val cdAgent = agent.A_CD_AGENT
        val facebookurl = agent.A_FACEBOOKURL
        val twitterurl = agent.A_TWITTERURL
        val linkedinurl = agent.A_LINKEDINURL
        val pinteresturl = agent.A_PINTERESTURL
        val primaryPhoneStr = agent.A_PRIMARYPHONE
        val photo = agent.PHOTO
        val agentName = agent.A_FULLNAME
        val officeName = agent.O_NM_OFFICE
        val address1 = agent.O_ADDRESS_01
        val city = agent.O_CITY
        val state = agent.O_CD_STATE
        val zip = agent.O_ZIPCODE
        val email = agent.A_EMAIL
        val CustomText = agent.A_MISC_TEXT

        val heart = v.findViewById<ImageView>(R.id.heart)
        val agentImage = v.findViewById<ImageView>(R.id.agentImage)
        val agentImageDropShadow = v.findViewById<LinearLayout>(R.id.agentImageDropShadow)
        val primaryPhone = v.findViewById<TextView>(R.id.primaryPhone)
        val profileLabel = v.findViewById<TextView>(R.id.profileLabel)


        // The cast requires the layout to give agentImageDropShadow a nine-patch background. The
        // filter multiplies RGB by black and adds the tint, so the shadow takes the tint colour
        // and keeps its own alpha.
        val bg = agentImageDropShadow.background as NinePatchDrawable
        bg.colorFilter = LightingColorFilter(Color.BLACK, tintColor)
        profileLabel.setTextColor(tintColor)
        // Setting the action before performClick and clearing it after lets the row listener see
        // viewProfile for this tap only.
        profileLabel.setOnClickListener {
            clickAction = ClickAction.viewProfile
            v.performClick()
            clickAction = ClickAction.none
        }
        // Visibility is set in both branches because a recycled view keeps whatever state the
        // previous item left.
        if (StringHelper.isStringValid(disableDetailPage)) {
            profileLabel.visibility = View.GONE
        } else {
            profileLabel.visibility = View.VISIBLE
        }

        val clientAgent = prefs.getClientAgent()
        // Kotlin == compares by value and treats two nulls as equal, so a null stored agent with a
        // null agent code also counts as a match.
        val isClientAgent = clientAgent == cdAgent
        val hasClientAgent = clientAgent != null

        // Branch order decides the heart. An exact match shows it green and not tappable, any
        // other stored client agent hides it, and only when none is stored is it tinted and
        // tappable to pick this agent.
        when {
            isClientAgent -> {
                heart.setColorFilter(Color.GREEN)
                heart.visibility = View.VISIBLE
            }

            hasClientAgent -> {
                heart.visibility = View.GONE
            }

            else -> {
                heart.visibility = View.VISIBLE
                heart.setColorFilter(tintColor)
                heart.setOnClickListener {
                    clickAction = ClickAction.favt
                    v.performClick()
                    clickAction = ClickAction.none
                }
            }
        }

        if (StringHelper.intValue(DataManager.getInstance().clientAgent) > 0) {

            if (StringHelper.intValue(cdAgent) == StringHelper.intValue(DataManager.getInstance().clientAgent)) {

            }
        }

        if (StringHelper.isStringValid(facebookurl)) {

        }

        if (StringHelper.isStringValid(twitterurl)) {

        }

        if (StringHelper.isStringValid(linkedinurl)) {

        }

        if (StringHelper.isStringValid(pinteresturl)) {

        }

        if (StringHelper.isStringValid(primaryPhoneStr)) {

        }

        if (StringHelper.isStringValid(primaryPhoneStr)) {

        }

        if (StringHelper.isStringValid(photo)) {
            // Both dimensions are converted to whole pixels; the first is the target width and the
            // second the target height passed to resize.
            val agentImageDimension = v.resources.getDimension(R.dimen._77sdp).toInt()
            val agentImageRightDimension = v.resources.getDimension(R.dimen._113sdp).toInt()

            // The loading image shows while the download runs, and the portrait no-photo image
            // replaces it if the load fails.
            Picasso.with(v.context)
                    .load(photo)
                    .placeholder(Globals._LOADING_IMAGE)
                    .error(Globals._NO_PHOTO_IMAGE_PORTRAIT)
                    .resize(agentImageDimension, agentImageRightDimension)
                    .onlyScaleDown() // only resized if the image is larger than the target size
                    .into(agentImage)

        } else {
            // No URL, so the fallback is set directly without a Picasso request, after cancelling
            // any load still pending for this recycled view.
            Picasso.with(v.context).cancelRequest(agentImage)
            agentImage.setImageResource(Globals._NO_PHOTO_IMAGE_PORTRAIT)
        }

        val agentNameView = v.findViewById<TextView>(R.id.agentName)
        agentNameView.text = agentName

        val officeNameView = v.findViewById<TextView>(R.id.officeName)
        officeNameView.text = officeName

        primaryPhone.text = primaryPhoneStr

        // A phone tap is reported to the row listener as call.
        primaryPhone.setOnClickListener {
            clickAction = ClickAction.call
            v.performClick()
            clickAction = ClickAction.none
        }
    }

}
