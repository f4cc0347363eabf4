/*
 * Sealed set of events the property details items report; the class cases carry the tapped cell
 * data or the new checkbox or text value. Each object case is one shared instance, so a
 * baseItemData set on it stays for every later use of that case.
 */
package org.vp.android.apps.search.ui.main_search.details.items.click_action

import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

sealed class ClickedAction {
    var baseItemData: PropertyDetailsUtils.BaseCellItemData? = null
    object none : ClickedAction()
    object ivCollectionsClicked : ClickedAction()
    class DrivingDirectionsClicked(val itemData: PropertyDetailsUtils.CellItemData) : ClickedAction()
    class mapClicked(val itemData : PropertyDetailsUtils.CellItemData.MapViewData) : ClickedAction()
    object imageLabelItemClicked : ClickedAction()
    object requestInfoButtonItemClicked : ClickedAction()
    class RequestInfoCheckboxItemChecked(var isChecked: Boolean) : ClickedAction()
    class RequestInfoTextChanged(var text: String) : ClickedAction()
    class RequestInfoFirstNameChanged(var text: String) : ClickedAction()
    class RequestInfoLastNameChanged(var text: String) : ClickedAction()
    class RequestInfoEmailAddressChanged(var text: String) : ClickedAction()
}
