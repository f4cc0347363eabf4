// Stand-in for MaterialNumberPicker (adil.dev.lib.materialnumberpicker; not served by Maven Central),
// written from the app's calls.
package adil.dev.lib.materialnumberpicker.model

/** One value the picker offers; [isSelected] marks the one shown first. */
class IntervalModel(val value: Int, val isSelected: Boolean)
