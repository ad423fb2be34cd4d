/*
 * Wraps Parse queries on the user's food diary items. The two suspend functions each run a
 * blocking query inside async on CommonPool and await it, so a ParseException thrown there reaches
 * their catch and goes to ParseErrorHandler. The lookup function reads only the local datastore
 * and returns null instead of throwing.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.parse.ParseException
import com.parse.ParseQuery
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserItem
import com.ellelin.bodycal.main.utils.ParseErrorHandler
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class ParseFoodItemUserQueries {

    companion object {

        // Fetch this user's diary items (updated after date, if given), store them locally
        // and fetch the food item each one refers to
        suspend fun searchServerForItemsByUser(context: Context, id: String, date: String?) {
            try {
                val job1 = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseFoodDiaryUserItem::class.java)
                    query.whereMatches("Owner", id)

                    // With a null date every item of the owner is fetched, not just the updated
                    // ones.
                    if (date != null) {
                        query.whereGreaterThan("updatedAt", date)
                    }

                    // A single call returns at most 1000 items; further matches are not fetched.
                    query.limit = 1000
                    val items = query.find()
                    for (item: ParseFoodDiaryUserItem in items) {
                        SaveObject.saveParseUserItemToLocalDB(context, item)
                        // Each item triggers its own fetch of the referenced food item, one server
                        // round trip per item.
                        ParseFoodItemQueries.searchServerForItemsById(context, item.foodItem.objectId)
                    }

                }
                job1.await()

            } catch (e: ParseException) {
                ParseErrorHandler().handleParseError(e, context)
            }
        }

        // Delete the diary item with the given objectId from the server
        suspend fun deleteItem(context: Context, id: String) {
            try {
                val job1 = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseFoodDiaryUserItem::class.java)
                    query.whereMatches("objectId", id)
                    // An objectId matches at most one row; if none matches, the loop does nothing
                    // and no error is raised.
                    query.limit = 1

                    val items = query.find()
                    for (item: ParseFoodDiaryUserItem in items) {
                        item.delete()
                    }
                }
                job1.await()

            } catch (e: ParseException) {
                ParseErrorHandler().handleParseError(e, context)
            }
        }



        fun getFoodItemByObjectIdFromPin(objectId: String) : ParseFoodDiaryUserItem? {


            var itemToReturn : ParseFoodDiaryUserItem? = null
            val query: ParseQuery<ParseFoodDiaryUserItem> = ParseQuery.getQuery(ParseFoodDiaryUserItem::class.java)
            query.fromLocalDatastore()
            try {
                // A missing object or any other ParseException is swallowed, leaving the null
                // result.
                itemToReturn = query.get(objectId)
            } catch (e: ParseException) {
            }

            return itemToReturn

        }


    }


}
