/*
 * Fetches food diary meals through the Parse SDK, either from the server to save into local
 * storage, or from the local datastore by owner or object id. Each call runs the blocking find()
 * inside an async block on CommonPool and awaits it, so the caller suspends rather than blocking
 * its own thread. The lookups return the first match or null.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context

import com.parse.ParseException
import com.parse.ParseQuery
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryMeal
import com.ellelin.bodycal.main.utils.ParseErrorHandler

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class ParseFoodMealQueries {


    companion object {
        suspend fun searchServerForItemsByUser(context: Context, id: String, date: String?) {
            try {
                val job1 = async (CommonPool) {
                    val query1 = ParseQuery.getQuery(ParseFoodDiaryMeal::class.java)
                    query1.whereMatches("Owner", id)

                    // Without a date every meal of the owner is fetched; with one, only meals
                    // whose updatedAt is after it.
                    if (date != null) {
                        query1.whereGreaterThan("updatedAt", date)
                    }
                    // One call returns at most 1000 meals.
                    query1.limit = 1000
                    val queryRes = query1.find()

                    for (i in queryRes) {
                        SaveObject.saveParseMealToLocalDB(context, i)
                    }

                }
                job1.await()
            } catch (e: ParseException) {
                // Only ParseException is handled here; await rethrows any other exception to the
                // caller.
                ParseErrorHandler().handleParseError(e, context)

            }
        }


        suspend fun getItemUsingOWnerIdFromPin(objectId: String): ParseFoodDiaryMeal? {


            // Stays null if the query throws, so the function then returns null.
            var itemToReturn: List<ParseFoodDiaryMeal>? = null
            try {
                val job1 = async (CommonPool) {
                    val queryAll = ParseQuery.getQuery(ParseFoodDiaryMeal::class.java)
                    queryAll.fromLocalDatastore()
                    queryAll.whereMatches("Owner", objectId)
                    itemToReturn = queryAll.find()

                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return itemToReturn?.firstOrNull()
        }



        suspend fun getItemUsingObjectIDFromPin(objectId: String, context: Context) : ParseFoodDiaryMeal? {
            var itemToReturn: List<ParseFoodDiaryMeal>? = null
            try {
                val job1 = async (CommonPool) {
                    val queryAll = ParseQuery.getQuery(ParseFoodDiaryMeal::class.java)
                    queryAll.fromLocalDatastore()
                    queryAll.whereMatches("objectId", objectId)
                    itemToReturn = queryAll.find()
                }
                job1.await()
            }catch (e : ParseException){
                ParseErrorHandler().handleParseError(e, context)
            }
            return itemToReturn?.firstOrNull()
        }
    }
}
