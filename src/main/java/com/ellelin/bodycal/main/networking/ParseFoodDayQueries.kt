/*
 * Looks up ParseFoodDiaryDay rows on the Parse server or in the local datastore. Each suspend
 * function builds a ParseQuery, runs the blocking find() inside an async(CommonPool) block and
 * awaits it. A ParseException from that block is caught around the await: three methods pass it to
 * ParseErrorHandler, and the date lookup only logs it. The user sync writes every row it finds
 * into the local DB through SaveObject, and the other lookups return the first match or null.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import android.util.Log
import com.parse.ParseException
import com.parse.ParseQuery
import com.parse.ParseUser
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryDay
import com.ellelin.bodycal.main.utils.ParseErrorHandler
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async
import org.joda.time.DateTime

class ParseFoodDayQueries {
    companion object {
        /**
         * Syncs the owner's rows into local storage, fetching at most 1000 per call, so rows
         * beyond that limit are not saved in one pass.
         */
        suspend fun searchServerForItemsByUser(context: Context, id: String, date: String?) {

            try {
                val job1 = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseFoodDiaryDay::class.java)
                    query.whereMatches("Owner", id)
                    // A null date fetches all of the owner's rows, while a given date keeps only
                    // rows whose updatedAt is greater than it.
                    date?.let {
                        query.whereGreaterThan("updatedAt", date)
                    }
                    query.limit = 1000
                    val items = query.find()
                    for (item in items) {
                        SaveObject.saveParseDayToLocalDB(context, item)
                    }
                }
                // await rethrows what the async block threw, so the ParseException from find()
                // reaches the catch below.
                job1.await()
            } catch (e: ParseException) {
                ParseErrorHandler().handleParseError(e, context)
            }

        }

        suspend fun searchServerForItemsByObjectId(context: Context, id: String): ParseFoodDiaryDay? {
            // Filled from inside the async block and read only after await, so it holds at most
            // one row because of limit 1.
            val listToReturn = ArrayList<ParseFoodDiaryDay>()
            try {
                val job1 = async(CommonPool) {

                    val query = ParseQuery.getQuery(ParseFoodDiaryDay::class.java)
                    query.whereMatches("objectId", id)
                    query.limit = 1
                    val items = query.find()
                    for (item in items) {
                        listToReturn.add(item)
                    }

                }
                job1.await()
            } catch (e: ParseException) {
                ParseErrorHandler().handleParseError(e, context)
            }

            // Also null when the query failed and the error was already handled.
            return if (listToReturn.isEmpty()) null else listToReturn[0]
        }

        suspend fun getItemUsingObjectIDFromPin(objectId: String, context: Context): ParseFoodDiaryDay? {
            var items: List<ParseFoodDiaryDay> = ArrayList()
            try {
                val job1 = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseFoodDiaryDay::class.java)
                    // Reads only pinned objects from the local datastore, never the network.
                    query.fromLocalDatastore().whereMatches("objectId", objectId)
                    items = query.find()
                }
                job1.await()
            } catch (e: ParseException) {
                ParseErrorHandler().handleParseError(e, context)
            }
            // items stays the empty list if find() threw, so a failure returns null.
            return if (items.isEmpty()) null else items[0]
        }

        /**
         * The server's day row of that user whose date falls within the calendar day of date, or
         * null when there is none or the query fails.
         */
        suspend fun getItemUsingDateFromCloudWithDate(user: ParseUser, date: DateTime): ParseFoodDiaryDay? {
            var items: List<ParseFoodDiaryDay> = ArrayList()
            try {
                val job1 = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseFoodDiaryDay::class.java)
                    query.whereEqualTo("Owner", user)
                    // The range runs from midnight of date inclusive to the next midnight
                    // exclusive, in the DateTime's own zone, so any time of day selects the whole
                    // day.
                    query.whereGreaterThanOrEqualTo("Date", date.withTimeAtStartOfDay().toDate())
                    query.whereLessThan("Date", date.withTimeAtStartOfDay().plusDays(1).toDate())
                    query.limit = 1
                    items = query.find()
                }
                job1.await()
            } catch (e: ParseException) {
                // No Context is available here, so the error is only logged and the method returns
                // null.
                Log.e("ParseFoodDayQueries", "Could not look up the day by date", e)
            }
            return if (items.isEmpty()) null else items[0]
        }
    }
}
