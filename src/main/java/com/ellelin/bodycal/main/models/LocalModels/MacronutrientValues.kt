package com.ellelin.bodycal.main.models.LocalModels

/**
 * Running nutrient totals. Every field starts at 0.0, so a new instance is an empty total that the
 * add methods can build on.
 */
class MacronutrientValues {

    var EnergyKCal = 0.0

    var WaterGram = 0.0

    var ProteinGram = 0.0

    var LipidGram = 0.0

    var AshGram = 0.0

    var CarbGram = 0.0

    var FiberGram = 0.0

    var SugarGram = 0.0

    var CalciumMGram = 0.0

    var IronMGram = 0.0

    var Magnesium_MGram = 0.0

    var Phosphorus_MGram = 0.0

    var Potassium = 0.0

    var Sodium = 0.0

    var Zinc_MGram = 0.0

    var Copper_MGram = 0.0

    var Maganese_MGram = 0.0

    var Selenium_UGram = 0.0

    var Vit_C_MGram = 0.0

    var Thiamin_MGram = 0.0

    var Riboflavin_MGram = 0.0

    var Niacin_MGram = 0.0

    var Pantothenic_acid_MGram = 0.0

    var Vit_B6_MGram = 0.0

    var Folate_Ugram = 0.0

    var Folic_Acid_IGram = 0.0

    var Food_Folate_Ugram = 0.0

    var Choline_MGram = 0.0

    var Vit_B12_Ugram = 0.0

    var Vit_A_IU = 0.0

    var Retinol_Gram = 0.0

    var Alpha_Carot_UGram = 0.0

    var Beta_Carot_UGram = 0.0

    var Lycopene_UGram = 0.0

    var Fat_Saturdate_Gram = 0.0

    var Vit_D_IU = 0.0

    var Fat_Polyunsaturated = 0.0

    var Vit_E_MGram = 0.0

    var Vit_D_Ugram = 0.0

    var Fat_Monosaturdated_Gram = 0.0

    var Vit_K_UGram = 0.0

    var Cholesterol_MGram = 0.0

    /**
     * Grams, Grams_Other and FatTotalGram are not changed by addFoodItem or addMacroItem, so they
     * keep whatever value they were given directly.
     */
    var Grams = 0.0

    var Grams_Other = 0.0

    var FatTotalGram = 0.0



