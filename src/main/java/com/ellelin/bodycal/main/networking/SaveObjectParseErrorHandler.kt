/*
 * All the work happens when the handler is constructed. The init block logs the failed class and
 * both dates, then picks a local data source by the runtime type of localItem and calls
 * insertOrUpdate on it. Each of the eight listed model types has its own data source; any other
 * type matches no branch, so nothing is written and only the log line remains. The write runs on
 * whichever thread constructs the handler.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import android.util.Log
import com.parse.ParseObject
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryFoodItem
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryMeal
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserExercise
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserItem
import com.ellelin.bodycal.main.models.LocalModels.GoalMacronutrients
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.LocalModels.Progress
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryMeal
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress

/**
 * Runs when SaveObject could not save an item to the server. The local item is written to its
 * table under the id it holds, with its own created and updated dates, so the app keeps a usable
 * local row while offline; the cloud object is left as it is.
 */
class SaveObjectParseErrorHandler(context: Context, updatedDate: Any?, createdDate: Any?,
                                  cloudItem: ParseObject, localItem: Any) {

    /**
     * The two dates appear only in this log line; the row itself is written from localItem's own
     * fields.
     */
    init {
        Log.e(LOG_TAG, "Could not save ${cloudItem.className} to the server; keeping the local item " +
                "(created $createdDate, updated $updatedDate)")
        try {
            // when tests localItem against each type in turn and runs only the first branch that
            // matches.
            when (localItem) {
                is Progress -> DataSourceProgress(context).insertOrUpdate(localItem)
                is GoalMain -> DataSourceGoalMain(context).insertOrUpdate(localItem)
                is GoalMacronutrients -> DataSourceGoalMacronutrients(context).insertOrUpdate(localItem)
                is FoodDiaryDay -> DataSourceFoodDiaryDay(context).insertOrUpdate(localItem)
                is FoodDiaryMeal -> DataSourceFoodDiaryMeal(context).insertOrUpdate(localItem)
                is FoodDiaryUserItem -> DataSourceFoodDiaryUserItem(context).insertOrUpdate(localItem)
                is FoodDiaryUserExercise -> DataSourceFoodDiaryUserExercise(context).insertOrUpdate(localItem)
                is FoodDiaryFoodItem -> DataSourceFoodDiaryFoodItem(context).insertOrUpdate(localItem)
            }
        } catch (e: Exception) {
            // Catching Exception stops a failed local write from escaping the constructor; the
            // error is only logged.
            Log.e(LOG_TAG, "Could not keep the local item either", e)
        }
    }

    companion object {
        const val LOG_TAG = "SaveObjectParseError"
    }
}
