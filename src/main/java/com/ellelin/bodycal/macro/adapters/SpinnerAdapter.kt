/*
 * String spinner adapter that sets each row's text from itemList, both in the closed spinner and
 * in the drop-down.
 */
package com.ellelin.bodycal.macro.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class SpinnerAdapter(context: Context, textViewResourceId: Int, itemList: List<String>) : ArrayAdapter<String>(context, textViewResourceId, itemList) {

    var itemList: List<String>
    init {
        this.itemList = itemList
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): TextView {

        val view = super.getView(position, convertView, parent) as TextView

        if (position < itemList.size) {
            view.text = itemList[position]
        }
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): TextView {
        // Built through super.getView, so drop-down rows use the textViewResourceId layout rather
        // than a separate drop-down resource.
        val view = super.getView(position, convertView, parent) as TextView

        if (position < itemList.size) {
            view.text = itemList[position]
        }

        return view
    }
}
