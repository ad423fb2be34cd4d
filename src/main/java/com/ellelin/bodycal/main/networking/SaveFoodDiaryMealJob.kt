/*
 * Saves a diary meal to Parse and pins it, then gives the local meal the server's id and
 * timestamps before storing it in SQLite and returning the insertOrUpdate result.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryMeal
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryMeal
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryMeal
import org.joda.time.DateTime

fun saveFoodDiaryMealJob(
    newParseItem: ParseFoodDiaryMeal,
    localItem: FoodDiaryMeal,
    context: Context
): Long {
    newParseItem.save()
    newParseItem.pin()

    // These values exist only after save() succeeds.
    localItem.objectId = newParseItem.objectId
    localItem.updatedAt = DateTime(newParseItem.updatedAt)
    localItem.createdAt = DateTime(newParseItem.createdAt)

    val dataSourceFoodDiaryMeal = DataSourceFoodDiaryMeal(context)
    return dataSourceFoodDiaryMeal.insertOrUpdate(localItem)
}
