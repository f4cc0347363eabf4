/*
 * Shows each map in objects as one line of text, read from the map under key. It uses the platform
 * simple_list_item_1 layout and reuses convertView when the list supplies one.
 */
package org.vp.android.apps.search.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import org.vp.android.apps.search.common.helpers.HashMapHelper

class VPTablePickerAdapter(context: Context?, resource: Int, private var objects: List<HashMap<String, Any>>, private val key: String) : ArrayAdapter<HashMap<String, Any>>(context!!, resource, objects) {
    private var mView: View? = null

    public override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        mView = convertView

        if (mView == null) {
            val li = LayoutInflater.from(parent.context)
            mView = li.inflate(android.R.layout.simple_list_item_1, null)
        }

        // Reads from the objects field, so a list given to setValues is what getView, getItem and
        // getCount all use.
        val listValue = HashMapHelper.getString(objects[position], key)

        val li = mView!!.findViewById<View>(android.R.id.text1) as TextView
        li.text = listValue

        return mView!!
    }

    override fun getItem(position: Int): HashMap<String, Any> {
        return objects[position]
    }

    override fun getCount(): Int {
        return objects.size
    }

    /**
     * Swaps only this class's field. The list handed to the ArrayAdapter constructor stays
     * whatever that superclass holds.
     */
    fun setValues(objects: List<HashMap<String, Any>>) {
        this.objects = objects
    }

    companion object {

        private val _TAG = VPTablePickerAdapter::class.java.name
    }
}
