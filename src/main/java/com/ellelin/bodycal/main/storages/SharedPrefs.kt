/*
 * Persists the app's user settings as key-value pairs in one private SharedPreferences file, with
 * a getter and setter pair for each setting. Every method takes a nullable Context. With null,
 * setters do nothing and getters return their local starting value, which in several getters
 * differs from the default used when the key is simply missing. Setters commit with apply(), so a
 * later getter sees the new value at once while the disk write finishes in the background. reset()
 * removes every stored key, after which each getter falls back to its missing-key default.
 */
package com.ellelin.bodycal.main.storages

import android.content.Context

/**
 * Being a Kotlin object, one instance serves the whole process. It holds no state of its own, only
 * key names, and every call looks up the preferences file by name.
 */
object SharedPrefs {

    /**
     * Every method here reads and writes the file with this name. It is public and not const,
     * unlike the keys below. Changing it points all getters at a new, empty file, so they return
     * their defaults.
     */
    val SHARED_PREFS_NAME = "BodycalSharedPrefs"

    /**
     * Key strings as stored on disk. Each key is written and read with one type only, Boolean or
     * Int; reading a key with the other type makes SharedPreferences throw ClassCastException.
     * Changing a string leaves the old value stored under the old key.
     */
    private const val USER_PREMIUM = "user_premium"
    private const val USER_FIRST_TIME = "user_first_time"
    private const val DIARY_SCREEN_PREFS = "diary_screen_prefs"
    private const val WEIGHTS_PREFS = "weight_prefs"
    private const val HEIGHT_PREFS = "height_prefs"
    private const val WATER_PREFS = "water_prefs"
    private const val NOTIFICATION_PREFS = "notifications"
    private const val CUSTOM_ALARMS = "custom_alarms"
    /**
     * Unlike its neighbours this key string is camelCase. The stored string, not the constant
     * name, is what must stay stable for saved values to be found.
     */
    private const val REMINDER_STATUS = "reminderStatus"
    private const val REMINDER_MORNING_HOUR = "reminder_morning_hour"
    private const val REMINDER_MORNING_MIN = "reminder_morning_min"
    private const val REMINDER_LUNCH_HOUR = "reminder_lunch_hour"
    private const val REMINDER_LUNCH_MIN = "reminder_lunch_min"
    private const val REMINDER_DINNER_HOUR = "reminder_dinner_hour"
    private const val REMINDER_DINNER_MIN = "reminder_dinner_min"
    private const val EXERCISE_DAYS = "exercise_days"
    private const val EXERCISE_MINUTES = "exercise_minutes"
    private const val EXERCISE_CHECK = "exercise_check"
    private const val DAILY_CHECK = "daily_check"
    private const val NUT_FATS = "nut_fat"
    private const val NUT_CARBS = "nut_carbs"
    private const val NUT_PROTEIN = "nut_protein"
    private const val GOAL_TABLE_SELECTION = "goal_table_selection"
    private const val GOAL_MACRO_SELECTION = "goal_macro_selection"
    /**
     * Here and on the next line the constant names differ from the stored strings
     * ("meal_selection", "weekly_selection"). Code refers to the constants, while saved data is
     * located by the strings.
     */
    private const val GOAL_MEAL_AMOUNT_SELECTION = "goal_meal_selection"
    private const val GOAL_WEEKLY_CHECK = "goal_weekly_selection"
    private const val WEIGHT_LIFTING_PREFS = "weight_lifting_prefs"


