/*
 * Keeps the Exercise table name, its column names, a projection array and its create and drop SQL
 * as companion constants. COLUMNS and SQL_CREATE_TABLE list the columns in the same order, so
 * index-based cursor reads work against either.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

/**
 * Table definition for the Exercise table
 */

abstract class TableExercise : BaseColumns {

    companion object {
        val TABLE_NAME = "Exercise"

        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"
        val COLUMN_130 = "OneHundredThirtyPounds"
        val COLUMN_155 = "OneHundredFiftyFivePounds"
        val COLUMN_180 = "OneHundredEightyPounds"
        val COLUMN_200 = "TwoHundredFivePounds"
        val COLUMN_EXERCISE = "Name"
        val COLUMN_STATUS = "Status"


        /**
         * With this projection, index 0 is objectId, indexes 3 to 6 are the four numbered columns
         * and index 7 is Name.
         */
        val COLUMNS =
                arrayOf(
                        COLUMN_OBJECT_ID,
                        COLUMN_CREATED_AT,
                        COLUMN_UPDATED_AT,
                        COLUMN_130,
                        COLUMN_155,
                        COLUMN_180,
                        COLUMN_200,
                        COLUMN_EXERCISE,
                        COLUMN_STATUS
                )

        /**
         * The timestamps and Name are stored as TEXT and every other column as INTEGER. No key or
         * unique constraint is placed on objectId.
         */
        val SQL_CREATE_TABLE =
                "CREATE TABLE "+ TABLE_NAME +" (" +
                        "$COLUMN_OBJECT_ID TEXT," +
                        "$COLUMN_CREATED_AT TEXT," +
                        "$COLUMN_UPDATED_AT TEXT," +
                        "$COLUMN_130 INTEGER," +
                        "$COLUMN_155 INTEGER," +
                        "$COLUMN_180 INTEGER," +
                        "$COLUMN_200 INTEGER," +
                        "$COLUMN_EXERCISE TEXT," +
                        "$COLUMN_STATUS INTEGER )"

        /**
         * IF EXISTS keeps this from failing when the table is absent, so it can run before
         * SQL_CREATE_TABLE to rebuild the table.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

    }
}
