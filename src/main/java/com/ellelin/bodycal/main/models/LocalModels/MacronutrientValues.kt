/*
 * Keeps running totals of energy, water, macronutrients, minerals and vitamins as Double fields
 * that all start at 0.0, so a new instance is an empty total. addFoodItem scales one diary food
 * item to a portion weight and adds it, while addMacroItem adds a set of totals that is already
 * scaled, field by field. Both methods write into their mainItem argument rather than into the
 * receiver and return that same object, so one accumulator can take food items and sub-totals in
 * any order. Nothing is ever reset or deduplicated, so adding the same item twice counts it twice.
 */
package com.ellelin.bodycal.main.models.LocalModels

class MacronutrientValues {

    /**
     * Each total is a non-null Double, so addMacroItem can add it directly; only the
     * FoodDiaryFoodItem values read by addFoodItem need null checks.
     */
    var energyKCal = 0.0

    var waterGram = 0.0

    var proteinGram = 0.0

    var lipidGram = 0.0

    var ashGram = 0.0

    var carbGram = 0.0

    var fiberGram = 0.0

    var sugarGram = 0.0

    var calciumMGram = 0.0

    var ironMGram = 0.0

    var magnesium_MGram = 0.0

    var phosphorus_MGram = 0.0

    /**
     * potassium and sodium carry no unit in their names, but both methods scale and sum them
     * exactly like the other fields.
     */
    var potassium = 0.0

    var sodium = 0.0

    var zinc_MGram = 0.0

    var copper_MGram = 0.0

    var maganese_MGram = 0.0

    var selenium_UGram = 0.0

    var vit_C_MGram = 0.0

    var thiamin_MGram = 0.0

    var riboflavin_MGram = 0.0

    var niacin_MGram = 0.0

    var pantothenic_acid_MGram = 0.0

    var vit_B6_MGram = 0.0

    var folate_Ugram = 0.0

    var folic_Acid_IGram = 0.0

    var food_Folate_Ugram = 0.0

    var choline_MGram = 0.0

    var vit_B12_Ugram = 0.0

    var vit_A_IU = 0.0

    var retinol_Gram = 0.0

    var alpha_Carot_UGram = 0.0

    var beta_Carot_UGram = 0.0

    var lycopene_UGram = 0.0

    var fat_Saturdate_Gram = 0.0

    var vit_D_IU = 0.0

    var fat_Polyunsaturated = 0.0

    var vit_E_MGram = 0.0

    var vit_D_Ugram = 0.0

    var fat_Monosaturdated_Gram = 0.0

    var vit_K_UGram = 0.0

    var cholesterol_MGram = 0.0

    /**
     * grams, grams_Other and fatTotalGram are not changed by addFoodItem or addMacroItem, so they
     * keep whatever value they were given directly.
     */
    var grams = 0.0

    var grams_Other = 0.0

    var fatTotalGram = 0.0



