package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

/**
 * Equality depends on the cell's cd_MLS and id, so items of different subclasses with the same
 * cd_MLS and id compare equal. Contact cells all lack cd_MLS; their ids keep the rows apart when a
 * phone or address row is added or removed.
 */
abstract class UISettingsBaseItem(var cell: CELLS? = null) : Item<GroupieViewHolder>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UISettingsBaseItem) return false

        return cell?.cd_MLS == other.cell?.cd_MLS && cell?.id == other.cell?.id

    }

    override fun hashCode(): Int {
        return 31 * (cell?.cd_MLS?.hashCode() ?: 0) + (cell?.id?.hashCode() ?: 0)
    }
}
