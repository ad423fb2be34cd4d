package com.ellelin.bodycal.main.networking

import android.content.Context
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay

suspend fun saveFoodDiaryDaySync(
    context: Context,
    localItem: FoodDiaryDay,
    callback: SaveObject.saveFoodDiaryDayCallback
) {
    // The day is saved as the cloud day of its date (SaveObject.saveFoodDiaryDaySyncJob). A null
    // result skips the meals, but the callback still gets true with that null.
    val createdParent = SaveObject.saveFoodDiaryDaySyncJob(context, localItem)

    if (createdParent != null && localItem.mealList.size > 0) {
        for (meal in localItem.mealList) {
            // Each meal points at the saved day's objectId, so this must be set before the meal is
            // saved.
            meal.day = createdParent.objectId

            var createdMeal = SaveObject.saveFoodDiaryMeal(context, meal)

            // Link the meal's food items to the saved meal
            if (createdMeal != null && meal.foodItemList.size > 0) {
                for (foodItem in meal.foodItemList) {
                    // Only the in-memory food items get the meal's objectId here.
                    foodItem.meal = createdMeal.objectId
                }
            }
        }

        callback.returnObject(true, createdParent)
    } else
        callback.returnObject(true, createdParent)

}
