package com.ellelin.bodycal.main.utils

import kotlin.math.exp
import kotlin.math.log10
import kotlin.math.pow

/**
 *
 * Class contains various functions to calculate things related to the User's body.
 *
 */

object CalculationsBody {

    /**
     * formula 1, 2 or 3 and gender 0 or 1 select the equation; any other formula, or gender with
     * formula 1 or 2, leaves zeros. Returns [BMR, TDEE, lean body mass in whole kg].
     */
    fun getTDEE(formula: Int, gender: Int, weightLB:Double, heightCM: Double,
                age: Int, activityLevel: Double, bodyFatPercent: Double)
                : Array<Int>{
        // BMR is truncated to Int before the activity multiplier, so TDEE is computed from the
        // truncated value.
        var BMR: Int = 0
        var TDEE: Int = 0
        var LeanBodyMass: Double = 0.0
        when (formula){
            // Mifflin-St Jeor Formula
            1 -> {
                when (gender){
                    0 ->{
                        // Example for 70 kg after conversion, 170 cm, age 30: 700 + 1062.5 - 150 -
                        // 161 = 1451.
                        BMR = (10 * MeasurementConversions.convertLBtoKG(weightLB) +
                                6.25 * heightCM - age * 5 -161).toInt()
                        TDEE = (BMR * activityLevel).toInt()
                    }
                    1->{
                        // Differs from gender 0 only in the constant: same 70 kg, 170 cm, age 30
                        // gives 1617.
                        BMR = (10 * MeasurementConversions.convertLBtoKG(weightLB) +
                                6.25 * heightCM - age * 5 +5).toInt()
                        TDEE = (BMR * activityLevel).toInt()

                    }
                }
            }
            // Harris-Benedict Formula
            2 -> {
                when (gender){
                    0->{
                        BMR = (655.1 + (9.563 *
                                MeasurementConversions.convertLBtoKG(weightLB)) +
                                (1.850 * heightCM) - (4.676 * age)).toInt()
                        TDEE = (BMR * activityLevel).toInt()
                    }
                    1->{
                        BMR = (66.5 + (13.75 *
                                MeasurementConversions.convertLBtoKG(weightLB)) +
                                (5.003 * heightCM) - (6.775 * age)).toInt()
                        TDEE = (BMR* activityLevel).toInt()
                    }
                }
            }
            // Katch-McArdle
            3 -> {
                // bodyFatPercent is on a 0..100 scale; gender is not used here. Example 80 kg at
                // 20 percent gives 64 kg, and BMR 370 + 21.6 * 64 = 1752.
                LeanBodyMass = (MeasurementConversions.convertLBtoKG(weightLB) * (100-bodyFatPercent)/100)
                BMR =(370 + (21.6 * LeanBodyMass)).toInt()
                TDEE = (BMR * activityLevel).toInt()
            }
        }
        // Lean body mass is 0 for formulas 1 and 2 and is truncated to whole kg.
        return arrayOf(BMR, TDEE, LeanBodyMass.toInt())
    }

    /**
     * Calculates and returns the final calorie goal of the user for a chosen percentage goal
     *
     * @param weeks Number of weeks user wants to achieve goal in
     * @param percent Percentage goal to lose/gain calories daily as percent of maintenance cals
     * @param currentCals Current maintenance calorie total  (Baseline)
     * @param activityCalories Current calories burnt to activity (to be incremented onto final goal)
     */
    fun calorieGoal(weeks: Int, percent: Int, currentCals: Int, activityCalories: Int): Int {
        var percentage = percent
        var minus = false
        var totalLess = 0

        if (percent < 0) {
            percentage = Math.abs(percentage)
            minus = true
        }

        // The range 0 until weeks runs weeks times; weeks 0 or a negative weeks makes no pass
        // and returns 0.
        for (i in 0 until weeks){
                // The percentage is taken in floating point, truncated toward zero, then
                // multiplied by 7; 2000 at 10 percent gives 200 * 7 = 1400.
                totalLess += (currentCals * percentage / 100.0f).toInt() * 7
                // activityCalories is added once per pass, not once per day.
                totalLess += activityCalories
        }

        // The sign is applied after summing, so a negative percent also flips the activity
        // calories. Example weeks 1, percent -10, currentCals 2000, activity 300: one pass of
        // 1400 + 300 gives 1700, returned as -1700.
        if (minus){
            // Subtracting twice the value negates it.
            totalLess -= (totalLess * 2)
        }

        return totalLess
    }

