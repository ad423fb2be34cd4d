/*
 * Reads ParseGoalMain records through the Parse SDK, either from the device's local store or from
 * the server. The two local lookups run a query on CommonPool, write the results into a captured
 * list, await the job and return the first match or null. The server sync filters by owner and
 * optionally by update time, then hands each result to SaveObject for local storage. A
 * ParseException rethrown by await goes to ParseErrorHandler, and only the server sync also signs
 * the user out.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.parse.ParseException
import com.parse.ParseQuery
import com.ellelin.bodycal.login.LoginActivity
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMain
import com.ellelin.bodycal.main.utils.ParseErrorHandler
import com.ellelin.bodycal.main.utils.Utils
import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class ParseGoalMainQueries {
    companion object {
        suspend fun getItemUsingUserIDFromPin(objectId : String, context: Context) : ParseGoalMain? {
            var items = listOf<ParseGoalMain>()
            try {
                // items is assigned inside this block and read only after await, so the await must
                // stay before the return.
                val job = async(CommonPool) {
                    var query = ParseQuery.getQuery(ParseGoalMain::class.java)
                    query.fromPin()
                    // whereMatches takes a regular expression, so the id is matched as a pattern
                    // rather than compared for equality.
                    query.whereMatches("Owner", objectId)
                    query.limit = 1
                    items = query.find()
                }
                // await rethrows a failure from the block, which is how a ParseException from find
                // reaches the catch below.
                job.await()
            } catch (exception: ParseException) {
                ParseErrorHandler().handleParseError(exception, context)
            }
            // Null when nothing matched, including after a handled ParseException leaves the list
            // empty.
            return items.firstOrNull();
        }

        suspend fun getItemUsingObjectIDFromPin(objectId : String, context: Context) : ParseGoalMain? {
            var items = listOf<ParseGoalMain>()
            try {
                val job = async(CommonPool) {
                    var query = ParseQuery.getQuery(ParseGoalMain::class.java)
                    query.fromLocalDatastore()
                    query.whereMatches("objectId", objectId)
                    items = query.find()
                }
                job.await()
            } catch (exception: ParseException) {
                ParseErrorHandler().handleParseError(exception, context)
            }
            return items.firstOrNull();
        }


        suspend fun searchServerForItemsByUser(context: FragmentActivity, id: String, date: String?) {
            try {
                val job = async(CommonPool) {
                    var query = ParseQuery.getQuery(ParseGoalMain::class.java)
                    query.whereMatches("Owner", id)
                    // With a null date, every record of this owner is fetched up to the limit;
                    // otherwise only those updated after it.
                    if (date != null){
                        query.whereGreaterThan("updatedAt", date)
                    }
                    query.limit = 1000
                    val items = query.find()
                    items
                            ?.forEach { t -> SaveObject.saveParseGoalMainToLocalDB(context, t) }
                }
                job.await()
            } catch (exception: ParseException) {
                // The error is handled first, then the session is cleared, then the login screen
                // is started on the same activity.
                ParseErrorHandler().handleParseError(exception, context)
                Utils.Companion.logOut(context)
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }
    }
}
