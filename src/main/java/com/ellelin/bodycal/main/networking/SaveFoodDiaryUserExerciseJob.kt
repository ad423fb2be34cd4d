/*
 * Saves a user exercise to Parse, copies the server id and timestamps onto the local exercise,
 * writes it to SQLite, and only then pins the Parse object; nothing is returned.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserExercise
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserExercise
import org.joda.time.DateTime

fun saveFoodDiaryUserExerciseJob(
    newParseItem: ParseFoodDiaryUserExercise,
    localItem: FoodDiaryUserExercise,
    context: Context
){
    newParseItem.save()

    localItem.objectId = newParseItem.objectId
    localItem.updatedAt = DateTime(newParseItem.updatedAt)
    localItem.createdAt = DateTime(newParseItem.createdAt)

    val dataSourceFoodDiaryUserExercise = DataSourceFoodDiaryUserExercise(context)
    dataSourceFoodDiaryUserExercise.insertOrUpdate(localItem)

    // If insertOrUpdate throws, this is skipped, so the object is saved but not pinned.
    newParseItem.pin()
}
