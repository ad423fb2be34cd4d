/*
 * Lets a host read and change an Int naming the measurement to load.
 */
package com.ellelin.bodycal.goal.interfaces

interface GoalInterface {
    fun getMeasurementToLoad(): Int
    fun setMeasurementToLoad(measurement: Int)
}