    /**
     * Calculates the amount of calories you need to reduce your daily calorie intake to achieve
     * inputted percentage goal.
     *
     * @param percent Percentage goal to lose/gain calories daily as percent of maintenance cals
     * @param currentCals Current maintenance calorie total  (Baseline)
     */
    fun caloriesReducedDaily(percent: Int, currentCals: Int): Int {
        var percentage = percent
        var minus = false
        var totalLess = 0

        if (percent < 0) {
            percentage = Math.abs(percentage)
            minus = true
        }

            // Truncation works on the magnitude, so both signs round toward zero. Example 2000 at
            // -15 gives 300, negated below, returning 1700.
            totalLess += (currentCals * percentage / 100.0f).toInt()

        if (minus){
            totalLess -= (totalLess * 2)
        }

        return currentCals + totalLess
    }

    /**
     * Returns the difference in calories to the baseline in your maintenance calorie total
     * depending on the percentage bous of defecit or surplus you want
     */
    fun caloriesDailyDifference(percent: Int, currentCals: Int): Int {
        var percentage = percent
        var minus = false
        var totalLess = 0

        if (percent < 0) {
            percentage = Math.abs(percentage)
            minus = true
        }

        // Example 2000 at -15 gives -300, at 10 gives 200.
        totalLess += (currentCals * percentage / 100.0f).toInt()

        if (minus){
            totalLess -= (totalLess * 2)
        }

        return totalLess
    }

    /**
     * Returns the amount of weight in lbs that a amount in calories is equal to
     * (1 pound of weight = 3500 calories
     */
    fun caloriesToLbs(calories: Int): Double{
            // Dividing by a Double keeps fractions: 7000 gives 2.0, 1750 gives 0.5.
            return calories / 3500.0
    }

    /**
     * Returns the amount of calories in a amount in lbs
     * (1 pound of weight = 3500 calories
     */
    fun lbsToCalories(lbs: Double): Double{
        return  3500 * lbs
    }

    fun getBMI(weight: Double, height: Double): Double {
        // Division by height twice; kg and metres give kg/m², for example 70 and 1.75 give 22.86.
        // Zero height gives Infinity or NaN.
        return (weight / height / height)
    }

    fun getLeanBodyMassBMIStyle(weight: Double, bodyFat: Double): Double{
        // Result has the weight's unit: 80 at 25 percent gives 60.
        return (weight / 100) * (100 - bodyFat)
    }


    /**
     * Age is rounded down to nearest whole age
     */
    fun getBodyFat(gender: Int, bmi: Double, age: Int): Double{
        // The two genders differ by a constant 10.8. Example gender 1, BMI 25, age 30 gives 20.7;
        // unknown genders return 0.0.
        return when (gender){
            0 -> (1.20 * bmi) + (0.23 * age) - 5.4
            1 -> (1.20 * bmi) + (0.23 * age) - 16.2
            else -> 0.00
        }
    }


    /**
     * Returns how much water a user should be drinking in oz / mL daily
     * Weight in lbs
     * Age is rounded down
     * waterPref 0 returns the result in mL
     */
    fun getWaterCalc(waterPref: Int, gymMinutes: Double, weightInLb: Double, age: Int): Double{
        // Dividing pounds by 2.2 gives kilograms.
        val waterNeedsOz: Double = weightInLb / 2.2
        // 30 is kept only for ages outside 0..100.
        var multipleFigure = 30

        /**
         * /30 / 30 means for every 30 minutes, increment 12 oz to the amount of water needed
         */
        if (age in 0..30){
            multipleFigure = 40
        } else if (age in 31..55) {
            multipleFigure = 35
        } else if (age in 56..100) {
            multipleFigure = 30
        }

        // Example 154 lb, age 25: 70 * 40 / 28.3 = 98.9, and 60 gym minutes add 24 for 122.9.
        val waterInOz = multipleFigure * waterNeedsOz / 28.3
        var includingGymMinutes = waterInOz + (gymMinutes / 30) * 12
        // Only 0 converts; any other waterPref returns ounces.
        if (waterPref == 0){
            includingGymMinutes = MeasurementConversions.convertOZtoML(includingGymMinutes)
        }
        return includingGymMinutes
    }

