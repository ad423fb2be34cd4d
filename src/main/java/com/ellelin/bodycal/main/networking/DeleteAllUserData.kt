/*
 * Removes every row owned by one user from seven Parse classes, matching rows on the Owner column.
 * deleteAllData starts all seven deletions at once as background queries. It returns before any of
 * them finishes, with no order among them and no completion signal to the caller. Goals and macros
 * are queried once and their rows deleted one by one. The other five classes are deleted in
 * batches, and the same query is rerun after each successful batch until it comes back empty.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.parse.DeleteCallback
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryDay
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryMeal
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserExercise
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserItem
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMacronutrients
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMain
import com.ellelin.bodycal.main.models.ParseModels.ParseProgress
import com.ellelin.bodycal.main.utils.ParseErrorHandler

/**
 * The context is kept only to hand to ParseErrorHandler when a query fails.
 */
class DeleteAllUserData(context: Context, userObjectID: String) {

    val mContext: Context = context
    val mUserID = userObjectID

    /**
     * Each call below only schedules work; the seven chains run in the background.
     */
    fun deleteAllData() {
        deleteGoals(mContext, mUserID)
        deleteMacros(mContext, mUserID)
        deleteFoodDays(mContext, mUserID)
        deleteFoodMeals(mContext, mUserID)
        deleteFoodUserItems(mContext, mUserID)
        deleteUserExercise(mContext, mUserID)
        deleteUserProgress(mContext, mUserID)
    }

