/*
 * Shows each one-rep model from the list it is given as a row inflated from item_one_rep, with its
 * wording, weight and measurement. RecyclerView sizes the list through getItemCount, creates rows
 * in onCreateViewHolder and fills them by position in onBindViewHolder.
 */
package com.ellelin.bodycal.onerep.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.onerep.FragmentOneRep

class OneRepRecyclerViewAdapter(
        private val weightList: ArrayList<FragmentOneRep.OneRepModel>,
        private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing the parent with attachToRoot false applies its layout params while leaving
        // RecyclerView to attach the row itself.
        val v = LayoutInflater.from(context).inflate(R.layout.item_one_rep, parent, false)
        return ProgressViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as ProgressViewHolder).apply {
            val progressObj = weightList[position]
            this.progressWording.text = progressObj.wording
            // The weight is turned into a string and passed through checkIfInt before display.
            this.progressWeight.text = checkIfInt(progressObj.weight.toString())
            this.progressMeasurement.text = progressObj.measurement
        }
    }

    override fun getItemCount(): Int {
        return weightList.size
    }

    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each holder owns its own params, full width and wrapping height, and hideLayout changes
         * only the height.
         */
        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val progressContainer = itemView.findViewById(R.id.one_rep_container) as LinearLayout
        val progressWording = itemView.findViewById(R.id.wording) as TextView
        val progressMeasurement = itemView.findViewById(R.id.measurement) as TextView
        val progressWeight = itemView.findViewById(R.id.weight) as TextView
        val progressSeperator: View = itemView.findViewById(R.id.one_rep_seperator)

        // Collapses the row by setting its container height to zero
        fun hideLayout() {
            params.height = 0
            progressContainer.layoutParams = params
        }
    }
}
