/*
 * Implementers accept a water count and a FoodDiaryDay, and expose that day plus DayInformation,
 * both possibly null.
 */
package com.ellelin.bodycal.diary.interfaces

import com.ellelin.bodycal.main.models.LocalModels.DayInformation
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay

interface FoodDiaryDayInterface {
    fun setWaterFoodDay(water: Int)
    fun setFoodDayObject(foodDay: FoodDiaryDay)
    val foodDayObject: FoodDiaryDay?
    val dayInformation: DayInformation?
}
