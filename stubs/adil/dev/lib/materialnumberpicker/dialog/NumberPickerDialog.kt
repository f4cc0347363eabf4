// Stand-in for MaterialNumberPicker (adil.dev.lib.materialnumberpicker; not served by Maven Central),
// written from the app's calls.
package adil.dev.lib.materialnumberpicker.dialog

import adil.dev.lib.materialnumberpicker.model.IntervalModel
import android.app.AlertDialog
import android.content.Context
import android.widget.NumberPicker

/** A dialog with a wheel of the given values; OK hands the chosen value to [onPicked]. */
class NumberPickerDialog(
    private val context: Context,
    private val intervals: List<IntervalModel>,
    private val onPicked: (Int) -> Unit
) {
    fun show(): AlertDialog {
        val picker = NumberPicker(context).apply {
            minValue = 0
            maxValue = (intervals.size - 1).coerceAtLeast(0)
            displayedValues = intervals.map { it.value.toString() }.toTypedArray().takeIf { it.isNotEmpty() }
            value = intervals.indexOfFirst { it.isSelected }.coerceAtLeast(0)
            wrapSelectorWheel = false
        }
        return AlertDialog.Builder(context)
            .setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ -> intervals.getOrNull(picker.value)?.let { onPicked(it.value) } }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
