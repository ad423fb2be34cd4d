/*
 * Fetches strength-standard records from the Parse server or from the local Parse datastore.
 * Server results are pinned and also written into a local SQLite database through SaveObject.
 * Every suspend function runs its blocking ParseQuery.find() inside async(CommonPool) and awaits
 * it, so the caller suspends while the query runs on a background pool. A ParseException goes to
 * ParseErrorHandler, and functions with a result then return their starting value. The profile
 * search builds its gender and weight-category filter from the current Parse user and the most
 * recent local goal.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.ParseModels.ParseStrengthStandards
import com.ellelin.bodycal.main.models.ParseModels.User
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.utils.ParseErrorHandler
import com.ellelin.bodycal.main.utils.ParseUtils
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class ParseStrengthStandardsQueries {
    /**
     * Reads only the local datastore, so it sees only items that the server searches below have
     * pinned. It returns null when nothing matches or the query throws. whereMatches is a regex
     * match, so objectId acts as a pattern rather than an exact value.
     */
    suspend fun getItemUsingObjectIDFromPin(objectId: String, context: Context) : ParseStrengthStandards? {
        // This is a var so the async block can replace it, and it stays empty if find() throws.
        var items: MutableList<ParseStrengthStandards> = ArrayList()

        try {
            async(CommonPool) {
                val query = ParseQuery.getQuery(ParseStrengthStandards::class.java)
                query.fromLocalDatastore()
                query.whereMatches("objectId", objectId)
                items = query.find()
            }.await()

        } catch (e: ParseException) {
            val error = ParseErrorHandler()
            error.handleParseError(e, context)
        }
        return items.firstOrNull()
    }

    interface getStrengthStandardListCallback {
        fun returnStrengthStandards(success: Boolean, id: String)
    }

    companion object {

        /**
         * Does an exact match on the Exercise column against the server, without pinning. It
         * returns an empty list on a ParseException, and the result is copied into a new
         * ArrayList.
         */
        suspend fun serverStrengthStandardSearchReturn(StrengthStandardName: String, context: Context): MutableList<ParseStrengthStandards> {
            var itemToReturn: MutableList<ParseStrengthStandards> = ArrayList()
            // The value that are provided as first arguments are the name of the Parse columns
            try {
                async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseStrengthStandards::class.java)
                    query.whereEqualTo("Exercise", StrengthStandardName)
                    itemToReturn = ArrayList(query.find())
                }.await()

            } catch (e: ParseException) {
                val error = ParseErrorHandler()
                error.handleParseError(e, context)
            }

            return itemToReturn

        }

        /**
         * Returns nothing, so callers read the pinned or saved copies afterwards, for example
         * through getItemUsingObjectIDFromPin.
         */
        suspend fun searchServerForItemsById(context: Context, id: String) {
            try {
                async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseStrengthStandards::class.java)
                    query.whereMatches("objectId", id)
                    val items: MutableList<ParseStrengthStandards> = query.find()
                    for (item in items) {
                        item.pin()
                        SaveObject.saveParseStrengthStandardsToLocalDB(context, item)
                    }

                }.await()

            } catch (e: ParseException) {
                val error = ParseErrorHandler()
                error.handleParseError(e, context)
            }
        }

        suspend fun searchServerForItemsMatchUserProfile(context: Context, date: String?) {
            // The value that are provided as first arguments are the name of the Parse columns
            val user = ParseUser.getCurrentUser() as User?
            var currentGoal: GoalMain? = null
            // Checking getAllItems first means getMostRecentGoal runs only when the goal table has
            // rows, and currentGoal stays null otherwise.
            if (!DataSourceGoalMain(context).getAllItems.isEmpty()) {
                currentGoal = DataSourceGoalMain(context).getMostRecentGoal()
            }

            // Add additional query paramaters (filter through Parse)
            val userWeightCategory: Int
            // Without both a logged-in user and a goal, no query runs and the function returns
            // silently.
            if (user != null && currentGoal != null) {
                val currentWeight = currentGoal.currentWeight
                userWeightCategory = ParseUtils.getUsersWeightCategory(currentWeight)
                // Gender 0 gives "Female", while 1, any other number or null leaves the default
                // "Male".
                var gender = "Male"

                val genderInt = user.gender
                if (genderInt != null) {
                    if (genderInt == 0) {
                        gender = "Female"
                    } else if (genderInt == 1) {
                        gender = "Male"
                    }
                }

                try {
                    async(CommonPool) {
                        val query = ParseQuery.getQuery(ParseStrengthStandards::class.java)
                        query.whereMatches("Gender", gender)
                        query.whereEqualTo("Bodyweight", userWeightCategory)
                        // With a null date, every matching row is fetched. Otherwise only rows
                        // whose updatedAt is later than date are fetched.
                        if (date != null) {
                            query.whereGreaterThan("updatedAt", date)
                        }
                        // At most 1000 rows come back, and any further matches are not fetched by
                        // this call.
                        query.setLimit(1000)
                        val items: MutableList<ParseStrengthStandards> = query.find()
                        for (item in items) {
                            item.pin()
                            SaveObject.saveParseStrengthStandardsToLocalDB(context, item)
                        }
                    }.await()
                } catch (e: ParseException) {
                    val error = ParseErrorHandler()
                    error.handleParseError(e, context)
                }
            }
        }

        /**
         * Returns the objectId of the last matching item whose local save returned a value of zero
         * or more. For example, saves returning 5, -1 and 7 give the third item's id. It returns
         * an empty string when nothing matched, every save was negative, or the query threw.
         */
        suspend fun searchServerForUsersStrength(context: Context, exerciseName: String, gender: String, weightCategory: Int) : String {
            var idToReturn: String = ""
            try {
                async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseStrengthStandards::class.java)

                    query.whereMatches("Gender", gender)
                    query.whereEqualTo("Bodyweight", weightCategory)
                    query.whereEqualTo("Exercise", exerciseName)

                    val items: MutableList<ParseStrengthStandards> = query.find()
                    if (items.isNotEmpty()) {
                        for (item in items) {
                            item.pin()
                            val saveResult = SaveObject.saveParseStrengthStandardsToLocalDB(context, item)
                            // A negative save result is treated as a failed save, so that item's
                            // id is not returned, though the item stays pinned.
                            if (saveResult >= 0) {
                                idToReturn = item.objectId
                            }
                        }
                    }
                }.await()
            } catch (e: ParseException) {
                val error = ParseErrorHandler()
                error.handleParseError(e, context)
            }

            return idToReturn
        }
    }
}
