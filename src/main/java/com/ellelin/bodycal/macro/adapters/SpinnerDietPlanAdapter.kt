/*
 * Spinner adapter for DietPlan entries. Each row shows the plan in dark grey, either as its name
 * alone or as the name followed by fat/carbs/protein in parentheses. Closed and drop-down rows are
 * built the same way.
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

import java.util.ArrayList

class SpinnerDietPlanAdapter(context: Context, textViewResourceId: Int, values: ArrayList<DietPlan>) : ArrayAdapter<DietPlan>(context, textViewResourceId, values) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        val label = view as TextView
        label.setTextColor(ContextCompat.getColor(context, R.color.primary_dark_grey))

        // A fat of 0 shows only the name; otherwise a plan named Keto with fat 70, carbs 5 and
        // protein 25 reads Keto (70/5/25).
        val tempString = if (getItem(position)!!.fat == 0) {
            getItem(position)!!.name
        } else {
            getItem(position)!!.name + " (" + getItem(position)!!.fat + "/" + getItem(position)!!.carbs + "/" + getItem(position)!!.protein + ")"
        }
        label.text = tempString

        return label
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Drop-down rows are built through super.getView, so they use the textViewResourceId
        // layout, not a separate drop-down one.
        val view = super.getView(position, convertView, parent)
        val label = view as TextView
        label.setTextColor(ContextCompat.getColor(context, R.color.primary_dark_grey))

        val tempString = if (getItem(position)!!.fat == 0) {
            getItem(position)!!.name
        } else {
            getItem(position)!!.name + " (" + getItem(position)!!.fat + "/" + getItem(position)!!.carbs + "/" + getItem(position)!!.protein + ")"
        }
        label.text = tempString
        return label
    }
}
