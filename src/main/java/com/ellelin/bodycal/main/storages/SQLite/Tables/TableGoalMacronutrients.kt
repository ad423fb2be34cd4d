/*
 * SQLite names and schema text for the macronutrient goal table. Every constant lives in a
 * companion object, so callers use them without creating an instance of the abstract class.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

abstract class TableGoalMacronutrients : BaseColumns {

    companion object {

        val TABLE_NAME = "Goal_Macronutrients"

        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_OWNER = "Owner"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"
        val COLUMN_GOAL_MAIN = "GoalMain"

        val COLUMN_CALORIES = "Calories"
        val COLUMN_CARBS = "Carbs"
        val COLUMN_PROTEIN = "Protein"
        val COLUMN_FAT = "Fat"
        val COLUMN_DAY = "Day"
        val COLUMN_STATUS = "Status"

        /**
         * This order matches the CREATE statement, so cursor indices line up with the table
         * layout.
         */
        val COLUMNS = arrayOf(COLUMN_OBJECT_ID, COLUMN_OWNER, COLUMN_CREATED_AT, COLUMN_UPDATED_AT, COLUMN_GOAL_MAIN, COLUMN_CALORIES, COLUMN_CARBS, COLUMN_PROTEIN, COLUMN_FAT, COLUMN_DAY, COLUMN_STATUS)

        /**
         * Every column after the four TEXT bookkeeping fields is INTEGER, including GoalMain, Day
         * and Status. No key is declared, so duplicate objectId rows are allowed.
         */
        val SQL_CREATE_TABLE = ("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_OBJECT_ID + " TEXT,"
                + COLUMN_OWNER + " TEXT,"
                + COLUMN_CREATED_AT + " TEXT,"
                + COLUMN_UPDATED_AT + " TEXT,"
                + COLUMN_GOAL_MAIN + " INTEGER,"

                + COLUMN_CALORIES + " INTEGER,"
                + COLUMN_CARBS + " INTEGER,"
                + COLUMN_PROTEIN + " INTEGER,"
                + COLUMN_FAT + " INTEGER,"

                + COLUMN_DAY + " INTEGER,"
                + COLUMN_STATUS + " INTEGER )")


        /**
         * IF EXISTS means running this on a missing table raises no error.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
    }
}
