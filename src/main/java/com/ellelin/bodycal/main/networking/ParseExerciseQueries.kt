/*
 * Looks up ParseExercise records on the Parse server or in the local datastore. The search methods
 * split the phrase on spaces, turn the words into a Name pattern with ParseUtils.allWordsPattern
 * and cap results at 25. Each suspend variant runs a blocking find inside async on CommonPool and
 * awaits it, so a ParseException is sent to ParseErrorHandler and the caller gets an empty list,
 * null or nothing. The callback variant uses findInBackground and sorts its matches by name length
 * before reporting.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.parse.ParseException
import com.parse.ParseQuery
import com.ellelin.bodycal.main.models.ParseModels.ParseExercise
import com.ellelin.bodycal.main.utils.ParseErrorHandler
import com.ellelin.bodycal.main.utils.ParseUtils
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async
import java.util.Collections

class ParseExerciseQueries {

    /**
     * Callers get true with the sorted list, or false with null.
     */
    interface getExerciseListCallback {
        fun returnExercises(success: Boolean, exerciseList: MutableList<ParseExercise>?)
    }

    companion object {

        /**
         * Skip pages through results: skip 25 with the limit of 25 gives matches 26 to 50.
         */
        suspend fun serverExerciseSearchReturn(exerciseName: String, context: Context, skip: Int): List<ParseExercise> {
            var itemToReturn: List<ParseExercise> = ArrayList()
            try {
                val job1 = async(CommonPool) {
                    val searchPhraseArray = exerciseName.split(" ")
                    val query = ParseQuery.getQuery(ParseExercise::class.java)
                    query.whereMatches("Name", ParseUtils.allWordsPattern(searchPhraseArray))

                    query.setSkip(skip)
                    query.limit = 25
                    // The result is set inside the async block and read only after await, so the
                    // return has to follow the await.
                    itemToReturn = ArrayList(query.find())
                }
                job1.await()
            } catch (e: ParseException){
                ParseErrorHandler().handleParseError(e, context)
            }
            return itemToReturn
        }

        fun serverExerciseSearch(exerciseName: String, callback: getExerciseListCallback) {
            val searchPhraseArray = exerciseName.split(" ")
            val query = ParseQuery.getQuery(ParseExercise::class.java)
            query.whereMatches("Name", ParseUtils.allWordsPattern(searchPhraseArray))
            query.setLimit(25)

            // On error or a null list the callback is called with success false.
            query.findInBackground { itemList, exception ->
                if (exception == null && itemList != null){
                    // orderByStringSize sorts the list it is given in place and hands that same
                    // list back.
                    callback.returnExercises(true, orderByStringSize(itemList) as MutableList<ParseExercise>)
                } else {
                    callback.returnExercises(false, null)
                }
            }
        }

        /**
         * Pins every server match and also saves it through SaveObject, so the pinned lookup below
         * can find it later.
         */
        suspend fun searchServerForItemsById(context: Context, id: String) {
            try {
                val job1 = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseExercise::class.java)
                    query.whereMatches("objectId", id)
                    query.limit = 1000
                    val items = query.find()
                    for (item in items){
                        item.pin()
                        SaveObject.saveParseExerciseToLocalDB(context, item)
                    }
                }
                job1.await()
            } catch (e: ParseException){
                ParseErrorHandler().handleParseError(e, context)
            }
        }

        /**
         * fromLocalDatastore limits this lookup to pinned objects and never queries the server.
         */
        suspend fun getItemUsingObjectIDFromPin(objectId: String, context: Context): ParseExercise? {
            var itemToReturn: List<ParseExercise> = ArrayList()
            try {
                val job1 = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseExercise::class.java)
                    query.fromLocalDatastore()
                    query.whereMatches("objectId", objectId)
                    itemToReturn = query.find()
                }
                job1.await()
            } catch (e: ParseException){
                ParseErrorHandler().handleParseError(e, context)
            }
            // Null when nothing pinned matches or the query failed.
            return itemToReturn.firstOrNull()
        }

        /**
         * Sorts longest first, then reverses to get shortest first: lengths 3, 10, 5 become 10, 5,
         * 3 and then 3, 5, 10. The sort is stable, so the reversal leaves equal lengths in the
         * opposite of their input order.
         */
        fun orderByStringSize(list: List<ParseExercise>): List<ParseExercise> {
            Collections.sort(list) { exercise1, exercise2 ->
                when {
                    exercise1.exercise.length > exercise2.exercise.length -> -1 //exercise 1 is longer, exercise 1 first
                    exercise2.exercise.length > exercise1.exercise.length -> 1 //exercise 2 is longer, exercise 2 first
                    else -> 0
                }
            }
            Collections.reverse(list)
            return list
        }
    }
}