    /**
     * Harris-Benedict formula
     */
    fun getBMRAndTDEE(gender: Int, weightInLb: Double, heightInCM: Double, age: Int,
                      userActivityLevel: Double): List<Int>{
        val BMR: Int
        var userActive: Int = 0

        // Every gender other than 1 takes the else branch, unlike getTDEE, which returns zeros for
        // unknown genders.
        if (gender == 1){
            BMR = (66.5 + (13.75 * MeasurementConversions.convertLBtoKG(weightInLb)) + (5.003 * heightInCM) -
            (6.775 * age)).toInt()
            userActive = (BMR * userActivityLevel).toInt()
        } else {
            BMR = (655.1 + (9.563 * MeasurementConversions.convertLBtoKG(weightInLb)) + (1.850 * heightInCM) -
                    (4.676 * age)).toInt()
            userActive = (BMR * userActivityLevel).toInt()
        }
        return listOf(BMR,userActive)
    }

    /*
     * Ideal Weight Calculation
     *
     * height measurements always in inches
     */

    /**
     *
     * G.J. Robinson
     * Only calculated for heights of 60 inches or more
     */
    fun getRobinsonIDW(heightInInch: Double, gender: Int): Double {
        var totalRobinsonLbs = 0.0
        // Heights below 60 inches, or any gender but 0 or 1, return 0.0. Example gender 1 at 70
        // inches gives 52 + 19 = 71.
        if (heightInInch >= 60) {
            totalRobinsonLbs = when (gender) {
                0 -> 49.0 + (1.7 * (heightInInch - 60))
                1 -> 52 + (1.9 * (heightInInch - 60))
                else -> 0.0
            }
        }
        return totalRobinsonLbs
    }

    /**
     *
     * Miller
     * Only calculated for heights of 60 inches or more
     */
    fun getMillerIDW(heightInInch: Double, gender: Int): Double {
        var totalMillerLbs = 0.0
        // Example gender 0 at 70 inches gives 53.1 + 13.6 = 66.7.
        if (heightInInch >= 60) {
            totalMillerLbs = when (gender) {
                0 -> 53.1 + (1.36 * (heightInInch - 60))
                1 -> 56.2 + (1.41 * (heightInInch - 60))
                else -> 0.0
            }
        }
        return totalMillerLbs
    }

    /**
     *
     * G.J. Hamwi
     * Only calculated for heights of 60 inches or more
     */
    fun getHamwiIDW(heightInInch: Double, gender: Int): Double {
        var totalHamwiLbs = 0.0
        // Example gender 0 at 65 inches gives 45.5 + 11 = 56.5.
        if (heightInInch >= 60) {
            totalHamwiLbs = when(gender) {
                0 -> 45.5 + (2.2 * (heightInInch - 60))
                1 -> 48 + (2.7 * (heightInInch - 60))
                else -> 0.0
            }
        }
        return totalHamwiLbs
    }

    /**
     *
     * B.J Devine
     * Only calculated for heights of 60 inches or more
     */
    fun getDevineIDW(heightInInch: Double, gender: Int): Double {
        var totalDevineLbs = 0.0
        // Example gender 1 at 72 inches gives 50 + 27.6 = 77.6.
        if (heightInInch >= 60) {
            totalDevineLbs = when(gender) {
                0 -> 45.5 + (2.3 * (heightInInch - 60))
                1 -> 50 + (2.3 * (heightInInch - 60))
                else -> 0.0
            }
        }
        return totalDevineLbs
    }

    /**
     * Max heart rate in BPM by gender
     */
    fun getHeartRateMax(age: Int, gender: Int): Double {
        // Example age 40: gender 0 gives 181, gender 1 gives 182; other genders 0.0.
        return when(gender) {
            0 -> 209 - age * 0.7
            1 -> 214 - age * 0.8
            else -> 0.0
        }
    }


