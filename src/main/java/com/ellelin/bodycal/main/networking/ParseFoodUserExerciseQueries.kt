/*
 * Syncs a user's diary exercise entries from the Parse server into local storage, and reads one
 * back from the local datastore. The sync method queries by owner, optionally only for rows
 * updated after a given date, capped at 1000. It passes each result to SaveObject, then fetches
 * the linked exercise by its object id. The lookup method queries only the local datastore, so it
 * sees only entries already saved there. Both run the blocking find() inside async on CommonPool
 * and await it.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.parse.ParseException
import com.parse.ParseQuery
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserExercise
import com.ellelin.bodycal.main.utils.ParseErrorHandler
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class ParseFoodUserExerciseQueries {

    companion object {

        suspend fun searchServerForItemsByUser(context: Context, id: String, date: String?) {
            try {
                val job1 = async(CommonPool) {
                    val parseQueryExercise: ParseQuery<ParseFoodDiaryUserExercise> = ParseQuery.getQuery(ParseFoodDiaryUserExercise::class.java)

                    parseQueryExercise.whereMatches("Owner", id)
                    // A null date adds no updatedAt filter, so all of the owner's entries are
                    // fetched, up to the limit.
                    if (date != null) {
                        parseQueryExercise.whereGreaterThan("updatedAt", date)
                    }
                    // Rows beyond 1000 are not fetched by this call.
                    parseQueryExercise.setLimit(1000)

                    val parseFoodUserExerciseList: List<ParseFoodDiaryUserExercise> = parseQueryExercise.find()
                    for (item in parseFoodUserExerciseList) {
                        SaveObject.saveParseUserExerciseToLocalDB(context, item) //save the diary exercise entries to pin
                        val exerciseId = item.exercise.objectId
                        //we are using the exercise id from this diary object above to get the exercise item.
                        ParseExerciseQueries.searchServerForItemsById(context, exerciseId)
                    }
                }
                job1.await()
            } catch (e: ParseException) {
                ParseErrorHandler().handleParseError(e, context)
            }
        }

        suspend fun getItemUsingObjectIDFromPin(objectId: String): ParseFoodDiaryUserExercise? {
            var itemToReturn: List<ParseFoodDiaryUserExercise>? = null
            try {
                val job1 = async(CommonPool) {
                    val parseQueryItem: ParseQuery<ParseFoodDiaryUserExercise> = ParseQuery.getQuery(ParseFoodDiaryUserExercise::class.java)
                    parseQueryItem.fromLocalDatastore()
                    // whereMatches treats the value as a regular expression on the Owner column.
                    parseQueryItem.whereMatches("Owner", objectId)
                    itemToReturn = parseQueryItem.find()
                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A null list and an empty list both end in null.
            itemToReturn?.let {
                    return itemToReturn!!.firstOrNull()
            }
            return null
        }
    }
}
