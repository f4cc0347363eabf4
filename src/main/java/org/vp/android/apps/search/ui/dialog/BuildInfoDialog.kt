/*
 * Fills the build info layout with the app's version name and code read from the package manager,
 * the app name, base URL and site strings, and a fixed build type, and closes on the OK button.
 */
package org.vp.android.apps.search.ui.dialog

import android.content.Context
import android.widget.Button
import android.widget.TextView
import org.vp.android.apps.search.R

class BuildInfoDialog(val context: Context, layoutRes: Int = R.layout.dialog_build_info) : BaseDialog(context, layoutRes) {
    init {
        // Cancelable by default; setCancelable can change this after construction.
        dialog.setCancelable(true)

        dialog.findViewById<TextView>(R.id.buildVersion).text =
                context.packageManager.getPackageInfo(context.packageName, 0).versionName

        dialog.findViewById<TextView>(R.id.buildVersionCode).text =
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()

        dialog.findViewById<TextView>(R.id.tvTitle).text = context.resources.getString(R.string.app_name)
        dialog.findViewById<TextView>(R.id.baseUrl).text = context.resources.getString(R.string.VPAgentAPIBaseTestURLString)
        dialog.findViewById<TextView>(R.id.tvSite).text = context.resources.getString(R.string._SITE)

        dialog.findViewById<TextView>(R.id.tvBuildType).text = "release"


        // OK dismisses directly instead of going through BaseDialog's button listeners, so no
        // close listener is needed.
        dialog.findViewById<Button>(R.id.btnOk).setOnClickListener {
            dialog.dismiss()
        }
    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    override fun show() {
        super.show()
    }
}
