/*
 * Stores calories and grams of protein, carbs and fat, plus each macro's whole-number share of the
 * total grams. The four-argument constructor derives those shares, while the no-argument one
 * leaves everything at zero.
 */
package com.ellelin.bodycal.main.models.LocalModels

class MacronutrientPercentages() {

    var proteinPercent = 0
    var carbPercent = 0
    var fatPercent = 0

    var calories = 0.0
    var proteinGrams = 0.0
    var carbGrams = 0.0
    var fatGrams = 0.0
    constructor(calories:Double, protein:Double, carbs:Double, fat:Double):this(){
        this.calories = calories
        this.proteinGrams = protein
        this.carbGrams = carbs
        this.fatGrams = fat
        computePercents()
    }

    // Runs after the secondary constructor assigns the gram values
    private fun computePercents() {
        val totalgrams = proteinGrams + carbGrams + fatGrams
        // Shares are truncated, so 1, 1 and 1 grams give 33 each, summing to 99. If all grams are
        // zero, each share is NaN and toInt() yields 0.
        proteinPercent = (proteinGrams/totalgrams*100).toInt()
        carbPercent = (carbGrams/totalgrams*100).toInt()
        fatPercent = (fatGrams/totalgrams*100).toInt()
    }

    /**
     * Adds toAdd into main and returns main itself, ignoring this instance. It does not recompute
     * main's percents.
     */
    fun addTogether(main:MacronutrientPercentages, toAdd:MacronutrientPercentages):MacronutrientPercentages{
        main.calories += toAdd.calories
        main.proteinGrams += toAdd.proteinGrams
        main.carbGrams += toAdd.carbGrams
        main.fatGrams += toAdd.fatGrams

        return main
    }
}
