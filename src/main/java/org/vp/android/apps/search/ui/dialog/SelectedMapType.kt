/*
 * Closed set of map types the options dialog can report.
 */
package org.vp.android.apps.search.ui.dialog

sealed class SelectedMapType {
    object map : SelectedMapType()
    object satelight : SelectedMapType()
    object hybrid : SelectedMapType()
}