    // Food item values are per 100 g; each one is scaled to the given weight before being added
    fun addFoodItem(mainItem : MacronutrientValues, toAdd : FoodDiaryFoodItem, weight : Double): MacronutrientValues {

        // Only mainItem is written; the receiver's own fields are neither read nor changed, and
        // toAdd is only read. Because the same reference is returned, the caller sees the new
        // totals whether or not it uses the return value.
        if (toAdd.waterGram != null) {mainItem.waterGram += (toAdd.waterGram!!/100*weight)}

        // Worked example: energyKCal of 250 with a weight of 40 adds 250 / 100 * 40 = 100 kcal to
        // the total.
        if (toAdd.energyKCal != null) {mainItem.energyKCal += (toAdd.energyKCal!!/100*weight)}

        // A null field is skipped and leaves that total as it was, so a missing value acts like
        // zero instead of making the sum null or throwing.
        if (toAdd.proteinGram != null) {mainItem.proteinGram += (toAdd.proteinGram!!/100*weight)}

        // A weight of 0 adds nothing, and a negative weight subtracts from every field that is not
        // null. A NaN value in toAdd or in weight turns the matching total into NaN, and it stays
        // NaN through every later addition.
        if (toAdd.lipidGram != null) {mainItem.lipidGram += (toAdd.lipidGram!!/100*weight)}

        if (toAdd.ashGram != null) {mainItem.ashGram += (toAdd.ashGram!!/100*weight)}

        if (toAdd.carbGram != null) {mainItem.carbGram += (toAdd.carbGram!!/100*weight)}

        if (toAdd.fiberGram != null) {mainItem.fiberGram += (toAdd.fiberGram!!/100*weight)}

        if (toAdd.sugarGram != null) {mainItem.sugarGram += (toAdd.sugarGram!!/100*weight)}

        if (toAdd.calciumMGram != null) {mainItem.calciumMGram += (toAdd.calciumMGram!!/100*weight)}

        if (toAdd.ironMGram != null) {mainItem.ironMGram += (toAdd.ironMGram!!/100*weight)}

        if (toAdd.magnesium_MGram != null) {mainItem.magnesium_MGram += (toAdd.magnesium_MGram!!/100*weight)}

        if (toAdd.phosphorus_MGram != null) {mainItem.phosphorus_MGram += (toAdd.phosphorus_MGram!!/100*weight)}

        if (toAdd.zinc_MGram != null) {mainItem.zinc_MGram += (toAdd.zinc_MGram!!/100*weight)}

        if (toAdd.copper_MGram != null) {mainItem.copper_MGram += (toAdd.copper_MGram!!/100*weight)}

        if (toAdd.maganese_MGram != null) {mainItem.maganese_MGram += (toAdd.maganese_MGram!!/100*weight)}

        if (toAdd.selenium_UGram != null) {mainItem.selenium_UGram += (toAdd.selenium_UGram!!/100*weight)}

        if (toAdd.vit_C_MGram != null) {mainItem.vit_C_MGram += (toAdd.vit_C_MGram!!/100*weight)}

        if (toAdd.thiamin_MGram != null) {mainItem.thiamin_MGram += (toAdd.thiamin_MGram!!/100*weight)}

        if (toAdd.riboflavin_MGram != null) {mainItem.riboflavin_MGram += (toAdd.riboflavin_MGram!!/100*weight)}

        if (toAdd.niacin_MGram != null) {mainItem.niacin_MGram += (toAdd.niacin_MGram!!/100*weight)}

        if (toAdd.pantothenic_acid_MGram != null) {mainItem.pantothenic_acid_MGram += (toAdd.pantothenic_acid_MGram!!/100*weight)}

        if (toAdd.vit_B6_MGram != null) {mainItem.vit_B6_MGram += (toAdd.vit_B6_MGram!!/100*weight)}

        if (toAdd.folate_Ugram != null) {mainItem.folate_Ugram += (toAdd.folate_Ugram!!/100*weight)}

        if (toAdd.folic_Acid_IGram != null) {mainItem.folic_Acid_IGram += (toAdd.folic_Acid_IGram!!/100*weight)}

        if (toAdd.food_Folate_Ugram != null) {mainItem.food_Folate_Ugram += (toAdd.food_Folate_Ugram!!/100*weight)}

        if (toAdd.choline_MGram != null) {mainItem.choline_MGram += (toAdd.choline_MGram!!/100*weight)}

        if (toAdd.vit_B12_Ugram != null) {mainItem.vit_B12_Ugram += (toAdd.vit_B12_Ugram!!/100*weight)}

        if (toAdd.vit_A_IU != null) {mainItem.vit_A_IU += (toAdd.vit_A_IU!!/100*weight)}

        if (toAdd.retinol_Gram != null) {mainItem.retinol_Gram += (toAdd.retinol_Gram!!/100*weight)}

        if (toAdd.alpha_Carot_UGram != null) {mainItem.alpha_Carot_UGram += (toAdd.alpha_Carot_UGram!!/100*weight)}

        if (toAdd.beta_Carot_UGram != null) {mainItem.beta_Carot_UGram += (toAdd.beta_Carot_UGram!!/100*weight)}

        if (toAdd.lycopene_UGram != null) {mainItem.lycopene_UGram += (toAdd.lycopene_UGram!!/100*weight)}

        if (toAdd.fat_Saturdate_Gram != null) {mainItem.fat_Saturdate_Gram += (toAdd.fat_Saturdate_Gram!!/100*weight)}

        if (toAdd.vit_D_IU != null) {mainItem.vit_D_IU += (toAdd.vit_D_IU!!/100*weight)}

        if (toAdd.fat_Polyunsaturated != null) {mainItem.fat_Polyunsaturated += (toAdd.fat_Polyunsaturated!!/100*weight)}

        if (toAdd.vit_E_MGram != null) {mainItem.vit_E_MGram += (toAdd.vit_E_MGram!!/100*weight)}

        if (toAdd.vit_D_Ugram != null) {mainItem.vit_D_Ugram += (toAdd.vit_D_Ugram!!/100*weight)}

        if (toAdd.fat_Monosaturdated_Gram != null) {mainItem.fat_Monosaturdated_Gram += (toAdd.fat_Monosaturdated_Gram!!/100*weight)}

        if (toAdd.vit_K_UGram != null) {mainItem.vit_K_UGram += (toAdd.vit_K_UGram!!/100*weight)}

        // These lines come after the vitamins rather than in declaration order. Each statement
        // touches only its own field, so the order of statements does not change the result.
        if (toAdd.potassium != null) {mainItem.potassium += (toAdd.potassium!!/100*weight)}

        if (toAdd.sodium != null) {mainItem.sodium += (toAdd.sodium!!/100*weight)}

        if (toAdd.cholesterol_MGram != null) {mainItem.cholesterol_MGram += (toAdd.cholesterol_MGram!!/100*weight)}

        // Returning mainItem lets a caller chain several calls on one accumulator.
        return mainItem

    }

