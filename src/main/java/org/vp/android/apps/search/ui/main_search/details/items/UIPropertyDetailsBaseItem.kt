/*
 * Base for property-detail rows shown through Groupie. Each subclass binds its own layout and
 * calls setup to paint its root view with the cell's BG colour string. Nothing is painted unless
 * the base data, its cell and BG are all non-null.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.graphics.Color
import android.view.View

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

import timber.log.Timber

abstract class UIPropertyDetailsBaseItem(
    val baseItemData: PropertyDetailsUtils.BaseCellItemData? = null,
    val onItemClick: (ClickedAction) -> Unit
) : Item<GroupieViewHolder>() {

    private val TAG = UIPropertyDetailsBaseItem::class.java.simpleName

    fun setup(viewHolder: GroupieViewHolder, rootView: View) {
        baseItemData?.let {
            it.cell?.let {
                it.BG?.let {
                    // Color.parseColor throws on a colour string it cannot read. The error is only
                    // logged, and the background keeps its previous colour.
                    try {
                        rootView.setBackgroundColor(
                            Color.parseColor(it)
                        )
                    } catch (e: Exception) {
                        Timber.tag(TAG).e(e)
                    }
                }
            }
        }
    }
}
