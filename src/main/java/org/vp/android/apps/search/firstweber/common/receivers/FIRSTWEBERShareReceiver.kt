/*
 * Handles the callback fired after the user picks a target in a share chooser. When listing data
 * is attached, it reports the share as a custom tracking event chosen by the picked app.
 */
package org.vp.android.apps.search.firstweber.common.receivers

import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.Locale
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.common.receivers.VPShareReceiver
import org.vp.android.apps.search.firstweber.common.managers.LeadBoosterManager

class FIRSTWEBERShareReceiver: VPShareReceiver() {

    companion object {
        private val _TAG = FIRSTWEBERShareReceiver::class.java.name
    }

    override fun onReceive( context: Context, intent: Intent )
    {
        VPLog.d(_TAG, "--- onReceive ---")

        // The chosen-component extra only exists from API 22, so older devices and intents without
        // extras are ignored.
        if( intent.extras != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ) {

            val selectedAppPackage = intent.extras?.get("android.intent.extra.CHOSEN_COMPONENT")?.toString()

            VPLog.d(_TAG, "selectedAppPackage: $selectedAppPackage")

            if( intent.hasExtra("EXTRA_LEADBOOSTER_DATA") ) {

                // If the extra is not a HashMap, the cast yields null and nothing is posted.
                val data = intent.getSerializableExtra("EXTRA_LEADBOOSTER_DATA") as? HashMap<String, Any>

                data?.let {
                    // Matching is a substring test on the lowercased component string, checked in
                    // this order with the first hit winning, so a name containing none of the
                    // three words posts nothing.
                    if (selectedAppPackage?.lowercase(Locale.ENGLISH)?.contains("facebook") == true) {
                        LeadBoosterManager.instance.postProperty("realestate.sharedListingFacebook", data)
                        return
                    }

                    if (selectedAppPackage?.lowercase(Locale.ENGLISH)?.contains("twitter") == true) {
                        LeadBoosterManager.instance.postProperty("realestate.sharedListingTwitter", data)
                        return
                    }

                    if (selectedAppPackage?.lowercase(Locale.ENGLISH)?.contains("mail") == true) {
                        LeadBoosterManager.instance.postProperty("realestate.sharedListingEmail", data)
                    }
                }

            } else {
                VPLog.w(_TAG, "No Lead Booster data provided!")
            }

        }

    }

}
