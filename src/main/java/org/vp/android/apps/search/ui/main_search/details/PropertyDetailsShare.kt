/*
 * Builds a shareable link for the current property and hands it to the system share chooser as
 * plain text.
 */
package org.vp.android.apps.search.ui.main_search.details

import android.content.Intent
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.StringHelper
import timber.log.Timber

internal fun sharePropertyDetails(fragment: PropertyDetailsBottomSheetNoteFragment) {

    // The universal detail link from the response is preferred whenever it is non-null.
    val shareMsg =
        if (fragment.viewModel.propertyDetailsResponse?.UNIVERSAL_DETAIL_LINK != null) {
            fragment.viewModel.propertyDetailsResponse?.UNIVERSAL_DETAIL_LINK
        } else {
            val packageName = fragment.resources.getString(R.string.url_scheme)
            // The default domain is used when StringHelper rejects the configured root domain. The
            // query then carries the encoded site, the MLS code, the URL scheme string and the
            // client agent.
            val url = (if (StringHelper
                    .isStringValid(fragment.appDefaults.getAppValue("AD_SHARE_ROOT_DOMAIN"))
            ) fragment.appDefaults.getAppValue("AD_SHARE_ROOT_DOMAIN")
            else "https://apps.listings.example") +
                    "/pa6/?s=${fragment.viewModel.propertyDetailsResponse?.enc_site}&lid=${fragment.viewModel.propertyDetailsResponse?.cd_MLS}&t=&u=$packageName&pa=${fragment.dataManager.getClientAgent()}"
            url
        }
    Timber.tag(fragment.TAG).v("shareUrl : %s", shareMsg)
    val intent = Intent().apply {
        action = Intent.ACTION_SEND
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, shareMsg)
    }
    // The chooser lets the user pick the target app on every share.
    fragment.startActivity(Intent.createChooser(intent, "Share URL"))
}
