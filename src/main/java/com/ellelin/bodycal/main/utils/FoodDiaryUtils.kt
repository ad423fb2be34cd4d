/*
 * Builds an unsaved diary day for a given date, with one meal for each non-empty meal-name slot
 * stored in the default shared preferences and an empty exercise list. The day and each meal get
 * the current Parse user's objectId, the current time as both created and updated stamps, and the
 * date parsed with the user's date format. The meals point back to the day through the day's
 * objectId, so they carry the same "PARSE_NULL_ID" value the day was given.
 */
package com.ellelin.bodycal.main.utils

import android.content.Context
import android.support.v7.preference.PreferenceManager

import com.facebook.FacebookSdk
import com.parse.ParseUser
import com.ellelin.bodycal.R
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryMeal

class FoodDiaryUtils {
    companion object {
        fun createNewEmptyFoodDay(context: Context, date: String): FoodDiaryDay {

            // Preferences are read through the Facebook SDK's application context, while the keys
            // and default names are resolved through the passed context.
            val defaults = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext())

            // Slots 1 to 4 fall back to resource meal names and slots 5 to 10 to an empty string,
            // so a user with no saved names gets four meals.
            val mealArray = arrayListOf(
                    defaults.getString(context.getString(R.string.meal_key_1), context.getString(R.string.brekafast)),
                    defaults.getString(context.getString(R.string.meal_key_2), context.getString(R.string.lunch)),
                    defaults.getString(context.getString(R.string.meal_key_3), context.getString(R.string.dinner)),
                    defaults.getString(context.getString(R.string.meal_key_4), context.getString(R.string.snacks)),
                    defaults.getString(context.getString(R.string.meal_key_5), ""),
                    defaults.getString(context.getString(R.string.meal_key_6), ""),
                    defaults.getString(context.getString(R.string.meal_key_7), ""),
                    defaults.getString(context.getString(R.string.meal_key_8), ""),
                    defaults.getString(context.getString(R.string.meal_key_9), ""),
                    defaults.getString(context.getString(R.string.meal_key_10), ""))

            val userId = ParseUser.getCurrentUser().objectId
            val createdAt = ParseUtils.getDateAndTimeNowDateFormat()
            val updatedAt = ParseUtils.getDateAndTimeNowDateFormat()

            // Throws NullPointerException when the date string cannot be parsed with the user's
            // date format; each meal below parses it again the same way.
            val dayDate = ParseUtils.getParseDateFromStringUsingUserDateFormat(date)!!

            val newDayObject = FoodDiaryDay(
                    "PARSE_NULL_ID",
                    userId,
                    createdAt,
                    updatedAt,
                    dayDate,
                    0,
                    0)

            // Both lists must exist before the loop adds meals to mealList.
            newDayObject.mealList = ArrayList<FoodDiaryMeal>()
            newDayObject.exerciseList = ArrayList()

            // Meal slots left empty in the preferences are skipped
            for (mealName in mealArray) {
                if (!mealName.isEmpty() || mealName == " ")
                    newDayObject.mealList.add(FoodDiaryMeal(
                            "PARSE_NULL_ID",
                            ParseUser.getCurrentUser().objectId,
                            ParseUtils.getDateAndTimeNowDateFormat(),
                            ParseUtils.getDateAndTimeNowDateFormat(),
                            ParseUtils.getParseDateFromStringUsingUserDateFormat(date)!!,
                            mealName,
                            newDayObject.objectId,
                            0))
            }

            return newDayObject

        }
    }
}