    /*Pre-requirement - Make sure you have the max amount of reps a user can do before these
     * formula's work correctly to the users actual 1 rep max
     *
     * They are based on the total number of reps you can do before failing
     *
     * Used to estimate a user's one rep max.
     */

    /**
     *
     * OneRepMax*Fraction = Repetition Maximum Value
     *
     * Matt Brzycki
     */
    fun getBrzycki(weight: Double, reps: Int): ArrayList<Double>{
        // The constants are Float, so the denominator is computed in Float precision. From 37 reps
        // the denominator turns negative. Example 100 x 5 gives 112.5.
        val max = ((weight / (1.0278f - (0.0278f * reps)))).toDouble()
        // Index 0 is the estimated one rep max, and each later index divides it by a larger
        // factor, so values fall with the index.
        return arrayListOf(max,max / 1.035, max / 1.080,max / 1.115,max / 1.150,max / 1.180,
                max / 1.211,max / 1.220,max / 1.255,max / 1.325)
    }

    /**
     *
     *OneRepMax*Fraction = Repetition Maximum Value
     *
     * V. Lombardi
     */
    fun getLombardi(weight: Double, reps: Int): ArrayList<Double>{
        // 0 reps gives 0. Example 100 x 10 gives 125.9.
        val max = weight.toFloat() * reps.toDouble().pow(0.10)
        return arrayListOf(max,max / 1.035, max / 1.080,max / 1.115,max / 1.150,max / 1.180,
            max / 1.211,max / 1.220,max / 1.255,max / 1.325)
    }

    /**
     *
     * OneRepMax*Fraction = Repetition Maximum Value
     *
     * Mayhew, JL., Ball, TE., Arnold, MD., et al.
     */
    fun getMayhew(weight: Double, reps: Int): ArrayList<Double>{

        // Example 100 x 10: 10000 / 76.38 = 130.9.
        val max = (100f * weight / (52.2f + 41.9f * exp(-0.055 * reps)))
        return arrayListOf(max,max / 1.035, max / 1.080,max / 1.115,max / 1.150,max / 1.180,
            max / 1.211,max / 1.220,max / 1.255,max / 1.325)
    }

    /**
     *
     * OneRepMax*Fraction = Repetition Maximum Value
     *
     * Wathen D.
     */
    fun getWathen(weight: Double, reps: Int): ArrayList<Double>{
        // Example 100 x 10: 10000 / 74.21 = 134.8.
        val max = 100f * weight / (48.8f + 53.8f * exp(-0.075 * reps))
        return arrayListOf(max,max / 1.035, max / 1.080,max / 1.115,max / 1.150,max / 1.180,
            max / 1.211,max / 1.220,max / 1.255,max / 1.325)
    }

    /**
     *
     * OneRepMax*Fraction = Repetition Maximum Value
     *
     * Roger W. Earle, Thomas R. Baechle
     */
    fun getBaechle(weight: Double, reps: Int): ArrayList<Double>{
        // Example 100 x 10 gives 133.3.
        val max = weight * (1 + (0.0333 * reps))
        return arrayListOf(max,max / 1.035, max / 1.080,max / 1.115,max / 1.150,max / 1.180,
            max / 1.211,max / 1.220,max / 1.255,max / 1.325)
    }

    /**
     *
     * OneRepMax*Fraction = Repetition Maximum Value
     *
     * Epley
     */
    fun getEply(weight: Double, reps: Int): ArrayList<Double>{
        val max = (0.033 * reps * weight + weight)
        return arrayListOf(max,max / 1.035, max / 1.080,max / 1.115,max / 1.150,max / 1.180,
            max / 1.210,max / 1.222,max / 1.255,max / 1.325)
    }

    /**
     *
     * OneRepMax*Fraction = Repetition Maximum Value
     *
     * G. Lander
     */
    fun getLander(weight: Double, reps: Int): ArrayList<Double>{
        // The denominator reaches zero near 37.9 reps. Example 100 x 10 gives 134.1.
        val max = (100 * weight / (101.3 - (2.67123 * reps)))
        return arrayListOf(max,max / 1.035, max / 1.080,max / 1.115,max / 1.150,max / 1.180,
            max / 1.211,max / 1.220,max / 1.255,max / 1.325)
    }

