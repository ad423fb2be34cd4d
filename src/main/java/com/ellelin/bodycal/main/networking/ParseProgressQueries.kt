/*
 * Fetches ParseProgress records from the Parse server, filtered by owner, by object id or not at
 * all, and saves each one locally through SaveObject.saveParseProgressToLocalDB. The suspend
 * methods run a blocking find inside async on CommonPool and await it, so a ParseException
 * surfaces at await and goes to ParseErrorHandler. The findInBackground methods report through
 * FindCallback instead. getItemUsingObjectIDFromPin reads only the local datastore, so it finds an
 * item only once searchServerForItemsById has pinned it.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.ellelin.bodycal.main.models.ParseModels.ParseProgress
import com.ellelin.bodycal.main.utils.ParseErrorHandler
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class ParseProgressQueries {

    interface getProgressCallback {
        fun returnProgress(success: Boolean, progressList: List<ParseProgress>?)
    }

    companion object {

        /**
         * Saves the owner's items locally and returns nothing, so callers read the results from
         * the local DB after it resumes.
         */
        suspend fun searchServerForItemsByUser(context: Context, owner: String, date: String?) {
            try {
                val job = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseProgress::class.java)
                    // whereMatches applies a regular-expression match, so owner acts as a pattern
                    // rather than an exact value.
                    query.whereMatches("Owner", owner)
                    // Only fetch items changed after the given date, if one is supplied
                    if (date != null) {
                        query.whereGreaterThan("updatedAt", date)
                    }
                    // A single fetch returns at most 1000 results.
                    query.setLimit(1000);
                    val items = query.find()
                    items.forEach {
                        SaveObject.saveParseProgressToLocalDB(context, it)
                    }
                }

                // await rethrows any exception from the async block, which is how the catch below
                // sees a failed find.
                job.await();

            } catch (e: ParseException) {
                val errorHandler = ParseErrorHandler()
                errorHandler.handleParseError(e, context)
            }
        }

        /**
         * Fetches up to 25 items of any owner and saves them locally. Errors are ignored and there
         * is no callback to the caller.
         */
        fun getAllItems(context: Context) {
            val findItemsQuery = ParseQuery.getQuery(ParseProgress::class.java)
            findItemsQuery.setLimit(25)
            findItemsQuery.findInBackground(object : FindCallback<ParseProgress> {
                override fun done(itemList: List<ParseProgress>?, e: ParseException?) {
                    if (e == null) {
                        if (itemList != null) {
                            itemList.forEach {
                                SaveObject.saveParseProgressToLocalDB(context, it)
                            }
                        }
                    }
                }
            })
        }

        fun serverProgressSearch(context: Context, progressName: String, callback: getProgressCallback) {
            val searchProgressQuery = ParseQuery.getQuery(ParseProgress::class.java)
            // Filters on the Owner column and uses the same pattern match as
            // searchServerForItemsByUser.
            searchProgressQuery.whereMatches("Owner", progressName)
            searchProgressQuery.setLimit(25)
            searchProgressQuery.findInBackground(object : FindCallback<ParseProgress> {
                override fun done(itemList: List<ParseProgress>?, e: ParseException?) {
                    if (e == null) {
                        if (itemList != null) {
                            itemList.forEach {
                                SaveObject.saveParseProgressToLocalDB(context, it)
                            }
                            // The callback fires with success on a non-null list. On error it
                            // reports failure with no list.
                            callback.returnProgress(true, itemList)
                        }
                    } else {
                        callback.returnProgress(false, null)
                    }
                }
            })
        }

        suspend fun searchServerForItemsById(context: Context, id: String) {
            try {
                val job = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseProgress::class.java)
                    query.whereMatches("objectId", id)
                    query.setLimit(1000)
                    val items = query.find();
                    items.forEach {
                        // Pinning stores the object in the Parse local datastore, where
                        // getItemUsingObjectIDFromPin looks.
                        it.pin();
                        SaveObject.saveParseProgressToLocalDB(context, it)
                    }
                }

                job.await();

            } catch (e: ParseException) {
                val errorHandler = ParseErrorHandler()
                errorHandler.handleParseError(e,context)
            }
        }

        suspend fun getItemUsingObjectIDFromPin(objectId: String, context: Context): ParseProgress? {

            // Starting with an empty list lets firstOrNull still run when the query fails.
            var items : List<ParseProgress> = ArrayList()

            try {
                val job = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseProgress::class.java)
                    query.fromLocalDatastore()
                    query.whereMatches("objectId", objectId)
                    // Assigned inside the async block and read only after await, so the list is
                    // complete when it is returned.
                    items = query.find()
                }

                job.await()

            } catch (e: ParseException) {
                val errorHandler = ParseErrorHandler()
                errorHandler.handleParseError(e,context)
            }

            // Null when nothing is pinned under this id or the query fails.
            return items.firstOrNull()
        }
    }
}
