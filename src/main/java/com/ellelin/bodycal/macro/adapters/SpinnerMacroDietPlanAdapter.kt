/*
 * Renders each DietPlan in a spinner as one text label, both for the closed spinner and for its
 * drop-down rows. Both overrides take the TextView that ArrayAdapter inflates from the given
 * resource and build the label from the item's name plus its fat, carbs and protein values. The
 * resource passed to the constructor must therefore inflate to a TextView, or the cast fails.
 */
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

class SpinnerMacroDietPlanAdapter(context: Context, textViewResourceId: Int, values: ArrayList<DietPlan>) :
        ArrayAdapter<DietPlan>(context, textViewResourceId, values) {

    /** Builds the label shown for the selected item.  */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // convertView may be a recycled row, so the text and colour are set on every call rather
        // than only once.
        val view = super.getView(position, convertView, parent)

        val label = view as TextView
        label.setTextColor(ContextCompat.getColor(context, R.color.primary_dark_grey))

        // A fat of 0 shows the bare name; otherwise fat 30, carbs 40, protein 30 gives "Plan A
        // (30/40/30)". getItem is non-null asserted, so a null item throws.
        val tempString = when (getItem(position)!!.fat) {
            0 -> getItem(position)!!.name
            else -> getItem(position)!!.name + " (" + getItem(position)!!.fat + "/" +
                    getItem(position)!!.carbs + "/" + getItem(position)!!.protein + ")"
        }

        label.text = tempString
        label.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))

        return label
    }

    // Same label as getView, used for the drop-down rows
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {

        val view = super.getView(position, convertView, parent)

        val label = view as TextView
        label.setTextColor(ContextCompat.getColor(context, R.color.primary_dark_grey))

        val tempString = when (getItem(position)!!.fat) {
            0 -> getItem(position)!!.name
            else -> getItem(position)!!.name + " (" + getItem(position)!!.fat + "/" +
                    getItem(position)!!.carbs + "/" + getItem(position)!!.protein + ")"
        }

        label.text = tempString
        label.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))

        return label
    }
}