    /**
     *
     * OneRepMax*Fraction = Repetition Maximum Value
     *
     * O'Connor
     */
    fun getOconner(weight: Double, reps: Int): ArrayList<Double>{
        // Example 100 x 10 gives 125.0.
        val max = weight * (1 + (0.025 * reps))
        return arrayListOf(max,max / 1.035, max / 1.080,max / 1.115,max / 1.150,max / 1.180,
            max / 1.211,max / 1.220,max / 1.255,max / 1.325)
    }

    /**
     * A average of all the above algorithms.
     */
    fun getAverageOneRep(weight: Double, reps: Int): ArrayList<Double>{
        // Only index 0 of each list is used; the divisor 8 must match the number of formulas
        // summed.
        val max = (getBrzycki(weight,reps)[0] + getEply(weight, reps)[0] +
                getLander(weight, reps)[0] + getOconner(weight, reps)[0] +
                getBaechle(weight, reps)[0] + getLombardi(weight, reps)[0] +
                getMayhew(weight, reps)[0] + getWathen(weight,reps)[0]
                )/8
        return arrayListOf(max,max / 1.035, max / 1.080,max / 1.115,max / 1.150,max / 1.180,
            max / 1.211,max / 1.220,max / 1.255,max / 1.325)
    }

    /*
     * Measurements are skinfolds in mm
     */

    /**
     * Jackson
     * 3-Site Test (Female)
     *
     * Tricep, Subscapillia, Thigh Peak
     *
     * Formula based on body density (g/cm^3)
     */
    fun getJackson3Female(tricep: Double, subscapillia: Double, thigh: Double,
                          age: Int): ArrayList<Double>{
        val sumOfMeasurements: Double =
            (tricep + subscapillia + thigh)
        val bodyFatPercent: Double
        val numberOne = 495
        // Always 0.0; only index 1 of the returned list, the body fat percent, carries a result.
        val bodyDensity: Double = 0.0
        // Density is turned into percent as 495 / density - 450. Example sum 60 mm, age 30:
        // density 1.0403 gives 25.8.
        bodyFatPercent = numberOne / (1.0897330 - 0.0009245 * sumOfMeasurements + 2.5e-6 *
                sumOfMeasurements * sumOfMeasurements - 9.79e-5 * age) - 450
        return arrayListOf(bodyDensity, bodyFatPercent)
    }

    /**
     * Jackson and Pollock
     * 3-Site Test (Male)
     *
     * Chest, Abs, Thigh Peak
     */
    fun getJackson3Male(chest: Double, abs: Double, thigh: Double, age: Int): ArrayList<Double> {
        val sumOfMeasurements: Double =
                (chest + abs + thigh)
        val bodyFatPercent: Double
        val numberOne = 495
        val bodyDensity: Double = 0.0
        // Example sum 60 mm, age 30: density 1.0578 gives 17.9 percent.
        bodyFatPercent = numberOne / (1.10938 - 0.0008267 * sumOfMeasurements + 1.6e-6 *
                sumOfMeasurements * sumOfMeasurements - 2.574e-4 * age) - 450
        return arrayListOf(bodyDensity, bodyFatPercent)
    }

    /**
     * Jackson
     * 4 Site Test (Female)
     *
     * Tricep, Subscapillia, Thigh, Abdomen
     */
    fun getJackson4Female(tricep: Double, subscapillia: Double, thigh: Double, abdomen: Double,
                          age: Int): ArrayList<Double> {
        val sumOfMeasurements: Double = (tricep + subscapillia + thigh + abdomen)
        val bodyDensity: Double = 0.0
        // A direct percentage with no density step; index 0 stays 0.0. Example sum 80 mm, age 30
        // gives 23.3. The negative squared term makes large sums lower the result.
        val bodyFatPercent = (0.29669 * sumOfMeasurements) - (0.00043 * sumOfMeasurements *
                sumOfMeasurements) + (0.02963 * age) + 1.4072
        return arrayListOf(bodyDensity, bodyFatPercent)
    }

