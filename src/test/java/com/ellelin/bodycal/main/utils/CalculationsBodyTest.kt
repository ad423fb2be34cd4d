/*
 * Checks each body calculator against figures worked out by hand. The calculators cover energy
 * needs by formula and sex, body fat by several formulas, maximum heart rate, one-rep maxima and
 * ideal weights. near allows 0.01 either way. The energy arrays are compared exactly, so the way
 * their numbers are cut down is tested too.
 */
package com.ellelin.bodycal.main.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The calculators' formulas, each branch once, against values worked out by hand. */
class CalculationsBodyTest {
    private fun near(expected: Double, actual: Double) = assertEquals(expected, actual, 0.01)

    @Test
    fun tdeeFormulas() {
        // 150 lb = 68.04 kg, 165 cm, age 30, activity 1.2
        assertArrayEquals(arrayOf(1400, 1680, 0), CalculationsBody.getTDEE(1, 0, 150.0, 165.0, 30, 1.2, 0.0))
        assertArrayEquals(arrayOf(1566, 1879, 0), CalculationsBody.getTDEE(1, 1, 150.0, 165.0, 30, 1.2, 0.0))
        assertArrayEquals(arrayOf(1470, 1764, 0), CalculationsBody.getTDEE(2, 0, 150.0, 165.0, 30, 1.2, 0.0))
        // These arrays are expected to be truncated, not rounded: 1624 * 1.2 = 1948.8 is expected
        // as 1948. The third item is 0 for formulas 1 and 2. For formula 3 it holds the lean mass,
        // 65.32 kg cut to 65.
        assertArrayEquals(arrayOf(1624, 1948, 0), CalculationsBody.getTDEE(2, 1, 150.0, 165.0, 30, 1.2, 0.0))
        // Katch-McArdle: 180 lb = 81.65 kg at 20 % gives 65.32 kg lean, 370 + 21.6 * 65.32 = 1780
        assertArrayEquals(arrayOf(1780, 2136, 65), CalculationsBody.getTDEE(3, 1, 180.0, 180.0, 30, 1.2, 20.0))
    }

    @Test
    fun bodyFatFormulasOfTheOtherBranches() {
        near(25.81, CalculationsBody.getJackson3Female(20.0, 20.0, 20.0, 30)[1])
        near(23.28, CalculationsBody.getJackson4Female(20.0, 20.0, 20.0, 20.0, 30)[1])
        near(20.63, CalculationsBody.getJackson7Female(10.0, 15.0, 15.0, 15.0, 15.0, 15.0, 15.0, 30)[1])
        near(31.11, CalculationsBody.getUSNavyFemale(30.0, 40.0, 13.0, 165.0))
        near(25.9, CalculationsBody.getYMCAFemale(30.0, 140.0))
        near(26.59, CalculationsBody.getModifiedYMCAFemale(140.0, 6.0, 30.0, 40.0, 9.0))
        near(14.0, CalculationsBody.getCovertMale(34.0, 7.0, 40.0, 11.0, 25))
        near(27.0, CalculationsBody.getCovertFemale(22.0, 7.0, 40.0, 14.0, 40))
        // from BMI, age and sex: 1.2 * 25 + 0.23 * 30 - 5.4, and lean mass of 80 at that fat
        near(31.5, CalculationsBody.getBodyFat(0, 25.0, 30))
        // 80 * (1 - 31.5 / 100) = 54.8: the weight less its fat share, with the fat given in
        // percent.
        near(54.8, CalculationsBody.getLeanBodyMassBMIStyle(80.0, 31.5))
    }

    @Test
    fun maxHeartRateFormulas() {
        // age 40: Londeree 177.86, Miller 172.9, USA 180.1, UK female 172.4, Gulati female 180; 209 - 0.7 * 40
        near(176.65, CalculationsBody.getHRMaxAverage(40, 0))
        near(183.0, CalculationsBody.getHRMartha(40, 1))
        near(181.0, CalculationsBody.getHeartRateMax(40, 0))
    }

    @Test
    fun oneRepMaxFormulas() {
        // 100 x 10
        near(133.37, CalculationsBody.getBrzycki(100.0, 10)[0])
        near(133.0, CalculationsBody.getEply(100.0, 10)[0])
        near(134.07, CalculationsBody.getLander(100.0, 10)[0])
        near(125.0, CalculationsBody.getOconner(100.0, 10)[0])
        near(133.3, CalculationsBody.getBaechle(100.0, 10)[0])
        near(125.89, CalculationsBody.getLombardi(100.0, 10)[0])
        near(130.93, CalculationsBody.getMayhew(100.0, 10)[0])
        near(134.75, CalculationsBody.getWathen(100.0, 10)[0])
        // Index 0 is the mean of the eight formulas above: 1050.31 / 8 = 131.29. Index 9 is the
        // 10-rep figure.
        val average = CalculationsBody.getAverageOneRep(100.0, 10)
        near(131.29, average[0])
        // the 2 to 10 rep maxima fall from the one-rep max
        near(131.29 / 1.325, average[9])
    }

    @Test
    fun idealWeightsOfAWoman() {
        // 65 inches
        near(57.5, CalculationsBody.getRobinsonIDW(65.0, 0))
        near(59.9, CalculationsBody.getMillerIDW(65.0, 0))
        near(56.5, CalculationsBody.getHamwiIDW(65.0, 0))
        near(57.0, CalculationsBody.getDevineIDW(65.0, 0))
        // A height of 59 inches is expected to give 0 from Devine instead of a weight.
        assertEquals(0.0, CalculationsBody.getDevineIDW(59.0, 0), 0.0)
    }
}
