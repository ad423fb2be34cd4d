/*
 * Holds the SQLite schema strings for the FoodDiary_Meal table: column names, a CREATE TABLE
 * statement concatenated from them, and a DROP statement.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

internal abstract class TableFoodDiaryMeal : BaseColumns {
    companion object {

        val TABLE_NAME = "FoodDiary_Meal"

        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_OWNER = "Owner"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"
        val COLUMN_DATE = "Date"
        val COLUMN_NAME = "Name"
        val COLUMN_DAY = "Day"
        val COLUMN_STATUS = "Status"

        /**
         * Order matches SQL_CREATE_TABLE, so with this projection Name is cursor index 5, Day
         * index 6 and Status index 7.
         */
        val COLUMNS = arrayOf(COLUMN_OBJECT_ID, COLUMN_OWNER, COLUMN_CREATED_AT, COLUMN_UPDATED_AT, COLUMN_DATE,COLUMN_NAME, COLUMN_DAY, COLUMN_STATUS)

        /**
         * No primary key is declared, so rows carry only SQLite's implicit rowid; Day is stored as
         * TEXT and Status is the only INTEGER column.
         */
        val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_OBJECT_ID + " TEXT," +
                COLUMN_OWNER + " TEXT," +
                COLUMN_CREATED_AT + " TEXT," +
                COLUMN_UPDATED_AT + " TEXT," +
                COLUMN_DATE + " TEXT," +
                COLUMN_NAME + " TEXT," +
                COLUMN_DAY + " TEXT," +
                COLUMN_STATUS + " INTEGER" + " )"

        /**
         * Safe to run before the first create, since IF EXISTS suppresses the missing-table error.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME


    }

}