    /**
     * Jackson
     * 4 Site Test (Male)
     *
     * Tricep, Subscapillia, Thigh, Abdomen
     */
    fun getJackson4Male(tricep: Double, subscapillia: Double, thigh: Double, abdomen: Double,
                        age: Int): ArrayList<Double> {
        val sumOfMeasurements: Double = (tricep + subscapillia + thigh + abdomen)
        val bodyDensity: Double = 0.0
        val bodyFatPercent = (0.29288 * sumOfMeasurements - (0.0005 * (sumOfMeasurements *
                sumOfMeasurements)) + 0.15845 * age) - 5.76377
        return arrayListOf(bodyDensity, bodyFatPercent)
    }

    /**
     * Jackson
     * 7 Site Test (Female)
     *
     * Chest, Midax, Tricep, Subscapillia, Abdomen, Suprailiac, Thigh
     */
    fun getJackson7Female(chest: Double, midax: Double, tricep: Double, subscapillia: Double,
                          abdomen: Double, suprailiac: Double, thigh: Double,
                          age: Int): ArrayList<Double> {
        val sumOfMeasurements: Double = (chest + midax + tricep + subscapillia + abdomen +
                suprailiac + thigh)
        val bodyDensity: Double = 1.097 - 0.00046971 * sumOfMeasurements + 0.00000056 *
                 (sumOfMeasurements *  sumOfMeasurements) - 0.00012828 * age
        val bodyFat: Double = (495 / bodyDensity) - 450
        return arrayListOf(bodyDensity, bodyFat)
    }

    /**
     * Jackson
     * 7 Site Test (Male)
     *
     * Chest, Midax, Tricep, Subscapillia, Abdomen, Suprailiac, Thigh
     */
    fun getJackson7Male(chest: Double, midax: Double, tricep: Double, subscapillia: Double,
                        abdomen: Double, suprailiac: Double, thigh: Double,
                        age: Int): ArrayList<Double> {
        val sumOfMeasurements: Double = (chest + midax + tricep + subscapillia + abdomen +
                suprailiac + thigh)
        // Unlike the 3 and 4 site versions, the density is real and returned at index 0. Example
        // sum 100 mm, age 30: density 1.0654 gives 14.6 percent.
        val bodyDensity: Double = 1.112 - (0.00043499 * sumOfMeasurements) + (0.00000055 *
                (sumOfMeasurements * sumOfMeasurements)) - (0.00028826 * age)
        val bodyFat: Double = (495 / bodyDensity) - 450
        return arrayListOf(bodyDensity, bodyFat)
    }

    /**
     * J Parillo Formula
     *
     * Chest, Abdomen, Thigh, Bicep, Tricep, Subscapular, Suprailiac, Lower Back, Calf
     */
    fun getParillo(chest: Double, abdomen: Double, thigh: Double, bicep: Double, tricep:
    Double, subscapular: Double, suprailiac: Double, lowerBack: Double,
                   calf: Double, bodyWeighLbs: Double): Double {

        val sumOfMeasurements: Double = (chest + abdomen + thigh + bicep + tricep +
                subscapular + suprailiac + lowerBack + calf)
        // No age term. Example sum 100 mm at 180 lb gives 15.0.
        val bodyFatPercent: Double = (sumOfMeasurements * 27) / bodyWeighLbs
        return bodyFatPercent
    }

    /**
     * Durnin Formula
     *
     * Tricep, Bicep, Subscapular, Suprailiac
     */
    fun getDurninFemail(tricep: Double, bicep: Double, subscapular: Double, suprailiac: Double,
                        age: Int): ArrayList<Double> {
        val sumOfMeasurements: Double = (tricep + bicep + subscapular + suprailiac)
        val bodyFatPercent: Double
        // Ages outside 0..150 give density 0.0, and 495 / 0.0 makes the percent Infinity.
        val bodyDensity: Double =
                when (age){
                    in 0..16 ->{
                        1.1369 - (0.0598 * log10(sumOfMeasurements))
                    }
                    in 17..19 ->{
                        1.1549 - (0.0678 * log10(sumOfMeasurements))
                    }
                    in 20..29 ->{
                        1.1599 - (0.0717 * log10(sumOfMeasurements))
                    }
                    in 30..39 ->{
                        1.1423- (0.0632 * log10(sumOfMeasurements))
                    }
                    in 40..49 ->{
                        1.1333 - (0.0612 * log10(sumOfMeasurements))
                    }
                    in 50..150 ->{
                        1.1339 - (0.0645 * log10(sumOfMeasurements))
                    }
                    else -> {
                        0.0
                    }
                }
        bodyFatPercent = (495 / bodyDensity) - 450
        return arrayListOf(bodyDensity, bodyFatPercent)
    }

