/*
 * Handles a tap on an item of a MaterialDialog list built from the cell's am entries. The tapped
 * entry's a value picks either an email chooser or the phone dialer, and every branch dismisses
 * the dialog.
 */
package org.vp.android.apps.search.ui.main_search.details

import android.content.Intent
import android.net.Uri

import com.afollestad.materialdialogs.MaterialDialog

import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class AmItemSelectedCallback(
        private val cell : CELLS,
        private val fragment: PropertyDetailsBottomSheetNoteFragment):
        Function3<MaterialDialog,Int,CharSequence, Unit> {
    override fun invoke(dialog: MaterialDialog, index: Int, text: CharSequence) {
        // A null am list counts as size 0, so any index then falls through to a plain dismiss.
        if(index < (cell.am?.size ?: 0)){
            // Send Email
            if(cell.am?.get(index)?.a == "emailAgent:"){
                val emailIntent =  Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", cell.email , null)
                )
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject")
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Body")
                fragment.startActivity(Intent.createChooser(emailIntent, "Send email..."))
                dialog.dismiss()
            }
            // CallAgent:
            else if(cell.am?.get(index)?.a == "callAgent:"){
                val intentPhone = Intent(Intent.ACTION_DIAL, Uri.fromParts(
                        "tel", cell.phone ?: "" , null)
                )
                fragment.startActivity(intentPhone)
                dialog.dismiss()
            }
            else{  dialog.dismiss()}
        }
        else{
            dialog.dismiss()
        }
    }

}
