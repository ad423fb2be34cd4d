/*
 * Holds the name, column names and SQL text for a SQLite table of goal records as companion
 * constants, so callers read them without an instance. COLUMNS and SQL_CREATE_TABLE list the same
 * nineteen columns in the same order. DELETE_TABLE removes the table.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

/**
 * The CREATE statement below declares no _id column, no primary key and no constraints, so SQLite
 * identifies rows only by its implicit rowid and accepts repeated objectId values.
 */
abstract class TableGoalMain: BaseColumns {
    companion object {
        val TABLE_NAME ="Goal_Main"
        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_OWNER = "Owner"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"
        val COLUMN_STARTING_WEIGHT = "StartingWeight"
        val COLUMN_CURRENT_WEIGHT ="CurrentWeight"
        val COLUMN_GOAL_WEIGHT = "GoalWeight"
        val COLUMN_ACTIVITY_LEVEL ="ActivityLevel"
        val COLUMN_EXERCISE_CALORIES = "ExerciseCalories"
        val COLUMN_STARTING_DATE = "StartingDate"
        val COLUMN_GOAL_DATE = "GoalDate"
        val COLUMN_WEEKLY_CHANGE ="WeeklyChange"
        val COLUMN_METHOD = "Method"
        val COLUMN_BODY_FAT ="BodyFat"
        val COLUMN_TTDE = "TTDE"
        val COLUMN_BMR = "BMR"
        val COLUMN_GOAL_WATER = "GoalWater"
        val COLUMN_GOAL_EXERCISE_CALORIES ="GoalExerciseCalories"
        val COLUMN_STATUS ="Status"

        /**
         * The order matches SQL_CREATE_TABLE, so with this array as a query projection a cursor's
         * column index equals the array index. For example, StartingWeight is at 4 and Status is
         * at 18.
         */
        val COLUMNS = arrayOf(
            COLUMN_OBJECT_ID,
            COLUMN_OWNER,
            COLUMN_CREATED_AT,
            COLUMN_UPDATED_AT,
            COLUMN_STARTING_WEIGHT,
            COLUMN_CURRENT_WEIGHT,
            COLUMN_GOAL_WEIGHT,
            COLUMN_ACTIVITY_LEVEL,
            COLUMN_EXERCISE_CALORIES,
            COLUMN_STARTING_DATE,
            COLUMN_GOAL_DATE,
            COLUMN_WEEKLY_CHANGE,
            COLUMN_METHOD,
            COLUMN_BODY_FAT,
            COLUMN_TTDE,
            COLUMN_BMR,
            COLUMN_GOAL_WATER,
            COLUMN_GOAL_EXERCISE_CALORIES,
            COLUMN_STATUS
        )

        /**
         * Columns carry only a type affinity. Under INTEGER affinity SQLite keeps a fractional
         * value such as 70.5 as REAL instead of truncating it, and the TEXT date columns sort as
         * strings.
         */
        val SQL_CREATE_TABLE = "CREATE TABLE ${TABLE_NAME} " +
                "(${COLUMN_OBJECT_ID} TEXT," +
                "${COLUMN_OWNER} TEXT," +
                "${COLUMN_CREATED_AT} TEXT," +
                "${COLUMN_UPDATED_AT} TEXT," +
                "${COLUMN_STARTING_WEIGHT} INTEGER," +
                "${COLUMN_CURRENT_WEIGHT} INTEGER," +
                "${COLUMN_GOAL_WEIGHT} INTEGER," +
                "${COLUMN_ACTIVITY_LEVEL} INTEGER," +
                "${COLUMN_EXERCISE_CALORIES} INTEGER," +
                "${COLUMN_STARTING_DATE} TEXT," +
                "${COLUMN_GOAL_DATE} TEXT," +
                "${COLUMN_WEEKLY_CHANGE} INTEGER," +
                "${COLUMN_METHOD} INTEGER," +
                "${COLUMN_BODY_FAT} INTEGER," +
                "${COLUMN_TTDE} INTEGER," +
                "${COLUMN_BMR} INTEGER," +
                "${COLUMN_GOAL_WATER} INTEGER," +
                "${COLUMN_GOAL_EXERCISE_CALORIES} INTEGER," +
                "${COLUMN_STATUS} INTEGER )"

        /**
         * IF EXISTS makes the drop a no-op when the table is absent, so it can run before
         * SQL_CREATE_TABLE on a fresh database without failing.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS ${TABLE_NAME}"
    }
}
