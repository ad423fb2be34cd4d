/*
 * Pushes local progress, goal, food diary and food item records to the Parse cloud and mirrors the
 * saved results into the SQLite tables. Most public save methods copy a local model onto a Parse
 * object, either found in the local pin by id or newly created, then run a private job on
 * CommonPool and await it. The job calls save() and, only when that succeeds, deletes the local
 * row if the id changed, pins the object and writes it back through the matching
 * saveParse…ToLocalDB method. The public method then reads the local row by the cloud id, or by
 * the caller's id when the cloud object has none. A failed cloud save is passed to
 * SaveObjectParseErrorHandler and skips every local write; the saveParse…ToLocalDB methods each
 * pin one Parse object and insert or update its SQLite row.
 */
package com.ellelin.bodycal.main.networking

import android.content.Context
import android.util.Log

import com.parse.ParseException
import com.parse.ParseUser
import com.ellelin.bodycal.main.models.LocalModels.DietPlan
import com.ellelin.bodycal.main.models.LocalModels.Exercise
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryFoodItem
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryMeal
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserExercise
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserItem
import com.ellelin.bodycal.main.models.LocalModels.GoalMacronutrients
import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.models.LocalModels.Progress
import com.ellelin.bodycal.main.models.LocalModels.StrengthStandard
import com.ellelin.bodycal.main.models.ParseModels.ParseDietPlan
import com.ellelin.bodycal.main.models.ParseModels.ParseExercise
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryDay
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryFoodItem
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryMeal
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserExercise
import com.ellelin.bodycal.main.models.ParseModels.ParseFoodDiaryUserItem
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMacronutrients
import com.ellelin.bodycal.main.models.ParseModels.ParseGoalMain
import com.ellelin.bodycal.main.models.ParseModels.ParseProgress
import com.ellelin.bodycal.main.models.ParseModels.ParseStrengthStandards
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceDietPlan
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryMeal
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceFoodDiaryUserItem
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceGoalMain
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceProgress
import com.ellelin.bodycal.main.storages.SQLite.DataSources.DataSourceStrengthStandards

import java.util.Date

import kotlinx.coroutines.experimental.CommonPool
import kotlinx.coroutines.experimental.Deferred
import kotlinx.coroutines.experimental.async

import org.joda.time.DateTime

/**
 * Holds no instance state: apart from the nested callback interface, every member lives in the
 * companion object and is called as SaveObject.name.
 */
class SaveObject {

