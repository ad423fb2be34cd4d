/*
 * Shows a user's logged exercises in a RecyclerView and alternates between a left and a right row
 * layout. getItemViewType chooses the layout from whether the position is even or odd.
 * onCreateViewHolder inflates the matching layout into the shared ExerciseHolder. onBindViewHolder
 * then fills in total calories, the exercise name, active minutes and calories per minute from the
 * entry at that position.
 */
package com.ellelin.bodycal.diary.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserExercise
import com.ellelin.bodycal.main.utils.checkIfInt
import com.ellelin.bodycal.main.utils.twoDecimalPlaces

class FoodDiaryExerciseAdapter(private val arrayList: ArrayList<FoodDiaryUserExercise>, private val context: Context, val itemClick: (String) -> Unit): RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    /**
     * Even positions get type 0 and odd positions get type 1, so rows 0, 1 and 2 use the left,
     * right and left layouts.
     */
    override fun getItemViewType(position: Int): Int {

        if (position % 2 == 0) {
            return 0
        } else {
            return 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: ExerciseHolder

        // Both layouts are read through the same holder, so each is expected to carry every view
        // id the holder looks up.
        if (viewType == 0) {
            val v = LayoutInflater.from(context).inflate(R.layout.item_food_diary_exercise_left, parent, false)
            itemView = ExerciseHolder(v)
        } else {
            val v = LayoutInflater.from(context).inflate(R.layout.item_food_diary_exercise_right, parent, false)
            itemView = ExerciseHolder(v)
        }

        return itemView

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ExerciseHolder
        val current = arrayList[position]
        // Calories are rounded to two places, passed through checkIfInt and followed by a space
        // and the total calories label.
        var exerciseTempString: String = twoDecimalPlaces(current.caloriesBurnt).toString().checkIfInt() + " " + context.getString(R.string.total_calories)
        holder.exerciseTotal.text = exerciseTempString

        // With no exerciseObject the name view is cleared, so no text from a reused holder stays.
        holder.exerciseName.text = current.exerciseObject?.exercise ?: ""

        holder.exerciseActiveMinute.text = twoDecimalPlaces(current.minutes).toString().checkIfInt()
        // Calories per active minute. For example, 300 calories burnt in 60 minutes shows 5.
        holder.exerciseCaloriesMinute.text = twoDecimalPlaces(current.caloriesBurnt / current.minutes).toString().checkIfInt()
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    /**
     * Looks up the row's text views once per inflated view so that binds can reuse them. Only the
     * total, name, active minute and calories per minute views are set by onBindViewHolder.
     */
    class ExerciseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val exerciseTotal = itemView.findViewById<TextView>(R.id.exercise_total)
        val exerciseName = itemView.findViewById<TextView>(R.id.exercise_name)
        val exerciseDescription = itemView.findViewById<TextView>(R.id.exercise_description)
        val exerciseActiveText = itemView.findViewById<TextView>(R.id.exercise_active_text)
        val exerciseActiveMinute = itemView.findViewById<TextView>(R.id.exercise_active_minute)
        val exerciseCaloriesText = itemView.findViewById<TextView>(R.id.exercise_calories_text)
        val exerciseCaloriesMinute = itemView.findViewById<TextView>(R.id.exercise_calories_minute)

    }

}
