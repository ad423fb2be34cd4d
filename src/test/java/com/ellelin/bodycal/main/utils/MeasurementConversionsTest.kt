package com.ellelin.bodycal.main.utils

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

/** The unit rules that measurements, goals, exercise and water rest on: stored in lb, cm and ml. */
class MeasurementConversionsTest {

    @Test
    fun weightsGoToPoundsAndBack() {
        assertEquals(176.37, MeasurementConversions.convertKGtoLB("80"), 0.0)
        assertEquals(176.0, MeasurementConversions.convertSTtoLB("12", "8"), 0.0)
        assertEquals(79.83, MeasurementConversions.convertLBtoKG(176.0), 0.0)
        // whole stones and the pounds left over, both cut down
        assertArrayEquals(arrayOf(12, 8), MeasurementConversions.convertLBtoST(176.9))
    }

    @Test
    fun lengthsGoToCentimetresAndWaterToOunces() {
        assertEquals(81.28, MeasurementConversions.convertInchesToCM(32.0), 1e-9)
        assertEquals(32.0, MeasurementConversions.convertCMToInches(81.28), 1e-4)
        assertEquals(70.39, MeasurementConversions.convertMLtoOZ(2000), 0.005)
    }
}
