/*
 * Renders a single-choice list from rows of name/value maps. Each row shows its LIST_VALUE text.
 * The row is checked when its LIST_NAME equals the string stored in data under keyForValue. A
 * recycled convertView is reused, and otherwise the platform single-choice layout is inflated.
 */
package org.vp.android.apps.search.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import org.vp.android.apps.search.common.helpers.HashMapHelper

class VPNameValueAdapter
(context: Context?, resource: Int, private val objects: List<HashMap<String, Any>>, private val data: HashMap<String, Any>, private val keyForValue: String)
    : ArrayAdapter<HashMap<String, Any>>(context!!, resource, objects) {

    private var mView: View? = null

    public override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        mView = convertView

        if (mView == null) {
            val li = LayoutInflater.from(parent.context)
            mView = li.inflate(android.R.layout.simple_list_item_single_choice, null)
        }

        val nameValueHash = objects[position]
        val listValue = HashMapHelper.getString(nameValueHash, "LIST_VALUE")
        val listName = HashMapHelper.getString(nameValueHash, "LIST_NAME")

        val li = mView!!.findViewById<View>(android.R.id.text1) as CheckedTextView
        li.text = listValue

        // Both branches set the check state, so a recycled view never keeps the mark from the row
        // it showed before. The match is on the stored name, not on the displayed value.
        val dataValue = HashMapHelper.getString(data, keyForValue)
        if (dataValue == listName) {
            li.isChecked = true
        } else {
            li.isChecked = false
        }

        return mView!!
    }

    override fun getItem(position: Int): HashMap<String, Any> {
        return objects[position]
    }

    override fun getCount(): Int {
        return objects.size
    }

    companion object {

        private val _TAG = VPNameValueAdapter::class.java.name
    }
}