    /**
     * Durnin Formula
     *
     * Tricep, Bicep, Subscapular, Suprailiac
     */
    fun getDurninMale(tricep: Double, bicep: Double, subscapular: Double, suprailiac: Double,
                      age: Int): ArrayList<Double> {
        val sumOfMeasurements: Double = (tricep + bicep + subscapular + suprailiac)
        val bodyFatPercent: Double
        // log10 of a sum of 0 gives -Infinity and of a negative sum NaN.
        // Ages outside 0..150 give density 0.0 and an Infinity percent.
        val bodyDensity: Double =
                when (age){
                    in 0..16 ->{
                        1.1533 - (0.0643 * log10(sumOfMeasurements))
                    }
                    in 17..19 ->{
                        1.1620 - (0.0630 * log10(sumOfMeasurements))
                    }
                    in 20..29 ->{
                        1.1631 - (0.0632 * log10(sumOfMeasurements))
                    }
                    in 30..39 ->{
                        1.1422- (0.0544 * log10(sumOfMeasurements))
                    }
                    in 40..49 ->{
                        1.1620 - (0.0700 * log10(sumOfMeasurements))
                    }
                    in 50..150 ->{
                        1.1715 - (0.0779 * log10(sumOfMeasurements))
                    }
                    else -> {
                        0.0
                    }
                }
        bodyFatPercent = (495 / bodyDensity) - 450
        return arrayListOf(bodyDensity, bodyFatPercent)
    }

    /**
     * Covert Female Age Based Formula
     *
     * Thigh, Wrist, Hip, Calf
     */
    fun getCovertFemale(thigh: Double, wrist: Double, hip: Double, calf: Double,
                         age: Int): Double {
        val bodyFatPercent: Double
        bodyFatPercent =
                when (age){
                    in 0..30 ->{
                        // Ages outside 0..150 return 0.0; under 31 the thigh is scaled by 0.8.
                        0.8 * thigh + hip - 2 * calf - wrist
                    }
                    in 31..150 ->{
                        hip + thigh - 2 * calf - wrist
                    }
                    else -> {
                        0.0
                    }
                }
        return bodyFatPercent
    }

    /**
     * Covert Male Age Based Formula
     *
     * Waist, Wrist, Hip, Forearm
     */
    fun getCovertMale(waist: Double, wrist: Double, hip: Double, forearm: Double,
                        age: Int): Double {
        val bodyFatPercent: Double
        bodyFatPercent =
                when (age){
                    in 0..30 ->{
                        // Example age 25, hip 40, waist 34, forearm 11, wrist 7: 20 + 34 - 33 - 7
                        // = 14.
                        0.5 * hip + waist - 3 * forearm - wrist
                    }
                    in 31..150 ->{
                        0.5 * hip + waist - 2.7 * forearm - wrist
                    }
                    else -> {
                        0.0
                    }
                }
        return bodyFatPercent
    }

    /**
     * US Navy Body Fat Formula
     *
     * Height in cm, converted to inches
     *
     * Abdomen and Neck are circumferences
     */
    fun getUSNavyMale(abdomen: Double, neck: Double, height: Double): Double{
        // 0.393701 turns cm into inches. abdomen - neck must be positive: zero gives -Infinity,
        // negative NaN. Example 34 and 15 with 178 cm gives 17.5.
        return (86.010 * log10(abdomen - neck) - 70.041 * log10(height * 0.393701) + 36.76)
    }

    /**
     * US Navy Body Fat Formula
     *
     * Height in cm, converted to inches
     *
     * Waist, Hip, and Neck are circumferences
     */
    fun getUSNavyFemale(waist: Double, hip: Double, neck: Double, height: Double): Double{
        // waist + hip - neck must be positive for log10.
        return (163.205 * log10(waist + hip
                - neck) - 97.684 * log10(height * 0.393701) - 78.387)
    }

