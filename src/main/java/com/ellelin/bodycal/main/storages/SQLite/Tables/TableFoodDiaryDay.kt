/*
 * Holds the SQLite schema strings for the FoodDiary_Day table. The CREATE TABLE statement is built
 * from the same column constants, so renaming one changes both the statement and queries that use
 * it.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

internal abstract class TableFoodDiaryDay : BaseColumns {
    companion object {

        val TABLE_NAME = "FoodDiary_Day"

        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_OWNER = "Owner"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"
        val COLUMN_DATE = "Date"
        val COLUMN_WATER_INTAKE = "WaterIntake"
        val COLUMN_STATUS = "Status"

        /**
         * Same order as SQL_CREATE_TABLE, so a cursor projected with this array has WaterIntake at
         * index 5 and Status at 6.
         */
        val COLUMNS = arrayOf(COLUMN_OBJECT_ID, COLUMN_OWNER, COLUMN_CREATED_AT, COLUMN_UPDATED_AT, COLUMN_DATE,COLUMN_WATER_INTAKE, COLUMN_STATUS)

        val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_OBJECT_ID + " TEXT," +
                COLUMN_OWNER + " TEXT," +
                COLUMN_CREATED_AT + " TEXT," +
                COLUMN_UPDATED_AT + " TEXT," +
                COLUMN_DATE + " TEXT," +
                COLUMN_WATER_INTAKE + " INTEGER," +
                COLUMN_STATUS + " INTEGER" + " )"

        /**
         * IF EXISTS keeps the drop from failing when the table was never created.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME


    }

}
