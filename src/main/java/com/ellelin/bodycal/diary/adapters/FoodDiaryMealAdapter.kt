/*
 * Binds each FoodDiaryMeal to a card that shows the meal name, its total calories and one inflated
 * row per food item. The single itemClick callback carries two kinds of string: the meal name when
 * "add more" is tapped, and "OBJECTID" followed by a food's objectId when a food row is tapped, so
 * the receiver tells them apart by that prefix. Every bind rebuilds the food rows from scratch and
 * resets the bottom bar and progress strip, so a recycled card keeps nothing from its previous
 * meal.
 */
package com.ellelin.bodycal.diary.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryMeal
import com.ellelin.bodycal.main.utils.NetworkUtils
import com.ellelin.bodycal.main.views.smoothprogress.SmoothProgressBar
import com.transitionseverywhere.TransitionManager

/**
 * Adapter to populate the meal data cards with meal data and food data objects
 */
class FoodDiaryMealAdapter(private val arrayList: ArrayList<FoodDiaryMeal>, private val context: Context, val itemClick: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Caches the card's views; the bottom bar and progress strip are looked up under cardContainer
     * rather than under the item root.
     */
    class MealHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val cardContainer: ViewGroup = itemView.findViewById(R.id.card_food_day_container) as ViewGroup
        val mealTextName: TextView = itemView.findViewById(R.id.meal_name) as TextView
        val mealTextCalories: TextView = itemView.findViewById(R.id.meal_calories) as TextView
        val mealTextAddMore: TextView = itemView.findViewById(R.id.add_more) as TextView
        val mealTotal: TextView = itemView.findViewById(R.id.total) as TextView

        //container for food items populated below
        val foodItemContainer: LinearLayout = itemView.findViewById(R.id.meal_food_container) as LinearLayout
        //"No items added."
        val mealTextNoMealsAdded: TextView = itemView.findViewById(R.id.food_no_meal) as TextView

        //progress layout only container for indeterminate progress bar
        val mealBottomBar: LinearLayout = cardContainer.findViewById(R.id.meal_bottom_bar) as LinearLayout
        val mealBottomProgress: LinearLayout = cardContainer.findViewById(R.id.meal_bottom_progress) as LinearLayout

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_food_diary_meal, parent, false)
        return MealHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as MealHolder
        val item = arrayList[position]

        holder.mealTextName.text = item.name
        // Shows the bar and hides the progress strip again, because a recycled card may still be
        // in the state set by an earlier "add more" tap.
        holder.mealBottomBar.visibility = View.VISIBLE
        holder.mealBottomProgress.visibility = View.GONE
        holder.mealTextCalories.text = context.getString(R.string.no_calories_consumed)
        var tempCalString: String
        tempCalString = context.getString(R.string.meals_consumed)
        tempCalString += " " + item.name

        holder.mealTextCalories.text = tempCalString
        var tempCaloriesString: String = context.getString(R.string.meals_adapt_total)
        // The meal total is truncated to a whole number, so 412.8 calories is shown as 412.
        tempCaloriesString += " " + item.macronutrientPercentages.calories.toInt() + " " + context.getString(R.string.cals)
        holder.mealTotal.text = tempCaloriesString

        holder.mealTextAddMore.setOnClickListener {
            val context = holder.mealTextAddMore.context

            // With no connection the tap does nothing: the progress strip stays hidden and
            // itemClick is not called.
            if (NetworkUtils.isConnected(context)) {
                // The delayed transition animates the swap from bottom bar to progress strip made
                // by the next two visibility changes.
                TransitionManager.beginDelayedTransition(holder.cardContainer)
                holder.mealBottomBar.visibility = View.GONE
                holder.mealBottomProgress.visibility = View.VISIBLE
                (holder.mealBottomProgress.findViewById(R.id.progress_bar) as SmoothProgressBar).animate()
                itemClick(item.name)
            }

        }


        // When the meal has no food, the "No items added." text is shown and no
        // rows are inflated.
        holder.foodItemContainer.removeAllViews()
        holder.mealTextNoMealsAdded.visibility = View.VISIBLE
        if (item.foodItemList.size > 0) {
            holder.mealTextNoMealsAdded.visibility = View.GONE

            for (foodItem in item.foodItemList){
                val foodInflater = LayoutInflater.from(context)
                val foodView = foodInflater.inflate(R.layout.item_food_diary_meal_item, holder.foodItemContainer, false)
                foodView.setOnClickListener {
                    // A food with no objectId has no click effect; otherwise the id is prefixed
                    // with "OBJECTID" so the receiver does not take it for a meal name.
                    foodItem.objectId?.let { it1 -> itemClick("OBJECTID$it1") }
                }
                var foodSeparator = foodView.findViewById<View>(R.id.food_item_seperator)

                // The last row loses its separator; the check uses ==, so any row equal to the
                // final entry also loses its separator.
                if (foodItem == item.foodItemList[item.foodItemList.size - 1])
                    foodSeparator.visibility = View.GONE

                val foodName = foodView.findViewById(R.id.food_name) as TextView
                val foodCalories = foodView.findViewById(R.id.food_calories) as TextView
                val foodBrand = foodView.findViewById(R.id.food_brand) as TextView
                val foodAmount = foodView.findViewById(R.id.food_amount) as TextView

                // Each row fills the container's width, wraps its own height and has no margins.
                val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
                layoutParams.setMargins(0, 0, 0, 0)
                foodView.layoutParams = layoutParams
                foodName.text = foodItem.foodObject?.name
                foodBrand.text = foodItem.foodObject?.brand
                // Row calories are truncated with toInt, the same way as the meal total.
                foodCalories.text = "" + foodItem.nutritionData.calories.toInt()
                foodAmount.text = foodItem.quantityDescription
                holder.foodItemContainer.addView(foodView)



            }
        }

    }


    override fun getItemCount(): Int {
        return arrayList.size
    }
}
