/*
 * Pulls the user's records from the Parse server into the local SQLite tables, one kind of record
 * at a time, and reports progress as it goes. The constructor stores the activity, the Parse user
 * object id and a progress callback; start() then runs every step in a background coroutine and
 * returns its Deferred. Each step first reports a percentage and a localized label, then reads the
 * last modified date from the matching local data source and passes it, mostly with the user id,
 * to the matching server query. Steps run in a fixed order from goals to diet plans, ending with a
 * report of 100.
 */
package com.ellelin.bodycal.main.networking

import android.support.v4.app.FragmentActivity

import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceDietPlan
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryMeal
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceStrengthStandards

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

/**
 * To sync with server
 */
class ServerSync(
        context: FragmentActivity,
        objectId: String,
        update: ServerSyncProgressCallback
) {

    /**
     * Called from the coroutine's background thread, so an implementation that updates views must
     * switch to the main thread itself.
     */
    val mUpdate: ServerSyncProgressCallback = update
    /**
     * Used both as the Context for every data source and query and to look up the progress labels,
     * and it is held for the whole sync.
     */
    val mContext: FragmentActivity = context
    /**
     * Passed to most queries as the user filter; the strength standards and diet plan queries are
     * called without it.
     */
    val mParseUserObjectId: String = objectId

    /**
     * Perform Server Sync
     */
    fun start(): Deferred<Unit> = async(CommonPool) {

        // Parse > SQLite

        // load goals
        mUpdate.reportProgress(0, mContext.getString(R.string.server_sync_goals) + "\n0% ")
        // The same variable is reused for every step, so each query gets only the date read from
        // its own table just before it.
        var lastModifiedDate = DataSourceGoalMain(mContext).getLastModifiedDate()
        ParseGoalMainQueries.searchServerForItemsByUser(mContext, mParseUserObjectId, lastModifiedDate)

        // load macros
        mUpdate.reportProgress(5, mContext.getString(R.string.server_sync_macros) + "\n5% ")
        lastModifiedDate = DataSourceGoalMacronutrients(mContext).getLastModifiedDate()
        ParseGoalMacronutrientsQueries.searchServerForItemsByUser(mContext, mParseUserObjectId, lastModifiedDate)

        // load days
        mUpdate.reportProgress(10, mContext.getString(R.string.server_sync_days) + "\n10% ")
        lastModifiedDate = DataSourceFoodDiaryDay(mContext).getLastModifiedDate()
        ParseFoodDayQueries.searchServerForItemsByUser(mContext, mParseUserObjectId, lastModifiedDate)

        // load strength standards
        mUpdate.reportProgress(15, mContext.getString(R.string.server_sync_strength) + "\n15% ")
        lastModifiedDate = DataSourceStrengthStandards(mContext).getLastModifiedDate()
        ParseStrengthStandardsQueries.searchServerForItemsMatchUserProfile(mContext, lastModifiedDate)

        // load meals
        mUpdate.reportProgress(25, mContext.getString(R.string.server_sync_meals) + "\n25% ")
        lastModifiedDate = DataSourceFoodDiaryMeal(mContext).getLastModifiedDate()
        ParseFoodMealQueries.searchServerForItemsByUser(mContext, mParseUserObjectId, lastModifiedDate)

        // load food
        mUpdate.reportProgress(50, mContext.getString(R.string.server_sync_food) + "\n50% ")
        lastModifiedDate = DataSourceFoodDiaryUserItem(mContext).getLastModifiedDate()
        ParseFoodItemUserQueries.searchServerForItemsByUser(mContext, mParseUserObjectId, lastModifiedDate)

        // load user profile
        mUpdate.reportProgress(65, mContext.getString(R.string.server_sync_profile) + "\n65%")
        // If there is no current user, the cast throws; that ends the block, skips every later
        // step, and the exception comes out when the Deferred is awaited.
        val user = ParseUser.getCurrentUser() as User
        // fetch() blocks until the server answers; this runs on a CommonPool thread, not on the
        // thread that called start().
        user.fetch()

        // load exercise
        mUpdate.reportProgress(75, mContext.getString(R.string.server_sync_exercise) + "\n75% ")
        lastModifiedDate = DataSourceFoodDiaryUserExercise(mContext).getLastModifiedDate()
        ParseFoodUserExerciseQueries.searchServerForItemsByUser(mContext, mParseUserObjectId, lastModifiedDate)

        // load measurements
        mUpdate.reportProgress(85, mContext.getString(R.string.server_sync_measurements) + "\n85% ")
        lastModifiedDate = DataSourceProgress(mContext).getLastModifiedDate()
        ParseProgressQueries.searchServerForItemsByUser(mContext, mParseUserObjectId, lastModifiedDate)

        // load diet plans
        mUpdate.reportProgress(95, mContext.getString(R.string.server_sync_diet_plans) + "\n95% ")
        lastModifiedDate = DataSourceDietPlan(mContext).getLastModifiedDate()
        ParseDietPlanQueries.searchServerForItemsByUser(mContext, lastModifiedDate)

        // Unlike the earlier reports, this final text carries no percentage suffix.
        mUpdate.reportProgress(100, mContext.getString(R.string.server_sync_complete))

    }

    /**
     * Implemented by the caller: percent goes 0, 5, 10, 15, 25, 50, 65, 75, 85, 95, 100, and text
     * repeats that number after a newline except at 100.
     */
    interface ServerSyncProgressCallback {
        fun reportProgress(percent: Int, text: String)
    }

}