    // Food item values are per 100 g; each one is scaled to the given weight before being added
    fun addFoodItem(mainItem : MacronutrientValues, toAdd : FoodDiaryFoodItem, weight : Double): MacronutrientValues {

        // A null value on the food item is skipped, so that nutrient adds nothing to the total.
        // For example, 250 kcal per 100 g at a weight of 40 adds 250 / 100 * 40 = 100 kcal. A
        // weight of 0 adds nothing, and a negative weight lowers the totals.
        if (toAdd.waterGram != null) {mainItem.WaterGram += (toAdd.waterGram!!/100*weight)}

        if (toAdd.energyKCal != null) {mainItem.EnergyKCal += (toAdd.energyKCal!!/100*weight)}

        if (toAdd.proteinGram != null) {mainItem.ProteinGram += (toAdd.proteinGram!!/100*weight)}

        if (toAdd.lipidGram != null) {mainItem.LipidGram += (toAdd.lipidGram!!/100*weight)}

        if (toAdd.ashGram != null) {mainItem.AshGram += (toAdd.ashGram!!/100*weight)}

        if (toAdd.carbGram != null) {mainItem.CarbGram += (toAdd.carbGram!!/100*weight)}

        if (toAdd.fiberGram != null) {mainItem.FiberGram += (toAdd.fiberGram!!/100*weight)}

        if (toAdd.sugarGram != null) {mainItem.SugarGram += (toAdd.sugarGram!!/100*weight)}

        if (toAdd.calciumMGram != null) {mainItem.CalciumMGram += (toAdd.calciumMGram!!/100*weight)}

        if (toAdd.ironMGram != null) {mainItem.IronMGram += (toAdd.ironMGram!!/100*weight)}

        if (toAdd.magnesium_MGram != null) {mainItem.Magnesium_MGram += (toAdd.magnesium_MGram!!/100*weight)}

        if (toAdd.phosphorus_MGram != null) {mainItem.Phosphorus_MGram += (toAdd.phosphorus_MGram!!/100*weight)}

        if (toAdd.zinc_MGram != null) {mainItem.Zinc_MGram += (toAdd.zinc_MGram!!/100*weight)}

        if (toAdd.copper_MGram != null) {mainItem.Copper_MGram += (toAdd.copper_MGram!!/100*weight)}

        if (toAdd.maganese_MGram != null) {mainItem.Maganese_MGram += (toAdd.maganese_MGram!!/100*weight)}

        if (toAdd.selenium_UGram != null) {mainItem.Selenium_UGram += (toAdd.selenium_UGram!!/100*weight)}

        if (toAdd.vit_C_MGram != null) {mainItem.Vit_C_MGram += (toAdd.vit_C_MGram!!/100*weight)}

        if (toAdd.thiamin_MGram != null) {mainItem.Thiamin_MGram += (toAdd.thiamin_MGram!!/100*weight)}

        if (toAdd.riboflavin_MGram != null) {mainItem.Riboflavin_MGram += (toAdd.riboflavin_MGram!!/100*weight)}

        if (toAdd.niacin_MGram != null) {mainItem.Niacin_MGram += (toAdd.niacin_MGram!!/100*weight)}

        if (toAdd.pantothenic_acid_MGram != null) {mainItem.Pantothenic_acid_MGram += (toAdd.pantothenic_acid_MGram!!/100*weight)}

        if (toAdd.vit_B6_MGram != null) {mainItem.Vit_B6_MGram += (toAdd.vit_B6_MGram!!/100*weight)}

        if (toAdd.folate_Ugram != null) {mainItem.Folate_Ugram += (toAdd.folate_Ugram!!/100*weight)}

        if (toAdd.folic_Acid_IGram != null) {mainItem.Folic_Acid_IGram += (toAdd.folic_Acid_IGram!!/100*weight)}

        if (toAdd.food_Folate_Ugram != null) {mainItem.Food_Folate_Ugram += (toAdd.food_Folate_Ugram!!/100*weight)}

        if (toAdd.choline_MGram != null) {mainItem.Choline_MGram += (toAdd.choline_MGram!!/100*weight)}

        if (toAdd.vit_B12_Ugram != null) {mainItem.Vit_B12_Ugram += (toAdd.vit_B12_Ugram!!/100*weight)}

        if (toAdd.vit_A_IU != null) {mainItem.Vit_A_IU += (toAdd.vit_A_IU!!/100*weight)}

        if (toAdd.retinol_Gram != null) {mainItem.Retinol_Gram += (toAdd.retinol_Gram!!/100*weight)}

        if (toAdd.alpha_Carot_UGram != null) {mainItem.Alpha_Carot_UGram += (toAdd.alpha_Carot_UGram!!/100*weight)}

        if (toAdd.beta_Carot_UGram != null) {mainItem.Beta_Carot_UGram += (toAdd.beta_Carot_UGram!!/100*weight)}

        if (toAdd.lycopene_UGram != null) {mainItem.Lycopene_UGram += (toAdd.lycopene_UGram!!/100*weight)}

        if (toAdd.fat_Saturdate_Gram != null) {mainItem.Fat_Saturdate_Gram += (toAdd.fat_Saturdate_Gram!!/100*weight)}

        if (toAdd.vit_D_IU != null) {mainItem.Vit_D_IU += (toAdd.vit_D_IU!!/100*weight)}

        if (toAdd.fat_Polyunsaturated != null) {mainItem.Fat_Polyunsaturated += (toAdd.fat_Polyunsaturated!!/100*weight)}

        if (toAdd.vit_E_MGram != null) {mainItem.Vit_E_MGram += (toAdd.vit_E_MGram!!/100*weight)}

        if (toAdd.vit_D_Ugram != null) {mainItem.Vit_D_Ugram += (toAdd.vit_D_Ugram!!/100*weight)}

        if (toAdd.fat_Monosaturdated_Gram != null) {mainItem.Fat_Monosaturdated_Gram += (toAdd.fat_Monosaturdated_Gram!!/100*weight)}

        if (toAdd.vit_K_UGram != null) {mainItem.Vit_K_UGram += (toAdd.vit_K_UGram!!/100*weight)}

        if (toAdd.potassium != null) {mainItem.Potassium += (toAdd.potassium!!/100*weight)}

        if (toAdd.sodium != null) {mainItem.Sodium += (toAdd.sodium!!/100*weight)}

        if (toAdd.cholesterol_MGram != null) {mainItem.Cholesterol_MGram += (toAdd.cholesterol_MGram!!/100*weight)}

        // This is the same mainItem object that was passed in, now changed in place. Callers
        // holding that reference already see the new totals. Neither method reads or writes the
        // instance it is called on.
        return mainItem

    }

