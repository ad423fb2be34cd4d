/*
 * Holds one meal within a diary day, together with its food items and the macronutrient totals
 * built from them. The day field holds the owning day's id, which toString labels dayId.
 */
package com.ellelin.bodycal.main.models.LocalModels

import java.util.ArrayList

import org.joda.time.DateTime

data class FoodDiaryMeal (var objectId: String, var owner: String?,
                         var createdAt:  DateTime?, var updatedAt: DateTime?,
                         var date:  DateTime, var name: String, var day: String,
                         var status: Int) {
    var macronutrientPercentages: MacronutrientPercentages = MacronutrientPercentages()
    var macronutrientValues: MacronutrientValues = MacronutrientValues()
    var foodItemList: ArrayList<FoodDiaryUserItem> = arrayListOf()

    /**
     * Adds every item's nutritionData into the percentage total. It also adds the item's
     * foodObject, with its quantity, into the value total. An item whose foodObject is null counts
     * toward percentages only, and an empty list leaves both totals unchanged.
     */
    fun populateNutrition() {
        for (foodItem in foodItemList) {
            macronutrientPercentages = macronutrientPercentages.addTogether(macronutrientPercentages, foodItem.nutritionData)
            foodItem.foodObject?.let { macronutrientValues = macronutrientValues.addFoodItem(macronutrientValues, it, foodItem.quantity) }
        }
    }

    override fun toString(): String {
        return "TableFoodDiaryMeal(name='$name', objectId=$objectId, owner=$owner, createdAt=$createdAt, updatedAt=$updatedAt, startingDate=$date, dayId='$day', status=$status, foodItemList=$foodItemList)"
    }
}