    /**
     * context?.apply runs the block with the Context as this only when it is non-null, so a null
     * context drops the write silently. apply() queues the disk write and returns no success flag.
     */
    fun setPremium(context: Context?, premium: Boolean) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(USER_PREMIUM, premium)
                .apply()
        }
    }

    /**
     * Returns false both when nothing was stored and when context is null, so callers cannot tell
     * those cases apart.
     */
    fun getPremium(context: Context?): Boolean {
        var premium = false
        context?.apply {
            premium = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(USER_PREMIUM, false)
        }
        return premium
    }

    fun setUserFirstTime(context: Context?, userFirstTime: Boolean) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(USER_FIRST_TIME, userFirstTime)
                .apply()
        }
    }

    /**
     * The default is true when the key is missing, so a fresh install or a reset() reports a first
     * run until setUserFirstTime(false) is stored. With a null context the result is false
     * instead.
     */
    fun getUserFirstTime(context: Context?): Boolean {
        var userFirstTime = false
        context?.apply {
            userFirstTime = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(USER_FIRST_TIME, true)
        }
        return userFirstTime
    }

    /**
     * The getter below returns 1 when nothing is stored, so storing 1 reads back the same as never
     * storing.
     */
    fun setDiaryScreenPrefs(context: Context?, diaryScreen: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(DIARY_SCREEN_PREFS, diaryScreen)
                .apply()
        }
    }

    /**
     * The null-context value and the missing-key default are both 1, so this getter gives the same
     * answer in either case.
     */
    fun getDiaryScreenPrefs(context: Context?): Int {
        var diaryScreen = 1
        context?.apply {
            diaryScreen = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(DIARY_SCREEN_PREFS, 1)
        }
        return diaryScreen
    }

    fun setWeightPrefs(context: Context?, weightPref: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(WEIGHTS_PREFS, weightPref)
                .apply()
        }
    }

    /**
     * Three outcomes: the stored value, 0 when the key is missing, and -1 only when context is
     * null. A caller that tests for -1 therefore detects a null context, not an unset weight.
     */
    fun getWeightPrefs(context: Context?): Int {
        var weight = -1
        context?.apply {
            weight = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(WEIGHTS_PREFS, 0)
        }
        return weight
    }

    /**
     * Uses its own key, separate from WEIGHTS_PREFS, so the body-weight and weight-lifting values
     * never overwrite each other.
     */
    fun setWeightLiftingPrefs(context: Context?, weightPref: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(WEIGHT_LIFTING_PREFS, weightPref)
                .apply()
        }
    }

    fun getWeightLiftingPrefs(context: Context?): Int {
        var weightLiftingWeight = 0
        context?.apply {
            weightLiftingWeight = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(WEIGHT_LIFTING_PREFS, 0)
        }
        return weightLiftingWeight
    }

    fun setHeightPrefs(context: Context?, heightPrefs: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(HEIGHT_PREFS, heightPrefs)
                .apply()
        }
    }

    /**
     * Returns 0 for a missing key and for a null context; a stored 0 looks the same.
     */
    fun getHeightPrefs(context: Context?): Int {
        var height = 0
        context?.apply {
            height = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(HEIGHT_PREFS, 0)
        }
        return height
    }

    /**
     * No range check is made: any Int, including a negative one, is kept and returned as given.
     */
    fun setWaterPrefs(context: Context?, waterPrefs: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(WATER_PREFS, waterPrefs)
                .apply()
        }
    }

    fun getWaterPrefs(context: Context?): Int {
        var waterPreference = 0
        context?.apply {
            waterPreference = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(WATER_PREFS, 0)
        }
        return waterPreference
    }

    /**
     * This flag has its own key, separate from the reminder status and custom-alarm flags below,
     * so setting one leaves the others unchanged.
     */
    fun setGeneralNotifications(context: Context?, userToReceiveNotifications: Boolean) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(NOTIFICATION_PREFS, userToReceiveNotifications)
                .apply()
        }
    }

    /**
     * A missing key yields true, so notifications count as on until turned off, while a null
     * context yields false. Example: after reset() this returns true, but with context == null it
     * returns false.
     */
    fun geGeneralNotifications(context: Context?): Boolean {
        var notificationStatus = false
        context?.apply {
            notificationStatus = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(NOTIFICATION_PREFS, true)
        }
        return notificationStatus
    }

    /**
     * Read side of the CUSTOM_ALARMS flag written by setUserSetCustomAlarms. It is false until
     * that setter stores true, and false for a null context.
     */
    fun hasUserSetCustomAlarms(context: Context?): Boolean {
        var alarmStatus = false
        context?.apply {
            alarmStatus = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(CUSTOM_ALARMS, false)
        }
        return alarmStatus
    }

    fun setUserSetCustomAlarms(context: Context?, status: Boolean) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(CUSTOM_ALARMS, status)
                .apply()
        }
    }

    /**
     * False both when unset and for a null context.
     */
    fun getReminderStatus(context: Context?): Boolean {
        var status = false

        context?.apply {
            status = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(REMINDER_STATUS, false)
        }

        return status
    }

    fun setReminderStatus(context: Context?, status: Boolean) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(REMINDER_STATUS, status)
                .apply()
        }
    }

    /**
     * The breakfast methods use the REMINDER_MORNING_* keys. A missing key gives hour 20 and a
     * null context gives 0.
     */
    fun getReminderBreakfastHour(context: Context?): Int {
        var hour = 0
        context?.apply {
            hour = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(REMINDER_MORNING_HOUR, 20)
        }
        return hour
    }

    /**
     * No range check: the hour is stored as given, so values outside 0 to 23 are kept and returned
     * unchanged.
     */
    fun setReminderBreakfastHour(context: Context?, hour: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(REMINDER_MORNING_HOUR, hour)
                .apply()
        }
    }

    /**
     * Pairs with getReminderBreakfastHour to rebuild one time. For example, a stored hour 7 and
     * minute 30 give 07:30, and with nothing stored they give 20:00.
     */
    fun getReminderBreakfastMinute(context: Context?): Int {
        var minute = 0
        context?.apply {
            minute = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(REMINDER_MORNING_MIN, 0)
        }
        return minute
    }

    fun setReminderBreakfastMinute(context: Context?, minute: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(REMINDER_MORNING_MIN, minute)
                .apply()
        }
    }

    /**
     * The lunch methods list the minute before the hour. Both read and write only the
     * REMINDER_LUNCH_* keys.
     */
    fun getReminderLunchMinute(context: Context?): Int {
        var minute = 0
        context?.apply {
            minute = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(REMINDER_LUNCH_MIN, 0)
        }
        return minute
    }

    fun setReminderLunchMinute(context: Context?, minute: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(REMINDER_LUNCH_MIN, minute)
                .apply()
        }
    }

    /**
     * Same defaults as breakfast and dinner: 20 when unset, 0 for a null context. So with nothing
     * stored, all three reminders read back as 20:00.
     */
    fun getReminderLunchHour(context: Context?): Int {
        var hour = 0
        context?.apply {
            hour = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(REMINDER_LUNCH_HOUR, 20)
        }
        return hour
    }

    fun setReminderLunchHour(context: Context?, hour: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(REMINDER_LUNCH_HOUR, hour)
                .apply()
        }
    }

    /**
     * Like the other hour getters, returns 20 when unset and 0 for a null context.
     */
    fun getReminderDinnerHour(context: Context?): Int {
        var hour = 0
        context?.apply {
            hour = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(REMINDER_DINNER_HOUR, 20)
        }
        return hour
    }

    fun setReminderDinnerHour(context: Context?, hour: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(REMINDER_DINNER_HOUR, hour)
                .apply()
        }
    }

    fun getReminderDinnerMinute(context: Context?): Int {
        var minute = 0
        context?.apply {
            minute = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(REMINDER_DINNER_MIN, 0)
        }
        return minute
    }

    fun setReminderDinnerMinute(context: Context?, minute: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(REMINDER_DINNER_MIN, minute)
                .apply()
        }
    }

    /**
     * Days and minutes are separate Ints, each defaulting to 0. No relation between them is
     * enforced here; for example, 0 days with 45 minutes is stored as is.
     */
    fun getExerciseDays(context: Context?): Int {
        var days = 0
        context?.apply {
            days = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(EXERCISE_DAYS, 0)
        }
        return days
    }

    fun setExerciseDays(context: Context?, days: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(EXERCISE_DAYS, days)
                .apply()
        }
    }

    fun getExerciseMinutes(context: Context?): Int {
        var minutes = 0
        context?.apply {
            minutes = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(EXERCISE_MINUTES, 0)
        }
        return minutes
    }

    fun setExerciseMinutes(context: Context?, minutes: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(EXERCISE_MINUTES, minutes)
                .apply()
        }
    }

    /**
     * The check state is kept as an Int, not a Boolean, so any integer fits. It reads as 0 when
     * unset or when context is null.
     */
    fun getExerciseCheck(context: Context?): Int {
        var checkBox = 0
        context?.apply {
            checkBox = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(EXERCISE_CHECK, 0)
        }
        return checkBox
    }

    fun setExerciseCheck(context: Context?, checkBox: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(EXERCISE_CHECK, checkBox)
                .apply()
        }
    }

    /**
     * Same Int pattern as getExerciseCheck, under its own DAILY_CHECK key.
     */
    fun getDailyActivityCheck(context: Context?): Int {
        var checkBox = 0
        context?.apply {
            checkBox = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(DAILY_CHECK, 0)
        }
        return checkBox
    }

    fun setDailyActivityCheck(context: Context?, checkBox: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(DAILY_CHECK, checkBox)
                .apply()
        }
    }

    /**
     * Fats, carbs and protein are three independent Int keys, each 0 when unset. Nothing here
     * checks that they add up to any total.
     */
    fun getDailyFats(context: Context?): Int {
        var fats = 0
        context?.apply {
            fats = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(NUT_FATS, 0)
        }
        return fats
    }

    fun setDailyFats(context: Context?, fats: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(NUT_FATS, fats)
                .apply()
        }
    }

    fun getDailyCarbs(context: Context?): Int {
        var carbs = 0
        context?.apply {
            carbs = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(NUT_CARBS, 0)
        }
        return carbs
    }

    fun setDailyCarbs(context: Context?, carbs: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(NUT_CARBS, carbs)
                .apply()
        }
    }

    /**
     * Named without "Daily", unlike the fats and carbs methods, yet it follows the same pattern on
     * NUT_PROTEIN.
     */
    fun getProteins(context: Context?): Int {
        var proteins = 0
        context?.apply {
            proteins = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(NUT_PROTEIN, 0)
        }
        return proteins
    }

    fun setProteins(context: Context?, proteins: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(NUT_PROTEIN, proteins)
                .apply()
        }
    }

    /**
     * Read side of setGoalSelection below. The getter and setter names differ, but both use
     * GOAL_TABLE_SELECTION.
     */
    fun getGoalTableSelection(context: Context?): Int {
        var goalSelection = 0
        context?.apply {
            goalSelection = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(GOAL_TABLE_SELECTION, 0)
        }
        return goalSelection
    }

    fun setGoalSelection(context: Context?, goalSelection: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(GOAL_TABLE_SELECTION, goalSelection)
                .apply()
        }
    }

    /**
     * Returns 0 when unset or when context is null.
     */
    fun getMacroSelection(context: Context?): Int {
        var goalSelection = 0
        context?.apply {
            goalSelection = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(GOAL_MACRO_SELECTION, 0)
        }
        return goalSelection
    }

    fun setMacroSelection(context: Context?, goalSelection: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(GOAL_MACRO_SELECTION, goalSelection)
                .apply()
        }
    }

    /**
     * A missing key yields 3, while a null context yields 0. So 0 here means either no context or
     * a stored 0.
     */
    fun getMealSelection(context: Context?): Int {
        var goalSelection = 0
        context?.apply {
            goalSelection = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(GOAL_MEAL_AMOUNT_SELECTION, 3)
        }
        return goalSelection
    }

    fun setMealSelection(context: Context?, goalSelection: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(GOAL_MEAL_AMOUNT_SELECTION, goalSelection)
                .apply()
        }
    }

    /**
     * Despite the "Checked" name this stores an Int. A missing key yields 4 and a null context
     * yields 0.
     */
    fun getWeeklyChecked(context: Context?): Int {
        var goalSelection = 0
        context?.apply {
            goalSelection = this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(GOAL_WEEKLY_CHECK, 4)
        }
        return goalSelection
    }

    fun setWeeklyChecked(context: Context?, goalSelection: Int) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(GOAL_WEEKLY_CHECK, goalSelection)
                .apply()
        }
    }

    /**
     * clear() removes every key in this file, including the premium and first-time flags.
     * Afterwards getPremium returns false and getUserFirstTime returns true. Other preference
     * files are untouched, and the clear is applied asynchronously like the setters.
     */
    fun reset(context: Context?) {
        context?.apply {
            this.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        }
    }

}