    /**
     * Adds each summed field of macroValuesToAdd to mainItem without scaling, because these values
     * are already totals for a weight and not per 100 g. It changes mainItem in place and returns
     * it, and macroValuesToAdd is left as it was.
     */
    fun addMacroItem(mainItem : MacronutrientValues, macroValuesToAdd : MacronutrientValues): MacronutrientValues {

        // This method sums the same fields as addFoodItem. A nutrient added to one method has to
        // be added to the other too, or totals built up through addMacroItem will leave it out.
        mainItem.WaterGram += macroValuesToAdd.WaterGram

        mainItem.EnergyKCal += macroValuesToAdd.EnergyKCal

        mainItem.ProteinGram += macroValuesToAdd.ProteinGram

        mainItem.LipidGram += macroValuesToAdd.LipidGram

        mainItem.AshGram += macroValuesToAdd.AshGram

        mainItem.CarbGram += macroValuesToAdd.CarbGram

        mainItem.FiberGram += macroValuesToAdd.FiberGram

        mainItem.SugarGram += macroValuesToAdd.SugarGram

        mainItem.CalciumMGram += macroValuesToAdd.CalciumMGram

        mainItem.IronMGram += macroValuesToAdd.IronMGram

        mainItem.Magnesium_MGram += macroValuesToAdd.Magnesium_MGram

        mainItem.Phosphorus_MGram += macroValuesToAdd.Phosphorus_MGram

        mainItem.Zinc_MGram += macroValuesToAdd.Zinc_MGram

        mainItem.Copper_MGram += macroValuesToAdd.Copper_MGram

        mainItem.Maganese_MGram += macroValuesToAdd.Maganese_MGram

        mainItem.Selenium_UGram += macroValuesToAdd.Selenium_UGram

        mainItem.Vit_C_MGram += macroValuesToAdd.Vit_C_MGram

        mainItem.Thiamin_MGram += macroValuesToAdd.Thiamin_MGram

        mainItem.Riboflavin_MGram += macroValuesToAdd.Riboflavin_MGram

        mainItem.Niacin_MGram += macroValuesToAdd.Niacin_MGram

        mainItem.Pantothenic_acid_MGram += macroValuesToAdd.Pantothenic_acid_MGram

        mainItem.Vit_B6_MGram += macroValuesToAdd.Vit_B6_MGram

        mainItem.Folate_Ugram += macroValuesToAdd.Folate_Ugram

        mainItem.Folic_Acid_IGram += macroValuesToAdd.Folic_Acid_IGram

        mainItem.Food_Folate_Ugram += macroValuesToAdd.Food_Folate_Ugram

        mainItem.Choline_MGram += macroValuesToAdd.Choline_MGram

        mainItem.Vit_B12_Ugram += macroValuesToAdd.Vit_B12_Ugram

        mainItem.Vit_A_IU += macroValuesToAdd.Vit_A_IU

        mainItem.Retinol_Gram += macroValuesToAdd.Retinol_Gram

        mainItem.Alpha_Carot_UGram += macroValuesToAdd.Alpha_Carot_UGram

        mainItem.Beta_Carot_UGram += macroValuesToAdd.Beta_Carot_UGram

        mainItem.Lycopene_UGram += macroValuesToAdd.Lycopene_UGram

        mainItem.Fat_Saturdate_Gram += macroValuesToAdd.Fat_Saturdate_Gram

        mainItem.Vit_D_IU += macroValuesToAdd.Vit_D_IU

        mainItem.Fat_Polyunsaturated += macroValuesToAdd.Fat_Polyunsaturated

        mainItem.Vit_E_MGram += macroValuesToAdd.Vit_E_MGram

        mainItem.Vit_D_Ugram += macroValuesToAdd.Vit_D_Ugram

        mainItem.Fat_Monosaturdated_Gram += macroValuesToAdd.Fat_Monosaturdated_Gram

        mainItem.Vit_K_UGram += macroValuesToAdd.Vit_K_UGram

        mainItem.Potassium += macroValuesToAdd.Potassium

        mainItem.Sodium += macroValuesToAdd.Sodium

        mainItem.Cholesterol_MGram += macroValuesToAdd.Cholesterol_MGram

        // Returning mainItem lets calls be chained or folded, for example
        // list.fold(MacronutrientValues()) { acc, v -> acc.addMacroItem(acc, v) }, where the seed
        // object itself gathers the result.
        return mainItem

    }



}
