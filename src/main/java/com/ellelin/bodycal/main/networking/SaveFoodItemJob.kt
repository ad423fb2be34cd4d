/*
 * Saves a food diary item through Parse, then writes the local copy to SQLite carrying the Parse
 * id and timestamps.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context

import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryFoodItem
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryFoodItem

internal fun saveFoodItemJob(saveToServer: Boolean, newParseItem: ParseFoodDiaryFoodItem, localItem: FoodDiaryFoodItem, context: Context) : Long
{
    // Only the server save is optional; pinning and the local write always run.
    if(saveToServer) {
        newParseItem.save()
    }
    newParseItem.pin()
    localItem.parseObjectId = newParseItem.objectId
    localItem.parseUpdatedAt = newParseItem.updatedAt
    localItem.parseCreatedAt = newParseItem.createdAt

    return DataSourceFoodDiaryFoodItem(context).insertOrUpdate(localItem)
}