    /**
     * YMCA Body Fat Formula Male
     * Formula based on lbs
     * Waist measurement in inches
     */
    fun getYMCAMale(waist: Double, weight: Double): Double{
        // Example waist 34, weight 180: 27.92 * 100 / 180 = 15.5. Zero weight gives Infinity or
        // NaN.
        return (4.15 * waist - 0.082 * weight - 98.42) * 100 / weight
    }

    /**
     * YMCA Body Fat Formula Female
     * Formula based on lbs
     * Waist measurement in inches
     */
    fun getYMCAFemale(waist: Double, weight: Double): Double{
        return (4.15 * waist - 0.082 * weight - 76.76) * 100 / weight
    }

    /**
     * YMCA MODIFIED Body Fat Formula Male
     * Formula based on lbs
     * Waist measurement in inches
     */
    fun getModifiedYMCAMale(waist: Double, weight: Double): Double{
        // The 4 smaller constant adds 400 / weight points, 2.2 at 180 lb.
        return ((4.15 * waist - 0.082 * weight - 94.42) * 100 / weight)
    }

    /**
     * YMCA MODIFIED Body Fat Formula Female
     * Formula based on pounds lbs
     * Measurements in inches
     *
     * Calculation:
     *
     * B=100 × [0.268×W−0.318×Wr+0.157×WA+0.245×H−0.434×F−8.987]/W
     *
     */
    fun getModifiedYMCAFemale(weight: Double, wrist: Double, waist: Double,
                              hip: Double, forearm: Double): Double{
        return 100 * (0.268 * weight - 0.318 * wrist +
                0.157 * waist + 0.245 * hip - 0.434 * forearm - 8.987) / weight
    }

    /**
     * Max heart rate in BPM
     * ^^^ Londeree and Moeschberger
     */
    fun getHRLonderee(age: Int): Double{
        return  206.3 - (0.711 * age)
    }

    /**
     * Max heart rate in BPM
     * ^^^ Miller et al
     */
    fun getHRMiller(age: Int): Double{
        return  206.9 - (0.85 * age)
    }

    /**
     * Max heart rate in BPM
     * ^^^ American exercise stress testing guidelines
     */
    fun getHRUSA(age: Int): Double{
        return  206.9 - (0.67 * age)
    }
    /**
     * Max heart rate in BPM
     * ^^^ British exercise stress testing guidelines
     */
    fun getHRUK(age: Int, gender: Int): Double{
        return when(gender){
            1 ->{
                202 - (0.55 * age)
            }
            0 ->{
                216 - (1.09 * age)
            }
            else -> {
                // Any gender other than 0 or 1 uses the gender 1 formula.
                202 - age*0.55
            }
        }
    }
    /**
     * Max heart rate in BPM
     */
    fun getHRMartha(age: Int, gender: Int): Double{
        return when(gender){
            1 ->{
                217 - 0.85 * age
            }
            0 ->{
                220.0 - age
            }
            else -> {
                // Any gender other than 0 or 1 uses the gender 1 formula.
                217 - age*0.85
            }
        }
    }

    /**
     * Average of the five max heart rate formulas above
     */
    fun getHRMaxAverage(age: Int, gender: Int): Double{
        // Three of the five ignore gender. Example age 40, gender 1 gives 177.6.
        return (getHRLonderee(age) + getHRMiller(age) + getHRUSA(age) + getHRUK(age, gender) +
                getHRMartha(age, gender)) / 5
    }


    /**
     * Calories Burnt in 1 Week, from the week's exercise minutes
     */

    fun getCaloriesBurntInWeek(gender: Int,
                       averageHeartRate: Int,
                       weightInKG: Double,
                       age: Int,
                       time: Int): Int {
        return when (gender){
            1 -> ((( (-55.0969 + (0.6309 * averageHeartRate) +
                    (0.1988 * weightInKG) + (0.2017 * age) ) / 4.184) * 60) *
                    (time / 60.0)).toInt()
            0 ->((( (-20.4022 + (0.4472 * averageHeartRate) -
                    (0.1263 * weightInKG) + (0.074 * age) ) / 4.184) * 60) *
                    (time / 60.0)).toInt()
            else -> 0
        }
    }

}
