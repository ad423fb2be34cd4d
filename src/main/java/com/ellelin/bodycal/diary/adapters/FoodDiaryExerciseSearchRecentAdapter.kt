/*
 * Lists exercises as RecyclerView rows, each showing the exercise name, a line giving the body
 * weight the estimate is based on in the unit chosen in SharedPrefs, and a calorie figure taken
 * from one of four weight-bracket fields of Exercise. The single bodyWeightInLbs passed at
 * construction sets both the description and the bracket for every row. Tapping a row shows its
 * spinner and hands the Exercise to itemClick, and each bind hides the spinner again.
 */
package com.ellelin.bodycal.diary.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.Exercise
import com.ellelin.bodycal.main.storages.SharedPrefs
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.Utils

class FoodDiaryExerciseSearchRecentAdapter(private val bodyWeightInLbs: Double, private val arrayList: MutableList<Exercise>, private val context: Context, val itemClick: (Exercise) -> Unit) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up the views of one row once, when the row is inflated, so binding only sets their
     * contents.
     */
    class ExerciseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: LinearLayout = itemView.findViewById(R.id.item_exercise_diary_search_tem_container) as LinearLayout
        val name: TextView = itemView.findViewById(R.id.exercise_name) as TextView
        val description: TextView = itemView.findViewById(R.id.exercise_description) as TextView
        val cals: TextView = itemView.findViewById(R.id.exercise_list_done) as TextView
        var progress: ProgressBar = itemView.findViewById(R.id.item_progress) as ProgressBar

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_food_diary_exercise_search_item, parent, false)
        val v = ExerciseHolder(view)
        // Fonts and the spinner tint are applied here, once per holder, so rebinding a recycled
        // row does not repeat them.
        v.name.typeface = Utils.getBodyBoldFont(context)
        v.cals.typeface = Utils.getBodyBoldFont(context)
        v.description.typeface = Utils.getBodyItalicFont(context)
        v.progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
        return v
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ExerciseHolder
        val item = arrayList[position]

        val exerciseName = item.exercise
        holder.name.text = exerciseName
        val weightsPref = SharedPrefs.getWeightPrefs(context)
        // Weight pref 1 shows pounds, 0 shows kilograms and 2 shows stones plus pounds; for any
        // other value no branch sets the description, so the row keeps the text it already had.
        when (weightsPref) {

            1 -> {
                var tempDescription: String = context.getString(R.string.exercise_search_estimated)
                tempDescription += " " + bodyWeightInLbs + " " + context.getString(R.string.measurement_lbs)
                holder.description.text = tempDescription
            }


            0 -> {
                var tempDescription: String = context.getString(R.string.exercise_search_estimated)
                tempDescription += " " + MeasurementConversions.convertLBtoKG(bodyWeightInLbs) + " " + context.getString(R.string.measurement_kg)
                holder.description.text = tempDescription
            }


            2 -> {
                var tempDescription: String = context.getString(R.string.exercise_search_estimated)
                // convertLBtoST returns two values: index 0 is shown as stones and index 1 as
                // pounds, and toInt cuts each to a whole number.
                tempDescription += " " + MeasurementConversions.convertLBtoST(bodyWeightInLbs)[0].toInt() + " " + context.getString(R.string.measurement_st) + " " + MeasurementConversions.convertLBtoST(bodyWeightInLbs)[1].toInt() + " " + context.getString(R.string.measurement_lbs) + " " + context.getString(R.string.Lbs)
                holder.description.text = tempDescription
            }

        }


        // The brackets exclude their upper bound: under 155 uses the 130 lb field, 155 to under
        // 180 the 155 lb field, 180 to under 205 the 180 lb field, and 205 or more the 205 lb
        // field, so 170 lbs shows oneHundredFiftyFivePounds.
        if (bodyWeightInLbs < 155) {
            holder.cals.text = "" + item.oneHundredThirtyPounds
        } else if (bodyWeightInLbs < 180) {
            holder.cals.text = "" + item.oneHundredFiftyFivePounds
        } else if (bodyWeightInLbs < 205) {
            holder.cals.text = "" + item.oneHundredEightyPounds
        } else {
            holder.cals.text = "" + item.twoHundredFivePounds
        }

        // Hiding the spinner on every bind stops a recycled row from still showing the spinner
        // started by an earlier tap.
        holder.progress.visibility = View.GONE
        holder.container
        holder.container.setOnClickListener {

            // The spinner is shown before itemClick runs and is hidden again only when the row is
            // next bound.
            holder.progress.visibility = View.VISIBLE
            holder.progress.animate()
            itemClick(item)

        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

}