    /**
     * Adds each total of macroValuesToAdd to mainItem with no scaling, so macroValuesToAdd must
     * already hold amounts for the portion eaten. One example is a fresh instance filled by
     * addFoodItem.
     */
    fun addMacroItem(mainItem : MacronutrientValues, macroValuesToAdd : MacronutrientValues): MacronutrientValues {

        // If both arguments are the same object, every field doubles, because each line reads the
        // field before writing it back: a proteinGram of 30 becomes 60.
        mainItem.waterGram += macroValuesToAdd.waterGram

        // macroValuesToAdd is only read, so it can be added into several accumulators, or again
        // later, without being changed.
        mainItem.energyKCal += macroValuesToAdd.energyKCal

        mainItem.proteinGram += macroValuesToAdd.proteinGram

        mainItem.lipidGram += macroValuesToAdd.lipidGram

        mainItem.ashGram += macroValuesToAdd.ashGram

        mainItem.carbGram += macroValuesToAdd.carbGram

        mainItem.fiberGram += macroValuesToAdd.fiberGram

        mainItem.sugarGram += macroValuesToAdd.sugarGram

        mainItem.calciumMGram += macroValuesToAdd.calciumMGram

        mainItem.ironMGram += macroValuesToAdd.ironMGram

        mainItem.magnesium_MGram += macroValuesToAdd.magnesium_MGram

        mainItem.phosphorus_MGram += macroValuesToAdd.phosphorus_MGram

        mainItem.zinc_MGram += macroValuesToAdd.zinc_MGram

        mainItem.copper_MGram += macroValuesToAdd.copper_MGram

        mainItem.maganese_MGram += macroValuesToAdd.maganese_MGram

        mainItem.selenium_UGram += macroValuesToAdd.selenium_UGram

        mainItem.vit_C_MGram += macroValuesToAdd.vit_C_MGram

        mainItem.thiamin_MGram += macroValuesToAdd.thiamin_MGram

        mainItem.riboflavin_MGram += macroValuesToAdd.riboflavin_MGram

        mainItem.niacin_MGram += macroValuesToAdd.niacin_MGram

        mainItem.pantothenic_acid_MGram += macroValuesToAdd.pantothenic_acid_MGram

        mainItem.vit_B6_MGram += macroValuesToAdd.vit_B6_MGram

        mainItem.folate_Ugram += macroValuesToAdd.folate_Ugram

        mainItem.folic_Acid_IGram += macroValuesToAdd.folic_Acid_IGram

        mainItem.food_Folate_Ugram += macroValuesToAdd.food_Folate_Ugram

        mainItem.choline_MGram += macroValuesToAdd.choline_MGram

        mainItem.vit_B12_Ugram += macroValuesToAdd.vit_B12_Ugram

        mainItem.vit_A_IU += macroValuesToAdd.vit_A_IU

        mainItem.retinol_Gram += macroValuesToAdd.retinol_Gram

        mainItem.alpha_Carot_UGram += macroValuesToAdd.alpha_Carot_UGram

        mainItem.beta_Carot_UGram += macroValuesToAdd.beta_Carot_UGram

        mainItem.lycopene_UGram += macroValuesToAdd.lycopene_UGram

        // Values in the fat fields are summed on their own; nothing here derives or checks
        // fatTotalGram from them.
        mainItem.fat_Saturdate_Gram += macroValuesToAdd.fat_Saturdate_Gram

        mainItem.vit_D_IU += macroValuesToAdd.vit_D_IU

        mainItem.fat_Polyunsaturated += macroValuesToAdd.fat_Polyunsaturated

        mainItem.vit_E_MGram += macroValuesToAdd.vit_E_MGram

        mainItem.vit_D_Ugram += macroValuesToAdd.vit_D_Ugram

        mainItem.fat_Monosaturdated_Gram += macroValuesToAdd.fat_Monosaturdated_Gram

        mainItem.vit_K_UGram += macroValuesToAdd.vit_K_UGram

        mainItem.potassium += macroValuesToAdd.potassium

        mainItem.sodium += macroValuesToAdd.sodium

        // The statements run in a different order than in addFoodItem, but every line touches only
        // its own field, so both methods give the same totals.
        mainItem.cholesterol_MGram += macroValuesToAdd.cholesterol_MGram

        // Same reference as the mainItem argument, so the caller's accumulator already holds the
        // sums.
        return mainItem

    }



}
