/*
 * Holds the SQLite schema strings for the FoodDiary_UserExercise table. Here Date and Day follow
 * Owner, ahead of the timestamps, unlike the Day and Meal tables.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

internal abstract class TableFoodDiaryUserExercise : BaseColumns {
    companion object {

        val TABLE_NAME = "FoodDiary_UserExercise"

        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_OWNER = "Owner"
        val COLUMN_DATE = "Date"
        val COLUMN_DAY = "Day"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"
        val COLUMN_MINUTES = "Minutes"
        val COLUMN_CALORIES_BURNT = "CaloriesBurnt"
        val COLUMN_EXERCISE = "Exercise"
        val COLUMN_EFFORT = "Effort"
        val COLUMN_STATUS = "Status"

        /**
         * Follows the CREATE TABLE order exactly, so cursor indexes run 0 to 10; for example,
         * Minutes is 6, CaloriesBurnt 7, Exercise 8, Effort 9 and Status 10.
         */
        val COLUMNS = arrayOf(COLUMN_OBJECT_ID, COLUMN_OWNER, COLUMN_DATE, COLUMN_DAY, COLUMN_CREATED_AT, COLUMN_UPDATED_AT,COLUMN_MINUTES, COLUMN_CALORIES_BURNT, COLUMN_EXERCISE, COLUMN_EFFORT, COLUMN_STATUS)

        /**
         * Minutes, CaloriesBurnt, Effort and Status are INTEGER and every other column is TEXT; no
         * primary key is declared beyond SQLite's implicit rowid.
         */
        val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_OBJECT_ID + " TEXT," +
                COLUMN_OWNER + " TEXT," +
                COLUMN_DATE + " TEXT," +
                COLUMN_DAY + " TEXT," +
                COLUMN_CREATED_AT + " TEXT," +
                COLUMN_UPDATED_AT + " TEXT," +
                COLUMN_MINUTES + " INTEGER," +
                COLUMN_CALORIES_BURNT + " INTEGER," +
                COLUMN_EXERCISE + " TEXT," +
                COLUMN_EFFORT + " INTEGER," +
                COLUMN_STATUS + " INTEGER" + " )"

        /**
         * IF EXISTS lets this drop run even if the table does not exist yet.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME


    }

}
