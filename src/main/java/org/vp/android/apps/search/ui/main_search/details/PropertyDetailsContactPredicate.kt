/*
 * Decides whether a property-details list item is one of the contact cells to be removed when the
 * contact section is swapped out. It matches a cell whose ID is "CONTACT" and that has at least
 * one of seven KEYS fields set, so `updateContactItems` can pass it straight to `filter` and
 * `removeAll`.
 */
package org.vp.android.apps.search.ui.main_search.details

import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem

/**
 * Being a function-type object, the same instance serves as a lambda for any collection call
 * taking `(UIPropertyDetailsBaseItem) -> Boolean`.
 */
internal object PropertyDetailsContactPredicate : (UIPropertyDetailsBaseItem) -> Boolean{
    override fun invoke(item: UIPropertyDetailsBaseItem): Boolean {
        // Each of the seven checks pairs the "CONTACT" ID with one KEYS field, and the first
        // non-null field found returns true. A null `baseItemData`, `cell` or `KEYS` makes the
        // comparison fail.
        if (
                (item.baseItemData?.cell?.ID == "CONTACT") &&
                (item.baseItemData?.cell?.KEYS?.CC_FIRSTNAME != null)
        ) {
            return true
        }

        if (
                (item.baseItemData?.cell?.ID == "CONTACT") &&
                (item.baseItemData?.cell?.KEYS?.CC_LASTNAME != null)
        ) {
            return true
        }

        if (
                (item.baseItemData?.cell?.ID == "CONTACT") &&
                (item.baseItemData?.cell?.KEYS?.CE_EMAIL != null)
        ) {
            return true
        }

        if (
                (item.baseItemData?.cell?.ID == "CONTACT") &&
                (item.baseItemData?.cell?.KEYS?.CI_DS_NOTES != null)
        ) {
            return true
        }

        if (
                (item.baseItemData?.cell?.ID == "CONTACT") &&
                (item.baseItemData?.cell?.KEYS?.IS_SHOWING != null)
        ) {
            return true
        }

        if (
                (item.baseItemData?.cell?.ID == "CONTACT") &&
                (item.baseItemData?.cell?.KEYS?.CPHONE_PHONENUM != null)
        ) {
            return true
        }

        if (
                (item.baseItemData?.cell?.ID == "CONTACT") &&
                (item.baseItemData?.cell?.KEYS?.RETURNCELL != null)
        ) {
            return true
        }
        // Reached for non-CONTACT cells and for CONTACT cells with all seven fields null, which
        // stay in the list.
        return false
    }
}
