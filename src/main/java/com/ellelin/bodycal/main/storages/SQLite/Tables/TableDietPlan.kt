/*
 * Keeps the Diet_Plans table name, its column names and its create and drop SQL as companion
 * constants, so callers use them without an instance of the abstract class. COLUMNS lists the
 * columns in the same order as SQL_CREATE_TABLE.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

/**
 * Table definition for the Diet_Plans table
 */

abstract class TableDietPlan : BaseColumns {

    companion object {
        val TABLE_NAME = "Diet_Plans"

        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"
        val COLUMN_NAME = "Name"
        val COLUMN_DESCRIPTION = "Description"
        val COLUMN_CARBS = "Carbs"
        val COLUMN_FAT = "Protein"
        val COLUMN_PROTEIN = "Fat"
        val COLUMN_STATUS = "Status"


        /**
         * With this array as a query projection, cursor index 0 is objectId and index 8 is Status,
         * so reading by index depends on this order.
         */
        val COLUMNS =
                arrayOf(
                        COLUMN_OBJECT_ID,
                        COLUMN_CREATED_AT,
                        COLUMN_UPDATED_AT,
                        COLUMN_NAME,
                        COLUMN_DESCRIPTION,
                        COLUMN_CARBS,
                        COLUMN_FAT,
                        COLUMN_PROTEIN,
                        COLUMN_STATUS
                )

        /**
         * No column is declared as a key or as unique, so several rows may share one objectId.
         */
        val SQL_CREATE_TABLE =
                "CREATE TABLE "+ TABLE_NAME +" (" +
                        "$COLUMN_OBJECT_ID TEXT," +
                        "$COLUMN_CREATED_AT TEXT," +
                        "$COLUMN_UPDATED_AT TEXT," +
                        "$COLUMN_NAME TEXT," +
                        "$COLUMN_DESCRIPTION TEXT," +
                        "$COLUMN_CARBS INTEGER," +
                        "$COLUMN_FAT INTEGER," +
                        "$COLUMN_PROTEIN INTEGER," +
                        "$COLUMN_STATUS INTEGER )"

        /**
         * IF EXISTS lets this run even when the table was never created.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
    }
}
