/*
 * Checks two things from the server's strength standards. The first is how a bodyweight falls into
 * the 10-lb buckets. The second is how a one-rep max ranks against one standard's five thresholds,
 * both as a level name and as a percent.
 */
package com.ellelin.bodycal.main.utils

import com.ellelin.bodycal.main.models.LocalModels.StrengthStandard
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StrengthStandardUtilsTest {
    @Test
    fun bodyweightBucketsOfTheServersStandards() {
        // the fraction is dropped and a bound belongs to the lower bucket; below 100 and above 500 fall back to 100
        assertEquals(listOf(100, 100, 100, 110, 170, 180, 290, 300, 100, 100),
                listOf(100.0, 110.0, 110.5, 111.0, 180.0, 185.5, 300.5, 310.0, 95.0, 600.0).map { StrengthStandardUtils.getBodyweightCategory(it) })
    }

    @Test
    fun levelAndPercentOfAOneRepMax() {
        val context = RuntimeEnvironment.getApplication()
        val bench = StrengthStandard(null, null, null, "Bench Press", "Male", 170, 85, 130, 170, 255, 340)
        val oneRepMaxes = listOf(100, 130, 131, 200, 300, 400, 2001)
        // The thresholds here are 85, 130, 170, 255 and 340. A lift of 130 sits on a bound and
        // stays Beginner, while 131 is Novice, and 400, past the last bound, is Elite. A lift of
        // 2001 gets the error text and a percent of 0.
        assertEquals(listOf("Beginner", "Beginner", "Novice", "Intermediate", "Advanced", "Elite", "Unknown error"),
                oneRepMaxes.map { StrengthStandardUtils.getLevel(context, it, bench) })
        assertEquals(listOf(5, 5, 20, 50, 80, 95, 0), oneRepMaxes.map { StrengthStandardUtils.getLevelPercent(context, it, bench) })
    }
}
