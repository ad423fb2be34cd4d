/*
 * Records one food entry in a diary meal. After foodObject is assigned, populateNutrition scales
 * that food's nutrient values by quantity into nutritionData. Until then, nutritionData keeps its
 * default MacronutrientPercentages().
 */
package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

data class FoodDiaryUserItem(var objectId: String?,
                             var owner: String?,
                             var createdAt: DateTime?,
                             var updatedAt: DateTime?,
                             var date: DateTime,
                             var status: Int,
                             var foodItem: String,
                             var meal: String,
                             var quantity: Double,
                             var quantityType: String,
                             var quantityDescription: String) {


    /**
     * As a body property, it is left out of equals, hashCode and copy.
     */
    var foodObject : FoodDiaryFoodItem? = null

    var nutritionData = MacronutrientPercentages()




    /**
     * Does nothing when foodObject is null, so nutritionData keeps its previous value. Each
     * nutrient that is null counts as 0.0.
     */
    fun populateNutrition(){
        if(foodObject != null){
            var calories = 0.0
            var protein = 0.0
            var carbs = 0.0
            var fat = 0.0


                if (foodObject!!.energyKCal != null) {
                    // Divides by 100, then multiplies by quantity: energyKCal 250 with quantity 40
                    // gives 250/100*40 = 100.0.
                    calories = (foodObject!!.energyKCal!!/100 * quantity)
                }
                if (foodObject!!.proteinGram != null) {
                    protein = (foodObject!!.proteinGram!!/100 * quantity)
                }
                if (foodObject!!.carbGram != null) {
                    carbs = (foodObject!!.carbGram!!/100 * quantity)
                }
                // Fat is the sum of the three fat fields, each scaled by the same quantity rule.
                if (foodObject!!.fat_Monosaturdated_Gram != null) {
                    fat = (foodObject!!.fat_Monosaturdated_Gram!!/100 * quantity)
                }
                if (foodObject!!.fat_Polyunsaturated != null) {
                    fat += (foodObject!!.fat_Polyunsaturated!!/100 * quantity)
                }
                if (foodObject!!.fat_Saturdate_Gram != null) {
                    fat += (foodObject!!.fat_Saturdate_Gram!!/100 * quantity)
                }
                // Replaces the whole object rather than mutating the old one.
                nutritionData = MacronutrientPercentages(
                    calories,
                    protein,
                    carbs,
                    fat
                )

        }


    }





}
