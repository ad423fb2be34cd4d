/*
 * Converts between metric and imperial units for height, body weight, liquid volume and food
 * amounts, with no shared state. Weight results pass through roundTo2DecimalPlaces, while length,
 * volume and food-amount results come back unrounded; string overloads throw on unparsable text,
 * except convertFTINtoCM, which returns 0.0.
 */
package com.ellelin.bodycal.main.utils

import java.math.BigDecimal

object MeasurementConversions {
    fun convertCMToInches(cm: Double): Double {
        return cm * 0.393701
    }

    fun convertInchesToCM(inch: Double): Double {
        return inch * 2.54
    }

    fun convertCMToFT(cm: Double): Double {
        return cm * 0.0328084
    }


    fun convertCMToFTIN(centimeters: Double): List<Double> {
        // (1 cm = 10 mm, 1 inch = 25.4 mm and 12 inches = 1 foot.)
        val feet = Math.floor((centimeters / 2.54) / 12)
        val inch = Math.ceil((centimeters / 2.54) - (feet * 12))
        return if (inch >= 12) listOf(feet + 1, inch - 12) else listOf(feet, inch)
    }

    fun convertKGtoLB(kg: String): Double {
        return (kg.toDouble() * 2.2046).roundTo2DecimalPlaces()
    }

    fun convertKGtoLB(kg: Double): Double {
        return (kg * 2.2046).roundTo2DecimalPlaces()
    }

    fun convertLBtoKG(lb: Double): Double {
        return (lb / 2.2046).roundTo2DecimalPlaces()
    }

    fun convertLBtoKG(lb: Int): Double = convertLBtoKG(lb.toDouble())

    fun convertSTtoLB(st: String, lb: String): Double {
        return ((st.toDouble() * 14) + lb.toDouble()).roundTo2DecimalPlaces()
    }

    fun convertKGtoST(kg: Double): Array<Int> {
        // Stones are rounded to two places, then truncated by toInt, and leftover pounds likewise:
        // 70 kg is 154.32 lb or 11.02 st, so 11 st and 0.32 lb return [11, 0].
        val ST = ((kg * 2.2046) / 14).roundTo2DecimalPlaces()
        val LB = ((kg * 2.2046) - (ST.toInt() * 14)).roundTo2DecimalPlaces()
        return arrayOf(ST.toInt(), LB.toInt())
    }

    fun convertLBtoST(lb: Double): Array<Int> {
        val ST = (lb / 14)
        val LB = lb - (ST.toInt() * 14)
        return arrayOf(ST.toInt(), LB.toInt())
    }


    fun Double.roundTo2DecimalPlaces(): Double {
        // BigDecimal(this) takes the exact binary value of the double, so half-up applies to that
        // value rather than to its printed decimal text.
        return BigDecimal(this).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
    }


    fun convertFTINtoCM(ft: String, `in`: String): Double {
        var result = 0.0
        try {
            // A parse failure in either part leaves result at 0.0.
            result = (ft.toDouble()*2.54*12 + `in`.toDouble()*2.54).roundTo2DecimalPlaces()
        } catch (e: NumberFormatException) {
        }
        return result
    }

    fun convertMLtoOZ(ml: Int): Double {
        return ml / 28.4131
    }

    fun convertOZtoML(oz: Double): Double {
        return oz * 28.4131
    }

    fun cupToGram(amountOfCups: Double): Double {
        return 128*amountOfCups
    }

    fun ounceToGram(amountOfOZ: Double): Double {
        return 28.3495*amountOfOZ
    }

    fun poundToGram(amountOfPound: Double): Double {
        return 453.592*amountOfPound
    }
}
