package com.ellelin.bodycal.main.networking

import android.content.Context

import com.parse.FindCallback
import com.parse.ParseException
import com.parse.ParseQuery
import com.ellelin.bodycal.main.models.ParseModels.ParseDietPlan
import com.ellelin.bodycal.main.utils.ParseErrorHandler

import java.util.ArrayList

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.async

class ParseDietPlanQueries {
    //get call back describes what we should do once we get back these values.
    //Returns a boolean of if the search was a success, and the list of objects, which we might need if we search
    interface getDietPlanCallback{
        fun returnDietPlans(success: Boolean, dietPlanList: List<ParseDietPlan>?)
    }

    companion object {
        //this function will get the Data instances updated after the given date, or all of them if no date is given
        suspend fun searchServerForItemsByUser(context: Context, date: String?) {
            try {
                val job = async(CommonPool){
                    //Query the Parse Server and store the instances found on the server
                    //into the local database.
                    val query = ParseQuery.getQuery(ParseDietPlan::class.java)
                    // Without a date, no filter is applied and every plan up to the limit is
                    // fetched.
                    if (date !== null) {
                        query.whereGreaterThan("updatedAt", date)
                    }
                    query.limit = 1000 //fetch up to 1000 entries from parse server
                    // find() blocks the thread, which is why it runs inside async on CommonPool.
                    val dietPlanInstance = query.find()
                    dietPlanInstance.forEach {
                        //save
                        SaveObject.saveParseDietPlanToLocalDB(context, it)
                    }
                }
                // await rethrows any ParseException from query.find() in the async block, so the
                // catch below handles server errors.
                job.await()
            }  catch (e: ParseException) {
                val errorHandler = ParseErrorHandler()
                errorHandler.handleParseError(e, context)
            }
        }



        //This function implements findInBackground
        fun getAllItems(context: Context) {
            val query = ParseQuery.getQuery(ParseDietPlan::class.java)
            query.limit = 25 //fetch up to 25 entries from parse server
            // Errors and null results are dropped without notice.
            query.findInBackground(FindCallback<ParseDietPlan> { itemList, e ->
                if (e == null && itemList != null) {
                    itemList.forEach {
                        //save
                        SaveObject.saveParseDietPlanToLocalDB(context, it)
                    }
                }
            })
        }


        //here we will take the actual user's entered String
        fun serverDietPlanSearch(context: Context, dietPlanName: String, callback: getDietPlanCallback) {
            // whereContains is a case-sensitive substring match, so the upper-cased input only
            // finds names stored in upper case.
            val query = ParseQuery.getQuery(ParseDietPlan::class.java)

            //convert the entered String to uppercase for the search
            val upperCaseString: String = dietPlanName.toUpperCase()
            //search Within the Name Field of the Parse Column
            query.whereContains("Name", upperCaseString)
            query.limit = 25
            // The callback is called with true and the list on success, and with false and null
            // on error.
            query.findInBackground(FindCallback<ParseDietPlan> { itemList, e ->
                if (e == null && itemList != null) {
                    itemList.forEach {
                        //save
                        SaveObject.saveParseDietPlanToLocalDB(context, it)
                    }
                    //if no error, we return success as being true and the List
                    callback.returnDietPlans(true, itemList)
                } else {
                    callback.returnDietPlans(false, null)
                }
            })

        }

        //we will take the diet plan's Object Id as a string and we search the Parse Server using that; and then store the object locally
        suspend fun searchServerForItemsById(context: Context, id: String) {
            try {
                val job = async(CommonPool){
                    //Query the Parse Server for the matching instance and store it
                    //into the localdatastore and the local database.
                    val query = ParseQuery.getQuery(ParseDietPlan::class.java)
                    // whereMatches treats id as a regular expression pattern, not as an exact
                    // value.
                    query.whereMatches("objectId", id)
                    query.limit = 1000 //fetch up to 1000 entries from parse server
                    val dietPlanInstance = query.find()
                    dietPlanInstance.forEach {
                        //pin it locally, then save
                        it.pin()
                        SaveObject.saveParseDietPlanToLocalDB(context, it)
                    }
                }
                job.await()
            }  catch (e: ParseException) {
                val errorHandler = ParseErrorHandler()
                errorHandler.handleParseError(e, context)
            }
        }


        //Once we have the ObjectId; now we can get the Object itself from the Pin
        suspend fun getItemUsingObjectIDFromPin(objectId: String, context: Context): ParseDietPlan? {
            // Assigned inside the async block and read only after await, so the return sees the
            // query result.
            var dietPlanList: List<ParseDietPlan> = ArrayList() //create a empty List

            try {
                val job = async(CommonPool){
                    val query = ParseQuery.getQuery(ParseDietPlan::class.java)
                    query.fromLocalDatastore()
                    query.whereMatches("objectId", objectId) //this is the column that we want to match against
                    dietPlanList = query.find()
                }
                job.await()
            } catch (e: ParseException) {
                val errorHandler = ParseErrorHandler()
                errorHandler.handleParseError(e, context)
            }
            // Null when the query fails or no pinned object matches.
            return dietPlanList.firstOrNull() //return the first object in the list
        }
    }
}
