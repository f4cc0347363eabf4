/*
 * Handles clicks on property-detail list items and turns each cell's action string into a dialog
 * or an external intent. A poly-column item can open a price-watch input dialog for logged-in
 * users (others get the login sheet) or start an add-to-calendar intent. A left-image label item
 * opens a list dialog built from the cell's AM entries plus a trailing Cancel, and the chosen
 * entry's A value decides between an email chooser and the dialer. The listener reaches into the
 * owning fragment for its view model, activity, context and error dialog.
 */
package org.vp.android.apps.search.ui.main_search.details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.list.listItems
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import org.vp.android.apps.search.ui.main_search.details.items.UIVPLeftImageLabelTableViewItem
import org.vp.android.apps.search.ui.main_search.details.items.UIVPPolyColumnItem
import org.vp.android.apps.search.ui.utils.CommonUtils

internal class PropertyDetailsItemClickListener(
    private val fragment: PropertyDetailsBottomSheetFragment
) : OnItemClickListener {

    override fun onItemClick(item: Item<GroupieViewHolder>, view: View) {
        if (item is UIVPPolyColumnItem) {
            val cell = item.itemData.cell
            // A null cell or unrecognised action falls through to the empty else branch, so the
            // click does nothing.
            when (cell?.a) {
                "setPriceTracker:" -> {
                    if (fragment.viewModel.isLoggedIn) {
                        // The Add button is handled by PriceTrackerDialogAction, and allowEmpty =
                        // false keeps it disabled while the price field is empty.
                        MaterialDialog(fragment.requireContext())
                            .title(text = "Price Watch")
                            .message(text = "Set your targer price:")
                            .input(
                                hint = "Price",
                                inputType = InputType.TYPE_CLASS_NUMBER,
                                allowEmpty = false
                            ) { materialDialog, inputText ->
                            }
                            .positiveButton(text = "Add", click = PriceTrackerDialogAction(fragment))
                            .negativeButton(text = "Cancel") {
                                it.dismiss()
                            }
                            .show()
                    } else {
                        // Users who are not logged in get the login sheet instead of the dialog;
                        // if searchActivity is null, nothing happens.
                        fragment.searchActivity?.showLoginBottomSheet()
                    }
                }
                "didRequestAddToCalendar:" -> {
                    // Missing event fields are sent as empty strings, and if no app can take the
                    // calendar intent, the callback shows an error dialog.
                    CommonUtils.openAddToCalendarIntent(
                        context = fragment.requireContext(),
                        start = cell?.START.orEmpty(),
                        end = cell?.FINISH.orEmpty(),
                        title = cell?.TITLE.orEmpty(),
                        notes = cell?.NOTES.orEmpty(),
                        location = cell?.LOCATION.orEmpty(),
                        onNoApplicationAvailable = {
                            fragment.showErrorDialog("No Application found to add calender event")
                        }
                    )
                }
                else -> {

                }
            }
        } else if (item is UIVPLeftImageLabelTableViewItem) {
            // Requires the cell to be present; a null cell throws here.
            val cell = item.itemData.cell!!
            // The dialog appears only when the cell has a non-null action and a non-empty AM list;
            // otherwise the click is ignored.
            cell.a?.let {
                cell.AM?.let {
                    if (it.isNotEmpty()) {
                        val itemList = arrayListOf<String>().apply {
                            // Labels are added in AM order, so a list index maps directly to the
                            // AM entry at that index.
                            cell.AM.map { amDetails ->
                                add(amDetails.AL)
                            }
                            // Cancel always sits at index AM.size; for example, two AM entries
                            // give labels at 0 and 1 and Cancel at 2.
                            add("Cancel")
                        }
                        val materialDialog = MaterialDialog(fragment.requireContext()).apply {
                            title(text = cell.AMT.orEmpty())
                            listItems(items = itemList) { _, index, _ ->
                                if (index < cell.AM.size) {
                                    when (cell.AM[index].A) {
                                        "emailAgent:" -> {
                                            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                                                // A mailto URI with ACTION_SENDTO limits handlers to
                                                // email apps, addressed to cell.email with a fixed
                                                // subject and body.
                                                data = Uri.fromParts("mailto", cell.email, null)
                                                putExtra(Intent.EXTRA_SUBJECT, "Subject")
                                                putExtra(Intent.EXTRA_TEXT, "Body")
                                            }
                                            // Wrapping the intent in a chooser lets the user pick
                                            // the mail app each time.
                                            fragment.startActivity(
                                                Intent.createChooser(
                                                    emailIntent,
                                                    "Send email..."
                                                )
                                            )
                                            dismiss()
                                        }
                                        "callAgent:" -> {
                                            // ACTION_DIAL only opens the dialer with the number
                                            // filled in and does not place the call; a missing
                                            // phone gives an empty number.
                                            val intentAction = Intent(
                                                Intent.ACTION_DIAL,
                                                Uri.fromParts("tel", cell.phone.orEmpty(), null)
                                            )
                                            // With no dialer installed, ActivityNotFoundException
                                            // is caught and an error dialog is shown instead of
                                            // crashing.
                                            try {
                                                fragment.startActivity(intentAction)
                                            } catch (e: ActivityNotFoundException) {
                                                fragment.showErrorDialog("No Application found to make a call")
                                            }
                                            // The dialog is dismissed whether or not the dialer
                                            // opened.
                                            dismiss()
                                        }
                                        else -> {
                                            // Unknown entry actions simply close the dialog.
                                            dismiss()
                                        }
                                    }
                                } else {
                                    dismiss()
                                }
                            }
                        }
                        materialDialog.show()
                    }
                }
            }
        }
    }
}
