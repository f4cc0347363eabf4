/*
 * Binds one saved-search row inside a swipe layout, filling its name, contact, description and
 * background from the cell, then four counts that are loaded later. The run, share and delete
 * buttons and the content area do not act on their own. Each one sets clickedButtonAction or
 * mainAction, forwards a click to the row view, then resets the field, so the row's click handler
 * can read which part was touched. Counts come from the shared MyAccountViewModel and are cached
 * in mapCounts by search ID, so binding the row again reuses them instead of sending another
 * request.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.saved_searches

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.daimajia.swipe.SwipeLayout
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.request.save_search.GetCountsForSavedSearchesRequest
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.save_search.CountsForSavedSearchesResponse
import org.vp.android.apps.search.listingsearch.helpers.MushParser
import org.vp.android.apps.search.ui.base.ApiResultUIModel
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.MyAccountViewModel

/**
 * cell supplies every displayed value; viewLifecycleOwner scopes the counts observer registered in
 * bind.
 */
class UIVPSavedSearchesItem(val cell: CELLS,
                            private val viewLifecycleOwner: LifecycleOwner) : Item<GroupieViewHolder>(), KoinComponent {

    /**
     * Holds a real value only while a button's listener runs performClick; at all other times it
     * is none.
     */
    var clickedButtonAction: ButtonAction = ButtonAction.none
    /**
     * Set by the content area listener for the length of its forwarded click, then reset to none.
     */
    var mainAction: MainAction = MainAction.none

    /**
     * Resolved from Koin on first use, which only happens when a bind finds no cached counts.
     */
    private val myAccountViewModel: MyAccountViewModel by lazy {
        get()
    }

    sealed class ButtonAction {
        object onRunClick : ButtonAction()
        object onShareClick : ButtonAction()
        object onDeleteClick : ButtonAction()
        object none : ButtonAction()
    }
    sealed class MainAction {
        object clicked : MainAction()
        object swiped : MainAction()
        object none : MainAction()
    }

    /**
     * Keyed by cd_SearchID; the shown code never removes entries, so counts fetched once stay
     * cached for later binds.
     */
    val mapCounts: MutableMap<String, CountsForSavedSearchesResponse> = mutableMapOf()

    override fun getLayout() = R.layout.vp_saved_searches_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView

        // Cleared first because a recycled view would otherwise keep the previous row's counts
        // until this row's counts are set.
        setupTextValues(view)

        val bg = cell.BG
        val n = cell.n
        val s = cell.s
        // A missing description becomes empty text for MushParser.
        val d = cell.d ?: ""
        val dt = cell.DT
        val da = cell.DA
        val cc = cell.CC
        val va = cell.VA

        // A valid bg that cannot be parsed falls back to red; an invalid bg gives a transparent
        // row.
        if (StringHelper.isStringValid(bg)) {
            val bgColor = ColorHelper.parseColor(bg, Color.RED)
            view.findViewById<SwipeLayout>(R.id.swipe).setBackgroundColor(bgColor)
        } else {
            view.findViewById<SwipeLayout>(R.id.swipe).setBackgroundColor(Color.TRANSPARENT)
        }

        view.findViewById<TextView>(R.id.searchName).text = n
        view.findViewById<TextView>(R.id.contactName).text = s

        // Dragging the row leftward, from the right edge, reveals the action buttons.
        view.findViewById<SwipeLayout>(R.id.swipe)
            .addDrag(SwipeLayout.DragEdge.Right, view.findViewById<LinearLayout>(R.id.action_button))

        view.findViewById<LinearLayout>(R.id.action_button).let {
            val runBtn = it.findViewById<TextView>(R.id.run_button)
            val shareBtn = it.findViewById<TextView>(R.id.share_button)
            val deleteBtn = it.findViewById<TextView>(R.id.delete_button)

            // Without a valid dt the delete button keeps the label from the layout.
            if (StringHelper.isStringValid(dt)) {
                deleteBtn.text = dt
            }

            // The pressed button is exposed to the item click handler only while the click is dispatched
            runBtn.setOnClickListener {
                clickedButtonAction = ButtonAction.onRunClick
                viewHolder.itemView.performClick()
                clickedButtonAction = ButtonAction.none
            }
            shareBtn.setOnClickListener {
                clickedButtonAction = ButtonAction.onShareClick
                viewHolder.itemView.performClick()
                clickedButtonAction = ButtonAction.none
            }
            deleteBtn.setOnClickListener {
                clickedButtonAction = ButtonAction.onDeleteClick
                viewHolder.itemView.performClick()
                clickedButtonAction = ButtonAction.none
            }
        }

        view.findViewById<RelativeLayout>(R.id.contentContainer).run {
            setOnClickListener {
                // Lets the handler tell a tap on a closed row from a tap made while the buttons
                // are revealed.
                mainAction = if (view.findViewById<SwipeLayout>(R.id.swipe).openStatus == SwipeLayout.Status.Close) {
                    MainAction.clicked
                } else {
                    MainAction.swiped
                }

                view.performClick()
                mainAction = MainAction.none
            }
        }

        view.findViewById<TextView>(R.id.thedescription).text = MushParser.attributedStringFromMush(d)

        // Cached counts fill the row at once with no request.
        if (mapCounts.containsKey(cell.cd_SearchID)) {
            val response = mapCounts[cell.cd_SearchID]
            response?.let { populateTextValues(view, it) }
        } else {
            // Registered on every uncached bind, and the request follows below it.
            myAccountViewModel.countForSavedSearchState.reObserve(viewLifecycleOwner,
                Observer<ApiResultUIModel<CountsForSavedSearchesResponse>> { state ->
                when {
                    // While loading, the counts stay blank from setupTextValues.
                    state.showProgress -> {
                    }
                    else -> {
                        cell.cd_SearchID?.run {
                            // Only Result.Success is cached and shown; errors cache nothing, so
                            // the next bind asks again.
                            when (val resultEvent = state.showSuccess?.consume(this)) {
                                is Result.Success -> {
                                    val response = resultEvent.data
                                    mapCounts[this] = response
                                    // By the time the response arrives, the holder may have been
                                    // rebound to another item. The counts are still cached, but
                                    // only written into views that still show this item.
                                    if (viewHolder.item === this@UIVPSavedSearchesItem) {
                                        populateTextValues(view, response)
                                    }
                                }
                                is Result.Error -> {
                                }
                                else -> {}
                            }
                        }
                    }
                }
            })

            // Sent after the observer is in place so that the reply reaches it.
            myAccountViewModel.getCountForSavedSearch(GetCountsForSavedSearchesRequest(cell.cd_SearchID))
        }
    }

    /**
     * Each count string from the response is shown exactly as received.
     */
    private fun populateTextValues(view: View, response: CountsForSavedSearchesResponse) {
        view.findViewById<TextView>(R.id.activeValue).text = response.active
        view.findViewById<TextView>(R.id.soldValue).text = response.sold
        view.findViewById<TextView>(R.id.contractValue).text = response.contract
        view.findViewById<TextView>(R.id.offMarketValue).text = response.offmarket
    }

    private fun setupTextValues(view: View) {
        view.findViewById<TextView>(R.id.activeValue).text = ""
        view.findViewById<TextView>(R.id.soldValue).text = ""
        view.findViewById<TextView>(R.id.contractValue).text = ""
        view.findViewById<TextView>(R.id.offMarketValue).text = ""
    }
}
