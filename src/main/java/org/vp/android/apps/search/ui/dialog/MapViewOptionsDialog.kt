/*
 * Shows a full-screen, undimmed menu for choosing the map type or jumping to the current location.
 * Each option runs its callback and then dismisses the dialog; the close label only dismisses. The
 * type passed in is highlighted on opening, and both callbacks default to doing nothing.
 */
package org.vp.android.apps.search.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.vp.android.apps.search.R

class MapViewOptionsDialog(
    val context: Context,
    selectedMapType: SelectedMapType,
    onMapTypeSelected: (SelectedMapType) -> Unit = {},
    onSelectedCurrentLocation: () -> Unit = {},
    layoutRes: Int = R.layout.fragment_locate_me_options
) : BaseDialog(context, layoutRes) {
    init {
        dialog.setCancelable(true)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window fills the whole screen, has a transparent background and does not dim the
        // activity behind it.
        dialog.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.findViewById<TextView>(R.id.lblClose).setOnClickListener {
            dialog.dismiss()
        }
        // Each type option reports its own SelectedMapType before dismissing, so the caller gets
        // the choice even though the dialog closes.
        dialog.findViewById<TextView>(R.id.lblMap).setOnClickListener {
            onMapTypeSelected.invoke(SelectedMapType.map)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.lblSatellite).setOnClickListener {
            onMapTypeSelected.invoke(SelectedMapType.satelight)
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.lblHybrid).setOnClickListener {
            onMapTypeSelected.invoke(SelectedMapType.hybrid)
            dialog.dismiss()
        }
        // Current location carries no map type; it only fires onSelectedCurrentLocation and
        // closes.
        dialog.findViewById<TextView>(R.id.lblCurrentLocation).setOnClickListener {
            onSelectedCurrentLocation.invoke()
            dialog.dismiss()
        }
        // Highlights the option matching the passed type; the three branches cover every subtype
        // of the sealed class, e.g. satelight colors lblSatellite with the accent.
        if(selectedMapType == SelectedMapType.map){
            dialog.findViewById<TextView>(R.id.lblMap).let {
                setSelected(it)
            }
        }else if(selectedMapType == SelectedMapType.satelight){
            dialog.findViewById<TextView>(R.id.lblSatellite).let {
                setSelected(it)
            }
        }else if(selectedMapType == SelectedMapType.hybrid){
            dialog.findViewById<TextView>(R.id.lblHybrid).let {
                setSelected(it)
            }
        }

    }

    // Resets all three type labels to black before giving this one the accent color, so only one
    // stays highlighted.
    private fun setSelected(textView: TextView) {
        dialog.findViewById<TextView>(R.id.lblMap).setTextColor(ContextCompat.getColor(context, android.R.color.black))
        dialog.findViewById<TextView>(R.id.lblSatellite).setTextColor(ContextCompat.getColor(context, android.R.color.black))
        dialog.findViewById<TextView>(R.id.lblHybrid).setTextColor(ContextCompat.getColor(context, android.R.color.black))
        textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
    }

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    override fun show() {
        super.show()
    }
}
