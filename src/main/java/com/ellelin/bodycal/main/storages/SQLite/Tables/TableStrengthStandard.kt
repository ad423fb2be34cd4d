/*
 * Defines the schema constants for a SQLite strength-standards table: its name, column names, a
 * column array and the SQL that creates and drops it.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

abstract class TableStrengthStandard : BaseColumns {

    companion object{
        val TABLE_NAME = "StrenghtStandards"

        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"

        val COLUMN_EXERCISE = "Exercise"
        val COLUMN_GENDER = "Gender"
        val COLUMN_BODYWEIGHT = "Bodyweight"
        val COLUMN_BEGINNER = "Beginner"
        val COLUMN_NOVICE = "Novice"
        val COLUMN_INTERMEDIATE = "Intermediate"
        val COLUMN_ADVANCED = "Advanced"
        val COLUMN_ELITE = "Elite"

        /**
         * Lists the columns in the same order as the CREATE statement, so it can be used as a
         * projection that reads every field.
         */
        val COLUMNS = arrayOf(COLUMN_OBJECT_ID, COLUMN_CREATED_AT, COLUMN_UPDATED_AT, COLUMN_EXERCISE, COLUMN_GENDER, COLUMN_BODYWEIGHT,
                COLUMN_BEGINNER, COLUMN_NOVICE, COLUMN_INTERMEDIATE, COLUMN_ADVANCED, COLUMN_ELITE)

        /**
         * No column has a primary key or NOT NULL constraint; identifiers, timestamps, exercise
         * and gender are TEXT, while bodyweight and the five level columns are INTEGER.
         */
        val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_OBJECT_ID + " TEXT," +
                COLUMN_CREATED_AT + " TEXT," +
                COLUMN_UPDATED_AT + " TEXT," +
                COLUMN_EXERCISE + " TEXT," +
                COLUMN_GENDER + " TEXT," +
                COLUMN_BODYWEIGHT + " INTEGER," +
                COLUMN_BEGINNER + " INTEGER," +
                COLUMN_NOVICE + " INTEGER," +
                COLUMN_INTERMEDIATE + " INTEGER," +
                COLUMN_ADVANCED + " INTEGER," +
                COLUMN_ELITE + " INTEGER )"

        /**
         * IF EXISTS lets the drop succeed even when the table was never created.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME
    }
}
