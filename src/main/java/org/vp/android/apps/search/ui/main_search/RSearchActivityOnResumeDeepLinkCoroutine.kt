/*
 * Acts on the link that opened the activity when it resumes. A query containing "lid=" opens that
 * listing's details and ends the handling there. Otherwise, a new path whose second segment is
 * "app" and whose third gives a positive agent id goes to AgentPromoHelper behind a progress
 * dialog. With no path, or the same path as last time, the password reset check runs instead.
 */
package org.vp.android.apps.search.ui.main_search

import androidx.lifecycle.Observer

import org.vp.android.apps.search.common.helpers.AgentPromoHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.ui.base.observeOnce

class RSearchActivityOnResumeDeepLinkCoroutine(
    private val activity: RSearchActivity,
) : suspend () -> Unit {
    override suspend fun invoke() {

        val path = activity.intent.data?.path
        val query = activity.intent.data?.query

        if (query?.contains("lid=") == true) {

            // The id is the text after the last "lid=" up to the next "&", so "a=1&lid=42&b=2" gives "42".
            val deepLinkListingId = query.split("lid=").lastOrNull()?.substringBefore("&")

            // The id is kept in the view model, so a later resume with the same link opens
            // nothing; an empty id is ignored.
            val isNew = deepLinkListingId?.isNotEmpty() == true && activity.viewModel.deepLinkListingId != deepLinkListingId
            if (isNew) {
                activity.viewModel.deepLinkListingId = deepLinkListingId
                activity.searchMainFragment?.openPropertyDetails(deepLinkListingId)
            }
            return

        }

        val deepLinkStrings = path

        if (deepLinkStrings == null || deepLinkStrings == activity.viewModel.promoAgentFullPath) {

            activity.goToPasswordResetIfNeeded()

        } else {

            activity.viewModel.promoAgentFullPath = deepLinkStrings

            // A leading slash yields an empty first element, so "/app/15" splits into "", "app",
            // "15".
            val deepLinks = deepLinkStrings.split("/")

            if (deepLinks.isNotEmpty() && deepLinks.size >= 3 && deepLinks[1] == "app") {

                var pathIds = deepLinks

                val agentId = StringHelper.intValue(pathIds[2])

                if (deepLinks.isNotEmpty() && agentId > 0) {

                    activity.showProgressDialog(true)

                    observeOnce(
                        AgentPromoHelper.processAgentPromoURL(activity, pathIds[2]),
                        activity,
                        Observer {

                            // When the promo result is observed, the dialog is closed, the agent
                            // cells are cleared and the contact tabs are reset.
                            activity.hideProgressDialog()
                            activity.showClientImageOnBottomNav()

                            activity.connectViewModel.setMyAgentCells(null)
                            activity.connectViewModel.resetContactPagerTabs()

                        }
                    )

                }

            }

        }

    }
}