    companion object {
        /**
         * Tag for the Log.v call in saveFoodDiaryMeal.
         */
        val LOG_TAG = "SaveObject"

        // The id of the progress item saved last.
        private var lastProgressObjectID: String? = null

        /**
         * Stores the id and ignores context, which is why the unused-parameter warning is
         * suppressed.
         */
        private fun setProgressObjectID(@Suppress("UNUSED_PARAMETER") context: Context, objectId: String) {
            lastProgressObjectID = objectId
        }

        /**
         * Runs on a CommonPool thread, started and awaited by saveProgress, and follows the same
         * save, replace, pin and write steps as the other jobs; it also records the saved id in
         * lastProgressObjectID.
         */
        private suspend fun saveProgressJob(cloudItem: ParseProgress, localItem: Progress, context: Context) {
            // Stays true unless save() throws ParseException, and gates every local write below,
            // so a failed cloud save never touches SQLite or the pin.
            var success = true
            val timestamp_createdDate = localItem.createdAt
            val timestamp_updatedDate = localItem.updatedAt
            try {
                // Parse's save() blocks this pool thread until the server answers and, on success,
                // fills in objectId, createdAt and updatedAt on cloudItem.
                cloudItem.save()
            } catch (e: ParseException) {
                success = false
                SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
            }

            // Failures of the delete, pin or SQLite write are only printed: the cloud save stands
            // and the job returns normally.
            try {
                if (success) {
                    // Example: a local row keyed "PARSE_NULL_ID" gets a server id on its first
                    // save, so the ids differ, the row under the old key is deleted and the write
                    // below stores the record again under the new id, leaving one row per record.
                    if (cloudItem.objectId != localItem.objectId) {
                        DataSourceProgress(context).delete(localItem.objectId)
                    }
                    cloudItem.pin()
                    SaveObject.saveParseProgressToLocalDB(context, cloudItem)
                    // Reached only after the local write returned, so a throw above leaves
                    // lastProgressObjectID at its previous value.
                    setProgressObjectID(context, cloudItem.objectId)
                }
            } catch (localE: Exception) {
                localE.printStackTrace()
            }
        }

        /**
         * Returns the id the progress record ends up under. Any id other than the "PARSE_NULL_ID"
         * sentinel is looked up in the local pin so that an edit updates the same cloud object;
         * with the sentinel, or when the pin has no match, a new cloud object is built. The owner
         * is set from ParseUser.getCurrentUser().
         */
        suspend fun saveProgress(context: Context, localItem: Progress): String {
            var cloudItem: ParseProgress? = null

            if (localItem.objectId != "PARSE_NULL_ID") {
                cloudItem = ParseProgressQueries.getItemUsingObjectIDFromPin(localItem.objectId, context)
            }

            if (cloudItem == null) {
                cloudItem = ParseProgress()
            }
            cloudItem!!.owner = ParseUser.getCurrentUser()
            // Only non-null measurements are copied, so a null local field keeps a pinned object's
            // earlier value and leaves that field untouched on a new object.
            if (localItem.weight != null) {
                cloudItem.weight = localItem.weight!!
            }
            if (localItem.bodyFatPercent != null) {
                cloudItem.bodyFatPercentage = localItem.bodyFatPercent!!
            }
            if (localItem.wrist != null) {
                cloudItem.wrist = localItem.wrist!!
            }
            if (localItem.ankle != null) {
                cloudItem.ankle = localItem.ankle!!
            }
            if (localItem.chest != null) {
                cloudItem.chest = localItem.chest!!
            }
            if (localItem.shoulder != null) {
                cloudItem.shoulder = localItem.shoulder!!
            }
            if (localItem.neck != null) {
                cloudItem.neck = localItem.neck!!
            }
            if (localItem.waist != null) {
                cloudItem.waist = localItem.waist!!
            }
            if (localItem.arm != null) {
                cloudItem.arm = localItem.arm!!
            }
            if (localItem.forearm != null) {
                cloudItem.forearm = localItem.forearm!!
            }
            if (localItem.thigh != null) {
                cloudItem.thigh = localItem.thigh!!
            }
            if (localItem.calf != null) {
                cloudItem.calf = localItem.calf!!
            }

            // Status is copied unconditionally, unlike the measurements above.
            cloudItem.status = localItem.status

            try {
                // The caller suspends at await until the job finishes on CommonPool. An exception
                // the job lets through is rethrown by await and only printed here, so the method
                // still returns an id.
                val job1 = async(CommonPool) {
                    saveProgressJob(cloudItem, localItem, context)
                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // This returns the cloud object's id after the job, which is the server id when the
            // save succeeded, or the caller's id when the cloud object has none.
            return cloudItem.objectId ?: localItem.objectId
        }

        /**
         * Same save, replace, pin and write sequence as saveProgressJob, for a main goal, without
         * recording a last id.
         */
        private suspend fun saveGoalMainJob(cloudItem: ParseGoalMain, localItem: GoalMain, context: Context) {
            var success = true
            val timestamp_createdDate = localItem.createdAt
            val timestamp_updatedDate = localItem.updatedAt
            try {
                cloudItem.save()
            } catch (e: ParseException) {
                success = false
                SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
            }

            try {
                if (success) {
                    // A new goal saved from a "PARSE_NULL_ID" row gets a server id, so the
                    // sentinel row is removed before the goal is written under its real id.
                    if (cloudItem.objectId != localItem.objectId) {
                        DataSourceGoalMain(context).delete(localItem.objectId)
                    }
                    cloudItem.pin()
                    saveParseGoalMainToLocalDB(context, cloudItem)
                }
            } catch (localE: Exception) {
                localE.printStackTrace()
            }
        }

        /**
         * Saves a main goal and returns its local row as read back afterwards. Like saveProgress,
         * a pinned object with the same id is reused, otherwise a new one is built; the result may
         * be null when DataSourceGoalMain has no row for the id.
         */
        suspend fun saveGoalMain(context: Context, localItem: GoalMain): GoalMain? {
            var cloudItem: ParseGoalMain? = null

            if (localItem.objectId != "PARSE_NULL_ID") {
                cloudItem = ParseGoalMainQueries.getItemUsingObjectIDFromPin(localItem.objectId, context)
            }

            if (cloudItem == null) {
                cloudItem = ParseGoalMain()
            }

            // Every numeric and text field below is unwrapped with !!, so each must be set on
            // localItem: a null one throws before the job starts, outside the try, and reaches the
            // caller with nothing saved.
            cloudItem!!.owner = ParseUser.getCurrentUser()
            cloudItem.startingWeight = localItem.startingWeight!!
            cloudItem.currentWeight = localItem.currentWeight!!
            cloudItem.goalWeight = localItem.goalWeight!!
            cloudItem.activityLevel = localItem.activityLevel!!
            cloudItem.exerciseCalories = localItem.exerciseCalories!!
            // Joda DateTime values are converted to java.util.Date, the type the Parse fields
            // take.
            cloudItem.startingDate = localItem.startingDate.toDate()
            cloudItem.goalDate = localItem.goalDate.toDate()
            cloudItem.weeklyChange = localItem.weeklyChange!!
            cloudItem.method = localItem.method!!
            cloudItem.bodyFat = localItem.bodyFat!!
            cloudItem.TTDE = localItem.ttde!!
            cloudItem.BMR = localItem.bmr!!
            cloudItem.water = localItem.goalWater!!
            cloudItem.goalExerciseCalories = localItem.goalExericseCalories!!
            cloudItem.status = localItem.status

            try {
                val job1 = async(CommonPool) {
                    saveGoalMainJob(cloudItem, localItem, context)
                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The local row is looked up by the id the save produced: the cloud object's id, or the
            // caller's id when the save failed.
            return DataSourceGoalMain(context).getItem(cloudItem.objectId ?: localItem.objectId)
        }

        /**
         * Same sequence as the other jobs, for a set of macronutrient goals; its local write also
         * needs the link to the main goal described at saveParseGoalMacronutrientToLocalDB.
         */
        private suspend fun saveGoalMacronutrientsJob(cloudItem: ParseGoalMacronutrients, localItem: GoalMacronutrients, context: Context) {
            var success = true
            val timestamp_createdDate = localItem.createdAt
            val timestamp_updatedDate = localItem.updatedAt
            try {
                cloudItem.save()
            } catch (e: ParseException) {
                success = false
                SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
            }

            try {
                if (success) {
                    if (cloudItem.objectId != localItem.objectId) {
                        DataSourceGoalMacronutrients(context).delete(localItem.objectId)
                    }
                    cloudItem.pin()
                    saveParseGoalMacronutrientToLocalDB(context, cloudItem)
                }
            } catch (localE: Exception) {
                localE.printStackTrace()
            }
        }

        /**
         * Saves a set of macronutrient goals and returns the local row read back afterwards. The
         * own object comes from the pin by id or is created new; the main goal it belongs to is
         * resolved from the pin by localItem.goalMain.
         */
        suspend fun saveGoalMacronutrients(context: Context, localItem: GoalMacronutrients): GoalMacronutrients? {
            var cloudItem: ParseGoalMacronutrients? = null

            if (localItem.objectId != "PARSE_NULL_ID") {
                cloudItem = ParseGoalMacronutrientsQueries.getItemUsingObjectIDFromPin(localItem.objectId, context)
            }

            if (cloudItem == null) {
                cloudItem = ParseGoalMacronutrients()
            }

            cloudItem!!.owner = ParseUser.getCurrentUser()
            cloudItem.calories = localItem.calories
            cloudItem.carbs = localItem.carbs
            cloudItem.protein = localItem.protein
            cloudItem.fat = localItem.fat
            cloudItem.day = localItem.day
            cloudItem.status = localItem.status
            // When the main goal is not pinned the link keeps whatever the object already had,
            // which on a new object is nothing; the local write then cannot read a goal id.
            val goalMainToSet = ParseGoalMainQueries.getItemUsingObjectIDFromPin(localItem.goalMain, context)
            if (goalMainToSet != null) {
                cloudItem.goalMain = goalMainToSet
            }

            try {
                val job1 = async(CommonPool) {
                    saveGoalMacronutrientsJob(cloudItem, localItem, context)
                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return DataSourceGoalMacronutrients(context).getItem(cloudItem.objectId ?: localItem.objectId)
        }

        /**
         * Merges a local day into the current user's cloud day for the same date and returns the
         * resulting local row. Unlike the other savers it finds the cloud object with a cloud
         * query by date rather than from the pin, runs on the caller's thread without a CommonPool
         * job, and drops local failures without printing them.
         */
        suspend fun saveFoodDiaryDaySyncJob(context: Context, localItem: FoodDiaryDay): FoodDiaryDay? {
            var success = true
            val timestamp_createdDate = localItem.createdAt
            val timestamp_updatedDate = localItem.updatedAt
            var cloudItem: ParseFoodDiaryDay? = null

            // A null result means the user has no cloud day for that date yet, and a new one is
            // built below.
            cloudItem = ParseFoodDayQueries.getItemUsingDateFromCloudWithDate(ParseUser.getCurrentUser(), localItem.date)

            if (cloudItem == null) {
                cloudItem = ParseFoodDiaryDay()
            }

            // The owner, date and status always overwrite whatever the cloud day held; the local
            // day's water is added to the cloud day's.
            cloudItem.owner = ParseUser.getCurrentUser()
            cloudItem.date = localItem.date.toDate()
            cloudItem.status = localItem.status
            // Example: a cloud day holding 500 and a local day holding 250 give 750. Running this
            // twice for the same local day adds its water twice.
            cloudItem.waterIntake += localItem.waterIntake
            try {
                cloudItem.save()
            } catch (e: ParseException) {
                success = false
                SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
            }

            try {
                if (success) {
                    // When the date matched an existing cloud day, the local day takes that day's
                    // id, so its own row is deleted and the merged row replaces it.
                    if (cloudItem.objectId != localItem.objectId) {
                        DataSourceFoodDiaryDay(context).delete(localItem.objectId)
                    }
                    cloudItem.pin()
                    saveParseDayToLocalDB(context, cloudItem)
                    // The local row of the saved day; null when the cloud save failed, or if the
                    // pin or lookup throws.
                    return DataSourceFoodDiaryDay(context).getItem(cloudItem.objectId)
                }
            } catch (localE: Exception) {
            }
            return null
        }

        /**
         * Saves the day and its meals (the top-level saveFoodDiaryDaySync) and calls back with the
         * saved day. Returns the Deferred without awaiting it. The work runs on CommonPool whether
         * or not the caller awaits, and any exception stays inside the Deferred unless awaited.
         */
        fun saveFoodDiaryDaySync(context: Context, localItem: FoodDiaryDay, callback: saveFoodDiaryDayCallback): Deferred<Unit> {
            // The fully qualified name is needed: an unqualified call with these arguments would
            // resolve to this member and call itself instead of the package-level function.
            return async(CommonPool) {
                com.ellelin.bodycal.main.networking.saveFoodDiaryDaySync(context, localItem, callback)
            }
        }

        /**
         * Same save, replace, pin and write sequence as the other jobs, for a diary day built by
         * saveFoodDiaryDay.
         */
        private suspend fun saveFoodDiaryDayJob(cloudItem: ParseFoodDiaryDay, localItem: FoodDiaryDay, context: Context) {
            var success = true
            val timestamp_createdDate = localItem.createdAt
            val timestamp_updatedDate = localItem.updatedAt
            try {
                cloudItem.save()
            } catch (e: ParseException) {
                success = false
                SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
            }

            try {
                if (success) {
                    if (cloudItem.objectId != localItem.objectId) {
                        DataSourceFoodDiaryDay(context).delete(localItem.objectId)
                    }
                    cloudItem.pin()
                    saveParseDayToLocalDB(context, cloudItem)
                }
            } catch (localE: Exception) {
                localE.printStackTrace()
            }
        }

        /**
         * Always builds a new cloud day and never reuses a pinned one, copying only date, owner
         * and status; water intake is not set. After a successful save the job replaces the local
         * row whenever the new cloud id differs from localItem.objectId. Returns the local row
         * under the resulting id, which may be null.
         */
        suspend fun saveFoodDiaryDay(context: Context, localItem: FoodDiaryDay): FoodDiaryDay? {
            val cloudItem = ParseFoodDiaryDay()
            cloudItem.date = localItem.date.toDate()
            cloudItem!!.owner = ParseUser.getCurrentUser()
            cloudItem.status = localItem.status
            try {
                val job1 = async(CommonPool) {
                    saveFoodDiaryDayJob(cloudItem, localItem, context)
                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return DataSourceFoodDiaryDay(context).getItem(cloudItem.objectId ?: localItem.objectId)
        }

        /**
         * Same sequence as the other jobs, for a meal; its local write reads the meal's day link
         * back.
         */
        private suspend fun saveFoodDiaryMealJob(cloudItem: ParseFoodDiaryMeal, localItem: FoodDiaryMeal, context: Context) {
            var success = true
            val timestamp_createdDate = localItem.createdAt
            val timestamp_updatedDate = localItem.updatedAt
            try {
                cloudItem.save()
            } catch (e: ParseException) {
                success = false
                SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
            }

            try {
                if (success) {
                    if (cloudItem.objectId != localItem.objectId) {
                        DataSourceFoodDiaryMeal(context).delete(localItem.objectId)
                    }
                    cloudItem.pin()
                    saveParseMealToLocalDB(context, cloudItem)
                }
            } catch (localE: Exception) {
                localE.printStackTrace()
            }
        }

        /**
         * Always builds a new cloud meal, copies date, owner, status and name, and links it to the
         * day found in the pin under localItem.day.
         */
        suspend fun saveFoodDiaryMeal(context: Context, localItem: FoodDiaryMeal): FoodDiaryMeal? {
            val cloudItem = ParseFoodDiaryMeal()
            cloudItem.date = localItem.date.toDate()
            cloudItem!!.owner = ParseUser.getCurrentUser()
            cloudItem.status = localItem.status
            // If the day is not pinned the meal is saved without a day link.
            val dayToSet = ParseFoodDayQueries.getItemUsingObjectIDFromPin(localItem.day, context)
            if (dayToSet != null) {
                cloudItem.dayID = dayToSet
            }
            cloudItem.name = localItem.name
            try {
                val job1 = async(CommonPool) {
                    saveFoodDiaryMealJob(cloudItem, localItem, context)
                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The meal is looked up by the id the save produced and logged before it is returned.
            // The result is null when no row has that id.
            val newDatSource = DataSourceFoodDiaryMeal(context)
            val parseItem = newDatSource.getItem(cloudItem.objectId ?: localItem.objectId)
            Log.v(LOG_TAG, parseItem.toString())
            return parseItem
        }

        /**
         * Same sequence as the other jobs, for a logged food entry.
         */
        private suspend fun saveFoodDiaryUserItemJob(cloudItem: ParseFoodDiaryUserItem, localItem: FoodDiaryUserItem, context: Context) {
            var success = true
            val timestamp_createdDate = localItem.createdAt
            val timestamp_updatedDate = localItem.updatedAt
            try {
                cloudItem.save()
            } catch (e: ParseException) {
                success = false
                SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
            }

            try {
                if (success) {
                    if (cloudItem.objectId != localItem.objectId) {
                        // The !! throws when localItem.objectId is null; that throw is caught
                        // below, so the pin and local write are skipped although the cloud save
                        // succeeded.
                        DataSourceFoodDiaryUserItem(context).delete(localItem.objectId!!)
                    }
                    cloudItem.pin()
                    saveParseUserItemToLocalDB(context, cloudItem)
                }
            } catch (localE: Exception) {
                localE.printStackTrace()
            }
        }

        /**
         * Always builds a new cloud entry for a logged food, copies date, owner, status and the
         * three quantity fields, and links the meal and the food item found in the pin; a link not
         * found is left unset.
         */
        suspend fun saveFoodDiaryUserItem(context: Context, localItem: FoodDiaryUserItem): FoodDiaryUserItem? {
            val cloudItem = ParseFoodDiaryUserItem()
            cloudItem.date = localItem.date.toDate()
            cloudItem!!.setOwner(ParseUser.getCurrentUser())
            cloudItem.status = localItem.status
            val mealToSet = ParseFoodMealQueries.getItemUsingObjectIDFromPin(localItem.meal, context)
            if (mealToSet != null) {
                cloudItem.meal = mealToSet
            }
            // Unlike the other pin lookups here, this one takes no context.
            val foodItemToSet = ParseFoodItemQueries.getItemUsingObjectIDFromPin(localItem.foodItem)
            if (foodItemToSet != null) {
                cloudItem.foodItem = foodItemToSet
            }
            cloudItem.quantity = localItem.quantity
            cloudItem.quantityType = localItem.quantityType
            cloudItem.quantityDescription = localItem.quantityDescription

            try {
                val job1 = async(CommonPool) {
                    saveFoodDiaryUserItemJob(cloudItem, localItem, context)
                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val newDatSource = DataSourceFoodDiaryUserItem(context)
            // The right side of the elvis runs only when the cloud object has no id, which happens
            // after a failed save; localItem.objectId must then be non-null or the !! throws to
            // the caller.
            return newDatSource.getItem(cloudItem.objectId ?: localItem.objectId!!)
        }

        /**
         * Same sequence as the other jobs, for a logged exercise.
         */
        private suspend fun saveFoodDiaryUserExerciseJob(cloudItem: ParseFoodDiaryUserExercise, localItem: FoodDiaryUserExercise, context: Context) {
            var success = true
            val timestamp_createdDate = localItem.createdAt
            val timestamp_updatedDate = localItem.updatedAt
            try {
                cloudItem.save()
            } catch (e: ParseException) {
                success = false
                SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
            }

            try {
                if (success) {
                    if (cloudItem.objectId != localItem.objectId) {
                        DataSourceFoodDiaryUserExercise(context).delete(localItem.objectId!!)
                    }
                    cloudItem.pin()
                    saveParseUserExerciseToLocalDB(context, cloudItem)
                }
            } catch (localE: Exception) {
                localE.printStackTrace()
            }
        }

        /**
         * Always builds a new cloud exercise entry, links the day and the exercise found in the
         * pin by localItem.dayId and localItem.exerciseId, and copies minutes, calories burnt and
         * effort.
         */
        suspend fun saveFoodDiaryUserExercise(context: Context, localItem: FoodDiaryUserExercise): FoodDiaryUserExercise? {
            val cloudItem = ParseFoodDiaryUserExercise()
            cloudItem.date = localItem.date.toDate()
            cloudItem!!.setOwner(ParseUser.getCurrentUser())
            cloudItem.status = localItem.status
            val dayToSet = ParseFoodDayQueries.getItemUsingObjectIDFromPin(localItem.dayId, context)
            if (dayToSet != null) {
                cloudItem.day = dayToSet
            }
            val exerciseToSet = ParseExerciseQueries.getItemUsingObjectIDFromPin(localItem.exerciseId, context)
            if (exerciseToSet != null) {
                cloudItem.exercise = exerciseToSet
            }
            cloudItem.minutes = localItem.minutes
            cloudItem.caloriesBurnt = localItem.caloriesBurnt
            cloudItem.effort = localItem.effort
            try {
                val job1 = async(CommonPool) {
                    saveFoodDiaryUserExerciseJob(cloudItem, localItem, context)
                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val newDatSource = DataSourceFoodDiaryUserExercise(context)
            // As in saveFoodDiaryUserItem, localItem.objectId is unwrapped only when the save left
            // the cloud object without an id.
            return newDatSource.getItem(cloudItem.objectId ?: localItem.objectId!!)
        }

        /**
         * Pins a food item, inserts or updates its SQLite row and reads it back. Created and
         * updated dates are set to the current time, not copied from the server object. The final
         * !! throws if no row can be read under parseItem.objectId.
         */
        @Throws(ParseException::class)
        fun saveParseItemToLocalDB(context: Context, parseItem: ParseFoodDiaryFoodItem): FoodDiaryFoodItem {
            parseItem.pin()
            val localItem = FoodDiaryFoodItem(parseItem.objectId,
                    Date(),
                    Date(),
                    parseItem.name,
                    parseItem.brand,
                    parseItem.barcode,
                    parseItem.confirmed,
                    parseItem.waterGram,
                    parseItem.energyKCal,
                    parseItem.proteinGram,
                    parseItem.lipidGram,
                    parseItem.ashGram,
                    parseItem.carbGram,
                    parseItem.fiberGram,
                    parseItem.sugarGram,
                    parseItem.calciumMGram,
                    parseItem.ironMGram,
                    parseItem.magnesium_MGram,
                    parseItem.phosphorus_MGram,
                    parseItem.zinc_MGram,
                    parseItem.copper_MGram,
                    parseItem.maganese_MGram,
                    parseItem.selenium_UGram,
                    parseItem.vit_C_MGram,
                    parseItem.thiamin_MGram,
                    parseItem.riboflavin_MGram,
                    parseItem.niacin_MGram,
                    parseItem.pantothenic_acid_MGram,
                    parseItem.vit_B6_MGram,
                    parseItem.folate_Ugram,
                    parseItem.folic_Acid_IGram,
                    parseItem.food_Folate_Ugram,
                    parseItem.choline_MGram,
                    parseItem.vit_B12_Ugram,
                    parseItem.vit_A_IU,
                    parseItem.retinol_Gram,
                    parseItem.alpha_Carot_UGram,
                    parseItem.beta_Carot_UGram,
                    parseItem.lycopene_UGram,
                    parseItem.fat_Saturdate_Gram,
                    parseItem.vit_D_IU,
                    parseItem.fat_Polyunsaturated,
                    parseItem.vit_E_MGram,
                    parseItem.vit_D_Ugram,
                    parseItem.fat_Monosaturdated_Gram,
                    parseItem.vit_K_UGram,
                    parseItem.potassium_MGram,
                    parseItem.sodium_MGram,
                    parseItem.salt_Gram,
                    parseItem.gram_Description,
                    parseItem.cholesterol_MGram,
                    parseItem.grams,
                    parseItem.grams_Other,
                    parseItem.gram_Description_Other,
                    parseItem.image_Small,
                    parseItem.image_Large)
            // Writing and reading use two separate DataSourceFoodDiaryFoodItem instances; the read
            // sees the row just written under the same object id.
            DataSourceFoodDiaryFoodItem(context).insertOrUpdate(localItem)
            return DataSourceFoodDiaryFoodItem(context).getItem(parseItem.objectId)!!
        }

        /**
         * Pins a strength standard and writes its row, returning insertOrUpdate's result
         * unchanged.
         */
        @Throws(ParseException::class)
        fun saveParseStrengthStandardsToLocalDB(context: Context, parseItem: ParseStrengthStandards): Long {
            parseItem.pin()
            val localItem = StrengthStandard(parseItem.objectId,
                    DateTime(parseItem.updatedAt),
                    DateTime(parseItem.createdAt),
                    parseItem.exercise,
                    parseItem.gender,
                    parseItem.bodyweight,
                    parseItem.beginner,
                    parseItem.novice,
                    parseItem.intermediate,
                    parseItem.advanced,
                    parseItem.elite)
            return DataSourceStrengthStandards(context).insertOrUpdate(localItem)
        }

        /**
         * The owner stored locally is the signed-in user's id, not read from the object, so a user
         * must be signed in; the same holds for every writer below that calls
         * ParseUser.getCurrentUser().
         */
        fun saveParseProgressToLocalDB(context: Context, parseItem: ParseProgress) {
            parseItem.pin()
            val localItem = Progress(parseItem.objectId,
                    DateTime(parseItem.createdAt),
                    DateTime(parseItem.updatedAt),
                    ParseUser.getCurrentUser().objectId,
                    parseItem.weight,
                    parseItem.bodyFatPercentage,
                    parseItem.wrist,
                    parseItem.ankle,
                    parseItem.chest,
                    parseItem.shoulder,
                    parseItem.neck,
                    parseItem.waist,
                    parseItem.arm,
                    parseItem.forearm,
                    parseItem.thigh,
                    parseItem.calf,
                    parseItem.status)
            DataSourceProgress(context).insertOrUpdate(localItem)
        }

        /**
         * Pins a main goal and writes its row, converting the Parse start and goal dates back to
         * Joda DateTime.
         */
        @Throws(ParseException::class)
        fun saveParseGoalMainToLocalDB(context: Context, parseItem: ParseGoalMain) {
            parseItem.pin()
            val localItem = GoalMain(parseItem.objectId, ParseUser.getCurrentUser().objectId,
                    DateTime(parseItem.createdAt),
                    DateTime(parseItem.updatedAt),
                    parseItem.startingWeight,
                    parseItem.currentWeight,
                    parseItem.goalWeight,
                    parseItem.activityLevel,
                    parseItem.exerciseCalories,
                    DateTime(parseItem.startingDate),
                    DateTime(parseItem.goalDate),
                    parseItem.weeklyChange,
                    parseItem.method,
                    parseItem.bodyFat,
                    parseItem.TTDE,
                    parseItem.BMR,
                    parseItem.water,
                    parseItem.goalExerciseCalories,
                    parseItem.status)
            DataSourceGoalMain(context).insertOrUpdate(localItem)
        }

        /**
         * Pins a set of macronutrient goals and writes its row, storing the linked main goal by
         * its id.
         */
        @Throws(ParseException::class)
        fun saveParseGoalMacronutrientToLocalDB(context: Context, parseItem: ParseGoalMacronutrients) {
            parseItem.pin()
            val localItem = GoalMacronutrients(parseItem.objectId,
                    ParseUser.getCurrentUser().objectId,
                    DateTime(parseItem.createdAt),
                    DateTime(parseItem.updatedAt),
                    (parseItem.get("GoalMain") as ParseGoalMain).objectId,
                    parseItem.calories,
                    parseItem.carbs,
                    parseItem.protein,
                    parseItem.fat,
                    parseItem.day,
                    parseItem.status)
            DataSourceGoalMacronutrients(context).insertOrUpdate(localItem)
        }

        /**
         * Pins a diet plan and writes its row with the name, description, carbs, fat and protein.
         */
        fun saveParseDietPlanToLocalDB(context: Context, parseItem: ParseDietPlan) {
            parseItem.pin()
            val localItem = DietPlan(parseItem.objectId,
                    DateTime(parseItem.updatedAt),
                    DateTime(parseItem.createdAt),
                    parseItem.name,
                    parseItem.description,
                    parseItem.carbs,
                    parseItem.fat,
                    parseItem.protein,
                    0)
            DataSourceDietPlan(context).insertOrUpdate(localItem)
        }

        /**
         * Pins an exercise and writes its row with the four values named by body weight and the
         * exercise field.
         */
        @Throws(ParseException::class)
        fun saveParseExerciseToLocalDB(context: Context, parseItem: ParseExercise) {
            parseItem.pin()
            val localItem = Exercise(parseItem.objectId,
                    DateTime(parseItem.updatedAt),
                    DateTime(parseItem.createdAt),
                    parseItem.oneHundredThirtyPounds,
                    parseItem.oneHundredFiftyFivePounds,
                    parseItem.oneHundredEightyPounds,
                    parseItem.twoHundredFivePounds,
                    parseItem.exercise,
                    0)
            DataSourceExercise(context).insertOrUpdate(localItem)
        }

        /**
         * Pins a logged exercise and writes its row; it reads day.objectId and exercise.objectId,
         * so both links must be set on the object.
         */
        @Throws(ParseException::class)
        fun saveParseUserExerciseToLocalDB(context: Context, parseItem: ParseFoodDiaryUserExercise) {
            parseItem.pin()
            val localItem = FoodDiaryUserExercise(parseItem.objectId,
                    ParseUser.getCurrentUser().objectId,
                    DateTime(parseItem.date),
                    parseItem.day.objectId,
                    DateTime(parseItem.createdAt),
                    DateTime(parseItem.updatedAt),
                    parseItem.minutes,
                    parseItem.caloriesBurnt,
                    parseItem.exercise.objectId,
                    parseItem.effort,
                    parseItem.status)
            DataSourceFoodDiaryUserExercise(context).insertOrUpdate(localItem)
        }

        /**
         * Pins a diary day and writes its row, including the water intake held on the cloud
         * object.
         */
        @Throws(ParseException::class)
        fun saveParseDayToLocalDB(context: Context, parseItem: ParseFoodDiaryDay) {
            parseItem.pin()
            val localItem = FoodDiaryDay(parseItem.objectId,
                    ParseUser.getCurrentUser().objectId,
                    DateTime(parseItem.createdAt),
                    DateTime(parseItem.updatedAt),
                    DateTime(parseItem.date),
                    parseItem.waterIntake,
                    parseItem.status)
            DataSourceFoodDiaryDay(context).insertOrUpdate(localItem)
        }

        /**
         * Pins a meal and writes its row, storing its day by the linked day's id, which must be
         * set.
         */
        @Throws(ParseException::class)
        fun saveParseMealToLocalDB(context: Context, parseItem: ParseFoodDiaryMeal) {
            parseItem.pin()
            val localItem = FoodDiaryMeal(parseItem.objectId,
                    ParseUser.getCurrentUser().objectId,
                    DateTime(parseItem.createdAt),
                    DateTime(parseItem.updatedAt),
                    DateTime(parseItem.date),
                    parseItem.name,
                    parseItem.dayID.objectId,
                    parseItem.status)
            DataSourceFoodDiaryMeal(context).insertOrUpdate(localItem)
        }

        /**
         * Pins a logged food and writes its row, storing the food item and meal by their ids,
         * which must both be set.
         */
        @Throws(ParseException::class)
        fun saveParseUserItemToLocalDB(context: Context, parseItem: ParseFoodDiaryUserItem) {
            parseItem.pin()
            val localItem = FoodDiaryUserItem(parseItem.objectId,
                    ParseUser.getCurrentUser().objectId,
                    DateTime(parseItem.createdAt),
                    DateTime(parseItem.updatedAt),
                    DateTime(parseItem.date),
                    parseItem.status,
                    parseItem.foodItem.objectId,
                    parseItem.meal.objectId,
                    parseItem.quantity,
                    parseItem.quantityType,
                    parseItem.quantityDescription)
            DataSourceFoodDiaryUserItem(context).insertOrUpdate(localItem)
        }

        /**
         * Builds a new cloud food item from every non-null field of localItem and passes it to
         * saveFoodItemJob. With saveToServer false nothing goes to the cloud and the item is only
         * pinned and written locally. Returns the cloud id, or "PARSE_NULL_ID" when the object has
         * none.
         */
        suspend fun saveFoodItem(context:Context, localItem: FoodDiaryFoodItem, saveToServer: Boolean): String {
            val newParseItem = ParseFoodDiaryFoodItem()

            localItem.name?.let { newParseItem.name = it }
            localItem.brand?.let { newParseItem.brand = it}
            localItem.barcode?.let { newParseItem.barcode = it}
            localItem.confirmed?.let { newParseItem.confirmed = it}
            localItem.waterGram?.let { newParseItem.waterGram = it}
            localItem.energyKCal?.let { newParseItem.energyKCal = it}
            localItem.proteinGram?.let { newParseItem.proteinGram = it}
            localItem.lipidGram?.let { newParseItem.lipidGram = it}
            localItem.ashGram?.let { newParseItem.ashGram = it}
            localItem.carbGram?.let { newParseItem.carbGram = it}
            localItem.fiberGram?.let { newParseItem.fiberGram = it}
            localItem.sugarGram?.let { newParseItem.sugarGram = it}
            localItem.calciumMGram?.let { newParseItem.calciumMGram = it}
            localItem.ironMGram?.let { newParseItem.ironMGram = it}
            localItem.magnesium_MGram?.let { newParseItem.magnesium_MGram = it}
            localItem.phosphorus_MGram?.let { newParseItem.phosphorus_MGram = it}
            localItem.zinc_MGram?.let { newParseItem.zinc_MGram = it}
            localItem.copper_MGram?.let { newParseItem.copper_MGram = it}
            localItem.maganese_MGram?.let { newParseItem.maganese_MGram = it}
            localItem.selenium_UGram?.let { newParseItem.selenium_UGram = it}
            localItem.vit_C_MGram?.let { newParseItem.vit_C_MGram = it}
            localItem.thiamin_MGram?.let { newParseItem.thiamin_MGram = it}
            localItem.riboflavin_MGram?.let { newParseItem.riboflavin_MGram = it}
            localItem.niacin_MGram?.let { newParseItem.niacin_MGram = it}
            localItem.pantothenic_acid_MGram?.let { newParseItem.pantothenic_acid_MGram = it}
            localItem.vit_B6_MGram?.let { newParseItem.vit_B6_MGram = it}
            localItem.folate_Ugram?.let { newParseItem.folate_Ugram = it}
            localItem.folic_Acid_IGram?.let { newParseItem.folic_Acid_IGram = it}
            localItem.food_Folate_Ugram?.let { newParseItem.food_Folate_Ugram = it}
            localItem.choline_MGram?.let { newParseItem.choline_MGram = it}
            localItem.vit_B12_Ugram?.let { newParseItem.vit_B12_Ugram = it}
            localItem.vit_A_IU?.let { newParseItem.vit_A_IU = it}
            localItem.retinol_Gram?.let { newParseItem.retinol_Gram = it}
            localItem.alpha_Carot_UGram?.let { newParseItem.alpha_Carot_UGram = it}
            localItem.beta_Carot_UGram?.let { newParseItem.beta_Carot_UGram = it}
            localItem.lycopene_UGram?.let { newParseItem.lycopene_UGram = it}
            localItem.fat_Saturdate_Gram?.let { newParseItem.fat_Saturdate_Gram = it}
            localItem.vit_D_IU?.let { newParseItem.vit_D_IU = it}
            localItem.fat_Polyunsaturated?.let { newParseItem.fat_Polyunsaturated = it}
            localItem.vit_E_MGram?.let { newParseItem.vit_E_MGram = it}
            localItem.vit_D_Ugram?.let { newParseItem.vit_D_Ugram = it}
            localItem.fat_Monosaturdated_Gram?.let { newParseItem.fat_Monosaturdated_Gram = it}
            localItem.vit_K_UGram?.let { newParseItem.vit_K_UGram = it}
            // The local names potassium, sodium and salt map onto the cloud fields
            // potassium_MGram, sodium_MGram and salt_Gram; the other fields keep the same name on
            // both sides.
            localItem.potassium?.let { newParseItem.potassium_MGram = it}
            localItem.sodium?.let { newParseItem.sodium_MGram = it}
            localItem.salt?.let { newParseItem.salt_Gram = it}
            localItem.gram_Description?.let { newParseItem.gram_Description = it}
            localItem.cholesterol_MGram?.let { newParseItem.cholesterol_MGram = it}
            localItem.grams?.let { newParseItem.grams = it}
            localItem.grams_Other?.let { newParseItem.grams_Other = it}
            localItem.gram_Description_Other?.let { newParseItem.gram_Description_Other = it}
            localItem.image_Small?.let { newParseItem.image_Small = it}
            localItem.image_Large?.let { newParseItem.image_Large = it}

            try {
                val job1 = async(CommonPool) {
                    saveFoodItemJob(saveToServer, newParseItem, localItem, context)
                }
                job1.await()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The returned id is the one the cloud object holds after the job. When saveToServer
            // is false or the save fails it has none, and "PARSE_NULL_ID" is returned.
            return newParseItem.objectId ?: "PARSE_NULL_ID"
        }

        /**
         * Differs from the other jobs: it reads the parse timestamps, catches every exception from
         * save(), and on failure unpins the object and sets localItem.parseObjectId to
         * "PARSE_NULL_ID". A failure in the local write also goes to the error handler instead of
         * being printed. It never deletes a local row.
         */
        private suspend fun saveFoodItemJob(saveToServer: Boolean, cloudItem: ParseFoodDiaryFoodItem, localItem: FoodDiaryFoodItem, context: Context) {
            var success = true
            val timestamp_createdDate = localItem.parseCreatedAt
            val timestamp_updatedDate = localItem.parseUpdatedAt
            // With saveToServer false, success stays true, so the object is pinned and written
            // locally while it has no cloud id.
            if (saveToServer) {
                try {
                    cloudItem.save()
                } catch (e: ParseException) {
                    cloudItem.unpin()
                    localItem.parseObjectId = "PARSE_NULL_ID"
                    success = false
                    SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
                } catch (e: java.lang.Exception) {
                    cloudItem.unpin()
                    localItem.parseObjectId = "PARSE_NULL_ID"
                    success = false
                    SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
                }
            }
            // Runs after either outcome of the server branch, but writes only when success is
            // still true.
            try {
                if (success) {
                    cloudItem.pin()
                    saveParseItemToLocalDB(context, cloudItem)
                }
            } catch (localE: Exception) {
                SaveObjectParseErrorHandler(context, timestamp_updatedDate, timestamp_createdDate, cloudItem, localItem)
            }
        }
    }

    /**
     * Receives the result of saveFoodDiaryDaySync. foodDay is the local row of the saved day, looked
     * up by its cloud id, and may be null.
     */
    interface saveFoodDiaryDayCallback {
        fun returnObject(success: Boolean, foodDay: FoodDiaryDay?)
    }
}
