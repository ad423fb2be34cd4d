/*
 * Builds one day's nutrition summary when the object is constructed. It derives goal amounts for
 * each nutrient from the user's goal and gender, sums the logged workouts, and turns the day's
 * intake into whole-number percentages of those goals. It also works out the calorie split between
 * carbs, fat and protein, and the calories left for the day. All of this runs in init in a fixed
 * order, and each populate method writes into the public mutable fields. The results are then read
 * from those fields or from the JVM-named accessors.
 */
package com.ellelin.bodycal.main.models.LocalModels

import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.utils.CalculationsNutrients
import com.ellelin.bodycal.main.utils.MeasurementConversions
import com.ellelin.bodycal.main.utils.ParseUtils
import com.ellelin.bodycal.main.utils.ifNotNull
import com.ellelin.bodycal.main.utils.ifNotNullDouble
import com.ellelin.bodycal.main.utils.twoDecimalPlaces

// Local models used to hold calculated results
class DayInformation(date: String,
                     currentUser: User,
                     goal: GoalMain,
                     dayMacroValues: MacronutrientValues,
                     listOfWorkouts: ArrayList<FoodDiaryUserExercise>){
    var dateString = date
    /**
     * Filled by populateOthers with the ParseUtils day name, then ", ", then the diary date, both
     * taken from dateString.
     */
    var userDateString : String = ""
    var user: User = currentUser
    var userGoal: GoalMain = goal
    /**
     * This holds the same object the caller passed in, not a copy, so when populateOthers rewrites
     * fatTotalGram the caller's object changes too.
     */
    var actualMacroValues: MacronutrientValues = dayMacroValues
    /**
     * Starts as a fresh MacronutrientValues and is filled only by populateGoalMacroValues. Any
     * field that method leaves unset keeps its constructed value, for example vit_B6_MGram when
     * user.DOB is null.
     */
    var goalMacroValues: MacronutrientValues =MacronutrientValues()
    var exerciseList: ArrayList<FoodDiaryUserExercise> = listOfWorkouts
    /**
     * Running sums that populateExerciseValues adds to with +=. Calling that method again after
     * init counts every workout a second time.
     */
    var actualExerciseMinutes: Double = 0f.toDouble()
    var actualExerciseCalories: Double = 0f.toDouble()
    var goalExerciseMinutes: Double = 0f.toDouble()
    var goalExerciseCalories: Double = 0f.toDouble()
    /**
     * Each percent field is the actual amount times 100 over the goal, cut to an Int by toInt. For
     * example, 1999 against a 2000 goal gives 99, not 100.
     */
    var percentEnergyKCal: Int = 0
    var percentProtein: Int = 0
    var percentCarb: Int = 0
    var percentFiber: Int = 0
    var percentSugar: Int = 0
    var percentCalcium: Int = 0
    var percentIron: Int = 0
    var percentMagnesium: Int = 0
    var percentPhosphorus: Int = 0
    var percentPotassium: Int = 0
    var percentSodium: Int = 0
    var percentZinc: Int = 0
    var percentCopper: Int = 0
    var percentMaganese: Int = 0
    var percentSelenium: Int = 0
    var percentVit_C: Int = 0
    var percentThiamin: Int = 0
    var percentRiboflavin: Int = 0
    var percentNiacin: Int = 0
    var percentPantothenic: Int = 0
    var percentVit_B6: Int = 0
    var percentFolate: Int = 0
    var percentFood_Folate: Int = 0
    var percentCholine: Int = 0
    var percentVit_B12: Int = 0
    var percentVit_A: Int = 0
    var percentAlpha_Carot: Int = 0
    var percentBeta_Carot: Int = 0
    var percentFat_Saturdate: Int = 0
    var percentVit_D_IU: Int = 0
    var percentFat_Polyunsaturated: Int = 0
    var percentVit_E: Int = 0
    var percentVit_D_Ugram: Int = 0
    var percentFat_Monosaturdated: Int = 0
    var percentVit_K: Int = 0
    var percentCholesterol: Int = 0
    var percentFatTotal: Int = 0
    /**
     * Each macro's share of the day's macro calories, counting carbs and protein at 4 kcal per
     * gram and fat at 9. Because each share is truncated, the three can add up to less than 100.
     */
    var percentOfDailyTotalCarbs: Int = 0
    var percentOfDailyTotalFats: Int = 0
    var percentOfDailyTotalProtein: Int = 0
    /**
     * Set twice during init: once in populateOthers and again at the end of init when goal
     * macronutrients exist. The second value is the one that stands.
     */
    var caloriesRemaining: Int = 0

    // Java-style accessors for the callers that use them; the JVM names keep them apart from the
    // property accessors.
    @JvmName("callGetUserDateString") fun getUserDateString() = userDateString
    @JvmName("callGetPercentEnergyKCal") fun getPercentEnergyKCal() = percentEnergyKCal
    @JvmName("callGetCaloriesRemaining") fun getCaloriesRemaining() = caloriesRemaining
    @JvmName("callGetActualMacroValues") fun getActualMacroValues() = actualMacroValues

    /**
     * The order matters. populateOthers must fill actualMacroValues.fatTotalGram before
     * populatePercentValues reads it. Goal values must exist before the percentages divide by
     * them, and exercise calories must be summed before the final caloriesRemaining.
     */
    init{
        populateOthers()
        populateGoalMacroValues()
        populateExerciseValues()
        populatePercentValues()
        // Uses the raw goal calories, not the rounded goalMacroValues copy, plus the calories
        // burnt. For example, a 2000 goal with 1800 eaten and 300 burnt gives 500.
        ifNotNull(userGoal.goalMacronutrients) {
            caloriesRemaining = (it.calories - actualMacroValues.energyKCal + actualExerciseCalories).toInt()
        }
    }

    fun populateGoalMacroValues(){
       // The block receives the goal macronutrients and the user's gender. Protein and carbs turn
       // a percentage of goal calories into grams at 4 kcal per gram: 2000 kcal at 30% protein is
       // 600 kcal, which gives 150 g. The other goals come from CalculationsNutrients, keyed by
       // gender, by calories, or by nothing.
       ifNotNullDouble(userGoal.goalMacronutrients, user.gender) {goalMacronutrients, userGender ->
            goalMacroValues.energyKCal  = twoDecimalPlaces(goalMacronutrients.calories.toDouble())
            goalMacroValues.proteinGram = twoDecimalPlaces(((goalMacronutrients.calories * goalMacronutrients.protein) / 100f).toDouble() / 4)
            goalMacroValues.carbGram = twoDecimalPlaces(((goalMacronutrients.calories * goalMacronutrients.carbs) / 100f).toDouble() / 4)
            goalMacroValues.fiberGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedFibreFromCalories(userGender))
            goalMacroValues.sugarGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedSugarFromCalories(goalMacronutrients.calories))
            goalMacroValues.calciumMGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedCalcium())
            goalMacroValues.ironMGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedIron(userGender))
            goalMacroValues.magnesium_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedMagnesium(userGender))
            goalMacroValues.phosphorus_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedPhosphorus())
            goalMacroValues.zinc_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedZinc())
            goalMacroValues.copper_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedCopper())
            goalMacroValues.maganese_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedMaganese(userGender))
            goalMacroValues.selenium_UGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedSelenium())
            goalMacroValues.vit_C_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedVitC())
            goalMacroValues.thiamin_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedThiamin())
            goalMacroValues.riboflavin_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedRiboflavin(userGender))
            goalMacroValues.niacin_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedNiacin())
            goalMacroValues.pantothenic_acid_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedPantoAcid())
            // The vitamin B6 goal depends on the date of birth. When DOB is null this assignment
            // is skipped and the field keeps its earlier value.
            user.DOB?.let {
                goalMacroValues.vit_B6_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedVitB6(it))
            }
            goalMacroValues.folate_Ugram = twoDecimalPlaces(CalculationsNutrients.getRecommendedFolate(userGender))
            // The goal folate and the goal food folate get the same recommended amount.
            goalMacroValues.food_Folate_Ugram = twoDecimalPlaces(CalculationsNutrients.getRecommendedFolate(userGender))
            goalMacroValues.choline_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedCholine(userGender))
            goalMacroValues.vit_B12_Ugram = twoDecimalPlaces(CalculationsNutrients.getRecommendedVitB12())
            goalMacroValues.vit_A_IU = twoDecimalPlaces(CalculationsNutrients.getRecommendedVitA())
            goalMacroValues.alpha_Carot_UGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedAlphaCarotene())
            goalMacroValues.beta_Carot_UGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedBetaCarotene())
            goalMacroValues.fat_Saturdate_Gram = twoDecimalPlaces(CalculationsNutrients.getRecommendedSatFatFromCalories(goalMacronutrients.calories))
            goalMacroValues.vit_D_IU = twoDecimalPlaces(CalculationsNutrients.getRecommendedVitD())
            // The monounsaturated goal below uses this same calorie-based call, so both goals are
            // equal.
            goalMacroValues.fat_Polyunsaturated = twoDecimalPlaces(CalculationsNutrients.getRecommendedMonoOrPolyFromCalories(goalMacronutrients.calories))
            goalMacroValues.vit_E_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedVitE())
            // 1 µg of vitamin D is 40 IU
            goalMacroValues.vit_D_Ugram = twoDecimalPlaces(CalculationsNutrients.getRecommendedVitD() / 40)
            goalMacroValues.fat_Monosaturdated_Gram = twoDecimalPlaces(CalculationsNutrients.getRecommendedMonoOrPolyFromCalories(goalMacronutrients.calories))
            // The goal's current weight is converted from pounds to kilograms before the vitamin K
            // recommendation is taken.
            goalMacroValues.vit_K_UGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedVitK(MeasurementConversions.convertLBtoKG(userGoal.currentWeight)))
            goalMacroValues.potassium = twoDecimalPlaces(CalculationsNutrients.getRecommendedPotassium())
            goalMacroValues.cholesterol_MGram = twoDecimalPlaces(CalculationsNutrients.getRecommendedCholesterol())
            goalMacroValues.sodium = twoDecimalPlaces(CalculationsNutrients.getRecommendedSodium())
            // Fat uses 9 kcal per gram: 2000 kcal at 30% fat is 600 kcal, which gives 66.67 g.
            goalMacroValues.fatTotalGram = twoDecimalPlaces(((goalMacronutrients.calories * goalMacronutrients.fat) / 100f).toDouble() / 9)
        }
    }

    fun populateExerciseValues(){
        // Copies the goal's exercise calories, then sums minutes and calories burnt over every
        // logged workout. An empty list leaves both sums at 0.
        ifNotNull(userGoal) {
            goalExerciseCalories = it.goalExericseCalories.toDouble()
        }
        for (exercise: FoodDiaryUserExercise in exerciseList){
            actualExerciseMinutes += exercise.minutes
            actualExerciseCalories += exercise.caloriesBurnt
        }
    }

    fun populatePercentValues(){
        // The 100f literal makes every division here floating point. A goal of 0 therefore gives
        // infinity or NaN instead of an exception, and toInt turns a positive infinity into
        // Int.MAX_VALUE and NaN (0 over 0) into 0.
        percentEnergyKCal = ((actualMacroValues.energyKCal * 100f) / goalMacroValues.energyKCal).toInt()
        percentProtein = ((actualMacroValues.proteinGram * 100f) / goalMacroValues.proteinGram).toInt()
        percentCarb = ((actualMacroValues.carbGram * 100f) / goalMacroValues.carbGram).toInt()
        percentFiber = ((actualMacroValues.fiberGram * 100f) / goalMacroValues.fiberGram).toInt()
        percentSugar = ((actualMacroValues.sugarGram * 100f) / goalMacroValues.sugarGram).toInt()
        percentCalcium = ((actualMacroValues.calciumMGram * 100f) / goalMacroValues.calciumMGram).toInt()
        percentIron = ((actualMacroValues.ironMGram * 100f) / goalMacroValues.ironMGram).toInt()
        percentMagnesium = ((actualMacroValues.magnesium_MGram * 100f) / goalMacroValues.magnesium_MGram).toInt()
        percentPhosphorus = ((actualMacroValues.phosphorus_MGram * 100f) / goalMacroValues.phosphorus_MGram).toInt()
        percentZinc = ((actualMacroValues.zinc_MGram * 100f) / goalMacroValues.zinc_MGram).toInt()
        percentCopper = ((actualMacroValues.copper_MGram * 100f) / goalMacroValues.copper_MGram).toInt()
        percentMaganese = ((actualMacroValues.maganese_MGram * 100f) / goalMacroValues.maganese_MGram).toInt()
        percentSelenium = ((actualMacroValues.selenium_UGram * 100f) / goalMacroValues.selenium_UGram).toInt()
        percentVit_C = ((actualMacroValues.vit_C_MGram * 100f) / goalMacroValues.vit_C_MGram).toInt()
        percentThiamin = ((actualMacroValues.thiamin_MGram * 100f) / goalMacroValues.thiamin_MGram).toInt()
        percentRiboflavin = ((actualMacroValues.riboflavin_MGram * 100f) / goalMacroValues.riboflavin_MGram).toInt()
        percentNiacin = ((actualMacroValues.niacin_MGram * 100f) / goalMacroValues.niacin_MGram).toInt()
        percentPantothenic = ((actualMacroValues.pantothenic_acid_MGram * 100f) / goalMacroValues.pantothenic_acid_MGram).toInt()
        percentVit_B6 = ((actualMacroValues.vit_B6_MGram * 100f) / goalMacroValues.vit_B6_MGram).toInt()
        // Divides by the goal food folate, which holds the same amount as the goal folate.
        percentFolate = ((actualMacroValues.folate_Ugram * 100f) / goalMacroValues.food_Folate_Ugram).toInt()
        percentFood_Folate = ((actualMacroValues.food_Folate_Ugram * 100f) / goalMacroValues.food_Folate_Ugram).toInt()
        percentCholine = ((actualMacroValues.choline_MGram * 100f) / goalMacroValues.choline_MGram).toInt()
        percentVit_B12 = ((actualMacroValues.vit_B12_Ugram * 100f) / goalMacroValues.vit_B12_Ugram).toInt()
        percentVit_A= ((actualMacroValues.vit_A_IU * 100f) / goalMacroValues.vit_A_IU).toInt()
        percentAlpha_Carot= ((actualMacroValues.alpha_Carot_UGram * 100f) / goalMacroValues.alpha_Carot_UGram).toInt()
        percentBeta_Carot= ((actualMacroValues.beta_Carot_UGram * 100f) / goalMacroValues.beta_Carot_UGram).toInt()
        percentFat_Saturdate= ((actualMacroValues.fat_Saturdate_Gram * 100f) / goalMacroValues.fat_Saturdate_Gram).toInt()
        percentVit_D_IU= ((actualMacroValues.vit_D_IU * 100f) / goalMacroValues.vit_D_IU).toInt()
        percentFat_Polyunsaturated= ((actualMacroValues.fat_Polyunsaturated * 100f) / goalMacroValues.fat_Polyunsaturated).toInt()
        percentVit_E= ((actualMacroValues.vit_E_MGram * 100f) / goalMacroValues.vit_E_MGram).toInt()
        percentVit_D_Ugram= ((actualMacroValues.vit_D_Ugram * 100f) / goalMacroValues.vit_D_Ugram).toInt()
        percentFat_Monosaturdated= ((actualMacroValues.fat_Monosaturdated_Gram * 100f) / goalMacroValues.fat_Monosaturdated_Gram).toInt()
        percentVit_K= ((actualMacroValues.vit_K_UGram * 100f) / goalMacroValues.vit_K_UGram).toInt()
        percentPotassium = ((actualMacroValues.potassium * 100f) / goalMacroValues.potassium).toInt()
        percentCholesterol= ((actualMacroValues.cholesterol_MGram * 100f) / goalMacroValues.cholesterol_MGram).toInt()
        percentSodium = ((actualMacroValues.sodium * 100f) / goalMacroValues.sodium).toInt()
        percentFatTotal= ((actualMacroValues.fatTotalGram * 100f) / goalMacroValues.fatTotalGram).toInt()
        // For example, 200 g carbs, 50 g fat and 100 g protein give 800 + 450 + 400 = 1650 kcal.
        // That yields 48, 27 and 24 percent, which add up to 99. With nothing logged the total is
        // 0, each 0/0 is NaN, and each share becomes 0.
        val totalFromMacros: Double = actualMacroValues.carbGram * 4 + actualMacroValues.fatTotalGram * 9 + actualMacroValues.proteinGram * 4
        percentOfDailyTotalCarbs = ((actualMacroValues.carbGram * 4 * 100f)/totalFromMacros).toInt()
        percentOfDailyTotalFats = ((actualMacroValues.fatTotalGram * 9 * 100f)/totalFromMacros).toInt()
        percentOfDailyTotalProtein = ((actualMacroValues.proteinGram * 4 * 100f)/totalFromMacros).toInt()
    }

    fun populateOthers(){
        // Total fat is rebuilt from its three parts, overwriting any total already stored in
        // actualMacroValues. This must run before populatePercentValues, which reads fatTotalGram
        // for both the fat percentage and the macro split.
        actualMacroValues.fatTotalGram = actualMacroValues.fat_Monosaturdated_Gram + actualMacroValues.fat_Polyunsaturated + actualMacroValues.fat_Saturdate_Gram
        // Produces the day name, a comma and space, then the diary date, both parsed from the same
        // dateString.
        userDateString = ParseUtils.getDayFromDate(dateString) + ", " + ParseUtils.getDiaryDateFromDate(dateString)
        // At this point populateGoalMacroValues and populateExerciseValues have not run yet. This
        // uses goalMacroValues.energyKCal as constructed and an actualExerciseCalories of 0, and
        // init replaces the result when goal macronutrients exist.
        caloriesRemaining = (goalMacroValues.energyKCal - actualMacroValues.energyKCal + actualExerciseCalories).toInt()
    }
}
