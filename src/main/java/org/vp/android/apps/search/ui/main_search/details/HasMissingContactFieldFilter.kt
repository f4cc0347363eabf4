/*
 * Predicate over property detail items that checks contact cells for filled-in keys. It returns
 * true only when the cell ID is "CONTACT" and at least one of seven KEYS fields is non-null.
 */
package org.vp.android.apps.search.ui.main_search.details

import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem

internal object HasMissingContactFieldFilter : (UIPropertyDetailsBaseItem<*>) -> Boolean {
    /**
     * A null baseItemData or cell makes ID compare unequal to "CONTACT", so the result is false.
     * For example, a CONTACT cell with only CE_EMAIL set gives true.
     */
    override fun invoke(item: UIPropertyDetailsBaseItem<*>): Boolean =
        item.baseItemData?.cell?.ID == "CONTACT" && item.baseItemData?.cell?.KEYS?.CC_FIRSTNAME != null ||
            item.baseItemData?.cell?.ID == "CONTACT" && item.baseItemData?.cell?.KEYS?.CC_LASTNAME != null ||
            item.baseItemData?.cell?.ID == "CONTACT" && item.baseItemData?.cell?.KEYS?.CE_EMAIL != null ||
            item.baseItemData?.cell?.ID == "CONTACT" && item.baseItemData?.cell?.KEYS?.CI_DS_NOTES != null ||
            item.baseItemData?.cell?.ID == "CONTACT" && item.baseItemData?.cell?.KEYS?.IS_SHOWING != null ||
            item.baseItemData?.cell?.ID == "CONTACT" && item.baseItemData?.cell?.KEYS?.CPHONE_PHONENUM != null ||
            item.baseItemData?.cell?.ID == "CONTACT" && item.baseItemData?.cell?.KEYS?.RETURNCELL != null
}