    private fun deleteGoals(checkedContext: Context, userID: String) {
        try {
            val query: ParseQuery<ParseGoalMain> = ParseQuery.getQuery<ParseGoalMain>(ParseGoalMain::class.java)
            // whereMatches applies userID to Owner as a regular expression, not as an equality
            // test, so any Owner value containing a match for the ID is selected too.
            query.whereMatches("Owner", userID)
            query.findInBackground(object : FindCallback<ParseGoalMain> {
                override fun done(objects: MutableList<ParseGoalMain>?, e: ParseException?) {
                    // On an error or a null list nothing is deleted; an error goes to the error handler.
                    // An empty list deletes nothing.
                    if (e == null && objects != null) {
                        for (item in objects) {
                            // Fire-and-forget delete with no callback: a failed delete is not
                            // reported, and only the rows returned by this single query are
                            // removed.
                            item.deleteInBackground()
                        }
                    } else if (e != null) {
                        ParseErrorHandler().handleParseError(e, checkedContext)
                    }
                }
            })
        } catch (e: ParseException) {
            ParseErrorHandler().handleParseError(e, checkedContext)
        }
    }
    private fun deleteMacros(checkedContext: Context, userID: String) {
        try {
            val query: ParseQuery<ParseGoalMacronutrients> = ParseQuery.getQuery<ParseGoalMacronutrients>(ParseGoalMacronutrients::class.java)
            query.whereMatches("Owner", userID)
            query.findInBackground(object : FindCallback<ParseGoalMacronutrients> {
                override fun done(objects: MutableList<ParseGoalMacronutrients>?, e: ParseException?) {
                    // Unlike deleteGoals, a find error here is dropped without reaching the error
                    // handler.
                    if (e == null && objects != null) {
                        for (item in objects) {
                            item.deleteInBackground()
                        }
                    }
                }
            })
        } catch (e: ParseException) {
            ParseErrorHandler().handleParseError(e, checkedContext)
        }
    }
    private fun deleteFoodDays(checkedContext: Context, userID: String) {
        try {
            val query: ParseQuery<ParseFoodDiaryDay> = ParseQuery.getQuery<ParseFoodDiaryDay>(ParseFoodDiaryDay::class.java)
            query.whereMatches("Owner", userID)
            query.findInBackground(object : FindCallback<ParseFoodDiaryDay> {
                override fun done(objects: MutableList<ParseFoodDiaryDay>?, e: ParseException?) {
                    // An empty result is the stop condition for the repeated query below.
                    if (e == null && objects != null && objects.isNotEmpty()) {
                        // Deletes the whole batch in one call; the callback runs once for the
                        // batch, not per row.
                        ParseObject.deleteAllInBackground(objects, DeleteCallback { deleteError ->
                            if (deleteError == null) {
                                // Rerunning the query picks up rows beyond the page size a single
                                // query returns. With Parse's default limit of 100, 250 rows go as
                                // batches of 100, 100 and 50, and the fourth query finds none and
                                // stops. A failed batch ends the chain without any report.
                                deleteFoodDays(checkedContext, userID)
                            }
                        })
                    }
                }
            })
        } catch (e: ParseException) {
            // Only exceptions thrown while building or starting the query land here; errors from
            // the background find arrive in done and are ignored in this method.
            ParseErrorHandler().handleParseError(e, checkedContext)
        }
    }
    private fun deleteFoodMeals(checkedContext: Context, userID: String) {
        try {
            val query: ParseQuery<ParseFoodDiaryMeal> = ParseQuery.getQuery<ParseFoodDiaryMeal>(ParseFoodDiaryMeal::class.java)
            query.whereMatches("Owner", userID)
            query.findInBackground(object : FindCallback<ParseFoodDiaryMeal> {
                override fun done(objects: MutableList<ParseFoodDiaryMeal>?, e: ParseException?) {
                    if (e == null && objects != null && objects.isNotEmpty()) {
                        ParseObject.deleteAllInBackground(objects, DeleteCallback { deleteError ->
                            if (deleteError == null) {
                                // Same repeat-until-empty pattern as food days, for meal rows.
                                deleteFoodMeals(checkedContext, userID)
                            }
                        })
                    }
                }
            })
        } catch (e: ParseException) {
            ParseErrorHandler().handleParseError(e, checkedContext)
        }
    }
    private fun deleteFoodUserItems(checkedContext: Context, userID: String) {
        try {
            val query: ParseQuery<ParseFoodDiaryUserItem> = ParseQuery.getQuery<ParseFoodDiaryUserItem>(ParseFoodDiaryUserItem::class.java)
            query.whereMatches("Owner", userID)
            query.findInBackground(object : FindCallback<ParseFoodDiaryUserItem> {
                override fun done(objects: MutableList<ParseFoodDiaryUserItem>?, e: ParseException?) {
                    if (e == null && objects != null && objects.isNotEmpty()) {
                        ParseObject.deleteAllInBackground(objects, DeleteCallback { deleteError ->
                            if (deleteError == null) {
                                // Same pattern for the user's own food items.
                                deleteFoodUserItems(checkedContext, userID)
                            }
                        })
                    }
                }
            })
        } catch (e: ParseException) {
            ParseErrorHandler().handleParseError(e, checkedContext)
        }
    }
    private fun deleteUserExercise(checkedContext: Context, userID: String) {
        try {
            val query: ParseQuery<ParseFoodDiaryUserExercise> = ParseQuery.getQuery<ParseFoodDiaryUserExercise>(ParseFoodDiaryUserExercise::class.java)
            query.whereMatches("Owner", userID)
            query.findInBackground(object : FindCallback<ParseFoodDiaryUserExercise> {
                override fun done(objects: MutableList<ParseFoodDiaryUserExercise>?, e: ParseException?) {
                    if (e == null && objects != null && objects.isNotEmpty()) {
                        ParseObject.deleteAllInBackground(objects, DeleteCallback { deleteError ->
                            if (deleteError == null) {
                                // Exercise rows are queried through the food diary exercise class
                                // and removed in repeated batches.
                                deleteUserExercise(checkedContext, userID)
                            }
                        })
                    }
                }
            })
        } catch (e: ParseException) {
            ParseErrorHandler().handleParseError(e, checkedContext)
        }
    }
    private fun deleteUserProgress(checkedContext: Context, userID: String) {
        try {
            val query: ParseQuery<ParseProgress> = ParseQuery.getQuery<ParseProgress>(ParseProgress::class.java)
            query.whereMatches("Owner", userID)
            query.findInBackground(object : FindCallback<ParseProgress> {
                override fun done(objects: MutableList<ParseProgress>?, e: ParseException?) {
                    if (e == null && objects != null && objects.isNotEmpty()) {
                        ParseObject.deleteAllInBackground(objects, DeleteCallback { deleteError ->
                            if (deleteError == null) {
                                // Progress rows are removed in the same way; when this chain ends
                                // says nothing about whether the other six have finished.
                                deleteUserProgress(checkedContext, userID)
                            }
                        })
                    }
                }
            })
        } catch (e: ParseException) {
            ParseErrorHandler().handleParseError(e, checkedContext)
        }
    }
}
