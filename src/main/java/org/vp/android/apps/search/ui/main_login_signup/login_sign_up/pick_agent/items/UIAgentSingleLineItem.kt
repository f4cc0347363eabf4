/*
 * A Groupie list row that shows one agent's A_FULLNAME in the tvText view of the single-line
 * padded layout; the Agent is fixed when the row is built and only read during bind.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.pick_agent.items

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.item_single_line_padding.view.*
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

class UIAgentSingleLineItem(val agent: Agent): Item<GroupieViewHolder>() {
    override fun getLayout() = R.layout.item_single_line_padding
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView.tvText
        view.text = agent.A_FULLNAME
    }
}
