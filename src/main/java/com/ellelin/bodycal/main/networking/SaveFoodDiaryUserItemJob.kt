/*
 * Saves a user food item to Parse, stamps the local item with the returned id and timestamps,
 * stores it in SQLite, then pins the Parse object; the insertOrUpdate result is discarded.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserItem
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserItem
import org.joda.time.DateTime

fun saveFoodDiaryUserItemJob(
    newParseItem: ParseFoodDiaryUserItem,
    localItem: FoodDiaryUserItem,
    context: Context
){
    newParseItem.save()

    // DateTime wraps the Date values that Parse filled in during save().
    localItem.objectId = newParseItem.objectId
    localItem.updatedAt = DateTime(newParseItem.updatedAt)
    localItem.createdAt = DateTime(newParseItem.createdAt)

    val dataSourceFoodDiaryUserItem = DataSourceFoodDiaryUserItem(context)
    dataSourceFoodDiaryUserItem.insertOrUpdate(localItem)

    newParseItem.pin()
}
