/*
 * SQLite names and schema text for the food diary user item table. Create and drop statements are
 * built from the same column constants, so renaming a constant changes the SQL too.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

abstract class TableFoodDiaryUserItem : BaseColumns {

    companion object {

        val TABLE_NAME = "FoodDiary_UserItem"

        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_OWNER = "Owner"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"
        val COLUMN_DATE = "Date"
        val COLUMN_STATUS = "Status"

        val COLUMN_FOOD_ITEM = "FoodItem"
        val COLUMN_MEAL = "Meal"
        val COLUMN_QUANTITY = "Quantity"
        val COLUMN_QUANTITY_TYPE = "QuantityType"
        val COLUMN_QUANTITY_DESCRIPTION = "QuantityDescription"

        /**
         * Owner is second here but fifth in the CREATE statement, so a cursor from a query that
         * uses this array follows this order, not the table's.
         */
        val COLUMNS = arrayOf(COLUMN_OBJECT_ID, COLUMN_OWNER, COLUMN_CREATED_AT, COLUMN_UPDATED_AT, COLUMN_DATE, COLUMN_STATUS, COLUMN_FOOD_ITEM, COLUMN_MEAL, COLUMN_QUANTITY, COLUMN_QUANTITY_TYPE, COLUMN_QUANTITY_DESCRIPTION)

        /**
         * No key or unique constraint is declared, so repeated objectId rows are accepted. Only
         * Quantity and Status are INTEGER.
         */
        val SQL_CREATE_TABLE = ("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_OBJECT_ID + " TEXT,"
                + COLUMN_CREATED_AT + " TEXT,"
                + COLUMN_UPDATED_AT + " TEXT,"
                + COLUMN_DATE + " TEXT,"
                + COLUMN_OWNER + " TEXT,"
                + COLUMN_FOOD_ITEM + " TEXT,"
                + COLUMN_MEAL + " TEXT,"
                + COLUMN_QUANTITY + " INTEGER,"
                + COLUMN_QUANTITY_TYPE + " TEXT,"
                + COLUMN_QUANTITY_DESCRIPTION + " TEXT,"
                + COLUMN_STATUS + " INTEGER )")


        /**
         * IF EXISTS makes this a no-op when the table is absent.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
    }
}
