/*
 * Records one exercise entry in a food diary day: minutes, calories burnt, effort and status,
 * linked by exerciseId.
 */
package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

data class FoodDiaryUserExercise(
    var objectId: String?,
    var owner: String?,
    var date: DateTime,
    var dayId: String,
    var createdAt: DateTime?,
    var updatedAt: DateTime?,
    var minutes : Double,
    var caloriesBurnt : Double,
    var exerciseId : String,
    var effort : Double,
    var status : Int
) {


    /**
     * Declared in the class body, so equals, hashCode, copy and toString ignore it.
     */
    var exerciseObject : Exercise? = null


}
