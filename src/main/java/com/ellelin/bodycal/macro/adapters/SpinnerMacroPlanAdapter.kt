package com.ellelin.bodycal.macro.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.DietPlan

/**
 * Spinner adapter for diet plans.
 * Appends the plan's macro split (fat/carbs/protein) to the plan name, unless the
 * plan has no fat value.
 */

class SpinnerMacroPlanAdapter(context: Context, textViewResourceId: Int, values: ArrayList<DietPlan>) :
        ArrayAdapter<DietPlan>(context, textViewResourceId, values) {

    /** Builds the label shown for the selected item.  */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view = super.getView(position, convertView, parent)

        val label = view as TextView
        label.setTextColor(ContextCompat.getColor(context, R.color.primary_dark_grey))

        // A fat of 0 shows only the name; otherwise e.g. "Keto", 70, 5, 25 gives "Keto - 70/5/25",
        // in fat/carbs/protein order.
        val tempString = when (getItem(position)!!.fat) {
            0 -> getItem(position)!!.name
            else -> getItem(position)!!.name + " - " + getItem(position)!!.fat + "/" +
                    getItem(position)!!.carbs + "/" + getItem(position)!!.protein
        }

        // The text keeps the primary_dark_grey colour set above.
        label.text = tempString
        return label
    }

    // Same label as getView, used for the drop-down rows
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view = super.getView(position, convertView, parent)

        val label = view as TextView
        label.setTextColor(ContextCompat.getColor(context, R.color.primary_dark_grey))

        // Same label rule as getView: name only when fat is 0.
        val tempString = when (getItem(position)!!.fat) {
            0 -> getItem(position)!!.name
            else -> getItem(position)!!.name + " - " + getItem(position)!!.fat + "/" +
                    getItem(position)!!.carbs + "/" + getItem(position)!!.protein
        }

        label.text = tempString
        return label
    }
}
