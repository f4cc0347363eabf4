/*
 * On click, builds a share link for the property shown in the details sheet and opens the system
 * chooser to send it as plain text. It reads the view model's details response, then launches a
 * coroutine on the fragment's lifecycle scope. The coroutine checks the image list on the IO
 * dispatcher and switches back to Main to build the intent and start the activity. A null response
 * or an empty image list means nothing is shared.
 */
package org.vp.android.apps.search.ui.main_search.details

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.DataManager
import org.vp.android.apps.search.common.helpers.StringHelper
import timber.log.Timber

/**
 * Shares a link to the property, if it has images.
 */
class ImageClickListener(
    private val fragment: PropertyDetailsBottomSheetFragment
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Read once before launching, so the check below uses the images present at click time,
        // while the link fields are read again later.
        val photos = fragment.viewModel.propertyDetailsResponse?.IMAGES

        fragment.lifecycleScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                if (!photos.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        // Prefers the response's own universal link when it is non-null. Otherwise
                        // it joins the configured share root domain (or a built-in fallback when
                        // that value is not valid), the site, listing id, URL scheme and client
                        // agent. A null field becomes the text "null" in the result.
                        val shareUrl: String? =
                            if (fragment.viewModel.propertyDetailsResponse?.UNIVERSAL_DETAIL_LINK !== null) {
                                fragment.viewModel.propertyDetailsResponse?.UNIVERSAL_DETAIL_LINK
                            } else {
                                val urlScheme = fragment.resources.getString(R.string.url_scheme)
                                ((if (StringHelper.isStringValid(
                                        AppDefaults.getInstance().getAppValue("AD_SHARE_ROOT_DOMAIN")
                                    )
                                ) AppDefaults.getInstance().getAppValue("AD_SHARE_ROOT_DOMAIN") else "https://apps.share.example").toString()
                                        + "/pa6/?s=" + fragment.viewModel.propertyDetailsResponse?.enc_site + "&lid=" + fragment.viewModel.propertyDetailsResponse?.cd_MLS + "&t=" + "&u=" + urlScheme + "&pa=" + DataManager.getInstance().clientAgent)
                            }

                        Timber.tag(fragment.TAG).v("shareUrl : %s", shareUrl)

                        val sendIntent = Intent().apply {
                            action = Intent.ACTION_SEND
                            type = "text/plain"
                            putExtra(android.content.Intent.EXTRA_TEXT, shareUrl)
                        }

                        // Runs on Main because starting an activity is UI work; the chooser lists
                        // apps that handle ACTION_SEND.
                        fragment.startActivity(Intent.createChooser(sendIntent, "Share URL"))
                    }
                }
            }
        }
    }
}
