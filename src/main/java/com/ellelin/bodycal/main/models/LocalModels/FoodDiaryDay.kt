/*
 * Loads one diary day's meals, food items and exercises from the SQLite data sources and rolls the
 * meal macronutrients up into day totals. populate is the entry point. It fills mealList, then
 * each meal's foodItemList, then each item's foodObject, and has each meal total its items. It
 * adds those meal totals into the day's totals, and only then attaches the exercise list with each
 * entry's exerciseObject loaded. The constructor fields mirror the stored row, while the four body
 * properties start empty and are filled by populate.
 */
package com.ellelin.bodycal.main.models.LocalModels

import android.content.Context

import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryMeal
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserItem

import java.util.ArrayList

import org.joda.time.DateTime

data class FoodDiaryDay (var objectId: String, var owner:String?,
                         var createdAt:  DateTime, var updatedAt: DateTime,
                         var date:  DateTime, var waterIntake: Int, var status: Int)
{
    /**
     * Running day totals start from default objects, and each meal's numbers are added onto them
     * in turn.
     */
    var macronutrientPercentages: MacronutrientPercentages = MacronutrientPercentages()
    var macronutrientValues: MacronutrientValues = MacronutrientValues()
    /**
     * Replaced wholesale by the query result for this day's objectId, not appended to.
     */
    var mealList: ArrayList<FoodDiaryMeal> = arrayListOf()
    /**
     * Keeps its previous contents when the exercise query returns null.
     */
    var exerciseList: ArrayList<FoodDiaryUserExercise> = arrayListOf()

    // Java-style accessors for the callers that use them; the JVM names keep them apart from the
    // property accessors.
    @JvmName("callGetMacronutrientValues") fun getMacronutrientValues() = macronutrientValues
    @JvmName("callGetExerciseList") fun getExerciseList() = exerciseList

    /**
     * Mutates and returns the same day object it is given. Nutrition is loaded before exercises,
     * and the two steps share no state.
     */
    fun populate( context: Context, day: FoodDiaryDay) : FoodDiaryDay {
        var dayToReturn = day
        dayToReturn = populateNutritionalData(context, dayToReturn)
        // Assigns only a non-null list, so a null query result leaves exerciseList untouched.
        populateExerciseData(context, dayToReturn)?.let { dayToReturn.exerciseList = it }
        return dayToReturn
    }

    private fun populateNutritionalData( context: Context, day: FoodDiaryDay) : FoodDiaryDay {
        val dayToReturn = day

        //Grab data from SQLite data source
        var dataSourceFoodDiaryMeal: DataSourceFoodDiaryMeal = DataSourceFoodDiaryMeal(context)

        dayToReturn.mealList = dataSourceFoodDiaryMeal.getItemsWithDayId(dayToReturn.objectId)
        for (meal in mealList) {
            var dataSourceFoodDiaryUserItem: DataSourceFoodDiaryUserItem = DataSourceFoodDiaryUserItem(context)

            // Items are looked up by the meal's objectId, so a meal with no stored items gets an
            // empty list and adds nothing.
            meal.foodItemList = dataSourceFoodDiaryUserItem.getItemsWithMealId(meal.objectId)
            for (foodItems in meal.foodItemList) {
                var dataSourceFoodDiaryFoodItem: DataSourceFoodDiaryFoodItem = DataSourceFoodDiaryFoodItem(context)
                // The food record is fetched by the item's foodItem id, and populateNutrition is
                // called only after foodObject has been set for that item.
                foodItems.foodObject = dataSourceFoodDiaryFoodItem.getItem(foodItems.foodItem)
                foodItems.populateNutrition()
            }

            //Add the meal macro calcs into the total day
            meal.populateNutrition()
            // Runs after meal.populateNutrition, so the meal's totals already include every food
            // item loaded above.
            macronutrientPercentages = macronutrientPercentages.addTogether(macronutrientPercentages, meal.macronutrientPercentages)
            macronutrientValues = macronutrientValues.addMacroItem(macronutrientValues, meal.macronutrientValues)
        }

        return dayToReturn
    }

    /**
     * Returns null unchanged when the query yields none, and the caller treats that as "leave
     * exerciseList alone".
     */
    private fun populateExerciseData( context: Context, day: FoodDiaryDay) : ArrayList<FoodDiaryUserExercise>? {
        var dataSourceFoodDiaryUserExercise: DataSourceFoodDiaryUserExercise = DataSourceFoodDiaryUserExercise(context)
        val workoutList = dataSourceFoodDiaryUserExercise.getItemsWithDayId(day.objectId)

        workoutList?.let {
            for (exercise in it) {
                var dataSourceExercise: DataSourceExercise = DataSourceExercise(context)
                exercise.exerciseObject = dataSourceExercise.getItem(exercise.exerciseId)
            }
        }

        return workoutList
    }

    override fun toString(): String {
        // The summary leaves out the macronutrient totals and exerciseList.
        return "TableFoodDiaryDay(objectId=$objectId, owner=$owner, createdAt=$createdAt, updatedAt=$updatedAt, startingDate=$date, status=$status, mealList=$mealList)"
    }

}
