/*
 * On a successful removal result, removes the given item from the fragment group's current list
 * and submits the new list. Any other result leaves the list unchanged.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings

import androidx.lifecycle.Observer

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.data.utils.Result

class RemoveItemObserver<T>(private val listener: SetupRecyclerViewListener, private val item: Item<GroupieViewHolder>) : Observer<Result<List<Item<GroupieViewHolder>>>> {

    override fun onChanged(result: Result<List<Item<GroupieViewHolder>>>) {
        if (result is Result.Success) {
            val newList = listener.fragment.group.differ.currentList.toMutableList()
            // remove drops only the first equal element; if the item is absent, the same contents
            // are submitted again.
            newList.remove(item)
            listener.fragment.group.submitList(newList)
        }
    }

}
