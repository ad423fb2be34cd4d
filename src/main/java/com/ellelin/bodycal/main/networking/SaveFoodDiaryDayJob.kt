/*
 * Saves a diary day to Parse and pins it locally, then copies the server-assigned id, timestamps
 * and water intake onto the local day. It writes that day to SQLite and returns the data source's
 * result.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import org.joda.time.DateTime

suspend fun saveFoodDiaryDayJob(newParseItem : ParseFoodDiaryDay, localItem : FoodDiaryDay, context: Context) : Long{

    newParseItem.save()
    newParseItem.pin()

    // If save() throws, none of these copies or the SQLite write happen.
    localItem.objectId = newParseItem.objectId
    localItem.updatedAt = DateTime(newParseItem.updatedAt)
    localItem.createdAt = DateTime(newParseItem.createdAt)

    localItem.waterIntake = newParseItem.waterIntake

    val dataSourceFoodDiaryDay = DataSourceFoodDiaryDay(context)
    return dataSourceFoodDiaryDay.insertOrUpdate(localItem)
}
