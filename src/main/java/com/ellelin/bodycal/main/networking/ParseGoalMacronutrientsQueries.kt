/*
 * Syncs a user's goal macronutrient records from the Parse server into local storage, and reads
 * one record back from the local datastore. Each function runs its query in a CommonPool coroutine
 * and awaits it, so callers must already be suspending. A ParseException during the server sync
 * logs the user out and opens the login screen. During the local read it is only handled, and null
 * is returned.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity

import com.parse.ParseException
import com.parse.ParseQuery
import com.ellelin.bodycal.login.LoginActivity
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMacronutrients
import com.ellelin.bodycal.main.utils.ParseErrorHandler
import com.ellelin.bodycal.main.utils.Utils

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class ParseGoalMacronutrientsQueries {

    companion object {


        suspend fun searchServerForItemsByUser(context: FragmentActivity, id: String, date: String?) {
            try {
                val job1 = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseGoalMacronutrients::class.java)
                    query.whereMatches("Owner", id)
                    // With a null date, every record of the owner is fetched, up to the limit.
                    // Otherwise only records updated after that date are fetched.
                    if (date != null) {
                        query.whereGreaterThan("updatedAt", date)
                    }
                    // Each call fetches at most 1000 records.
                    query.limit = 1000
                    query.include("GoalMain.objectId")

                    val items = query.find()
                    if (items != null) {
                        for (item in items) {
                            SaveObject.saveParseGoalMacronutrientToLocalDB(context, item)
                        }
                    }
                }
                // await rethrows a ParseException raised inside the job, which lets the catch
                // below handle it.
                job1.await()
            } catch (e: ParseException) {
                ParseErrorHandler().handleParseError(e, context)
                Utils.logOut(context)
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
        }

        /**
         * Reads only from the local datastore, never the server. Null when the object is not
         * pinned.
         */
        suspend fun getItemUsingObjectIDFromPin(objectId: String, context: Context): ParseGoalMacronutrients? {
            // Starting empty means a failed query returns null through firstOrNull.
            var itemToReturn: List<ParseGoalMacronutrients> = ArrayList()
            try {
                val job1 = async(CommonPool) {
                    val query = ParseQuery.getQuery(ParseGoalMacronutrients::class.java)
                    query.fromLocalDatastore()
                    query.whereMatches("objectId", objectId)
                    itemToReturn = query.find()
                }
                job1.await()
            } catch (e: ParseException) {
                ParseErrorHandler().handleParseError(e, context)
            }
            return itemToReturn.firstOrNull()
        }

    }

}
