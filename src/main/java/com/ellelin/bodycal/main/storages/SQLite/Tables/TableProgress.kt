/*
 * Defines the SQLite table for body progress entries as companion constants: the table name,
 * seventeen column names, the CREATE TABLE text and a drop statement. COLUMNS and SQL_CREATE_TABLE
 * list the columns in the same order.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

abstract class TableProgress: BaseColumns {
    companion object {
        val TABLE_NAME = "Progress"
        val COLUMN_OBJECT_ID = "objectId"
        val COLUMN_CREATED_AT = "createdAt"
        val COLUMN_UPDATED_AT = "updatedAt"
        val COLUMN_OWNER = "Owner"
        val COLUMN_WEIGHT = "Weight"
        val COLUMN_BODY_FAT_PERCENT = "BodyFatPercent"
        val COLUMN_WRIST = "Wrist"
        val COLUMN_ANKLE = "Ankle"
        val COLUMN_CHEST = "Chest"
        val COLUMN_SHOULDER = "Shoulder"
        val COLUMN_NECK = "Neck"
        val COLUMN_WAIST = "Waist"
        val COLUMN_ARM = "Arm"
        val COLUMN_FOREARM = "Forearm"
        val COLUMN_THIGH = "Thigh"
        val COLUMN_CALF = "Calf"
        val COLUMN_STATUS = "Status"

        /**
         * The order matches SQL_CREATE_TABLE. Here Owner is at index 3, not index 1 as in the goal
         * table, so projection indices from one table do not carry over to the other.
         */
        val COLUMNS = arrayOf(
            COLUMN_OBJECT_ID,
            COLUMN_CREATED_AT,
            COLUMN_UPDATED_AT,
            COLUMN_OWNER,
            COLUMN_WEIGHT,
            COLUMN_BODY_FAT_PERCENT,
            COLUMN_WRIST,
            COLUMN_ANKLE,
            COLUMN_CHEST,
            COLUMN_SHOULDER,
            COLUMN_NECK,
            COLUMN_WAIST,
            COLUMN_ARM,
            COLUMN_FOREARM,
            COLUMN_THIGH,
            COLUMN_CALF,
            COLUMN_STATUS
        )

        /**
         * There is no key or constraint, so SQLite's rowid is the only row identity. The
         * measurement columns use INTEGER affinity, which stores lossless integers as such but
         * keeps a value like 15.5 as REAL.
         */
        val SQL_CREATE_TABLE = "CREATE TABLE ${TABLE_NAME} " +
                "(${COLUMN_OBJECT_ID} TEXT," +
                "${COLUMN_CREATED_AT} TEXT," +
                "${COLUMN_UPDATED_AT} TEXT," +
                "${COLUMN_OWNER} TEXT," +
                "${COLUMN_WEIGHT} INTEGER," +
                "${COLUMN_BODY_FAT_PERCENT} INTEGER," +
                "${COLUMN_WRIST} INTEGER," +
                "${COLUMN_ANKLE} INTEGER," +
                "${COLUMN_CHEST} INTEGER," +
                "${COLUMN_SHOULDER} INTEGER," +
                "${COLUMN_NECK} INTEGER," +
                "${COLUMN_WAIST} INTEGER," +
                "${COLUMN_ARM} INTEGER," +
                "${COLUMN_FOREARM} INTEGER," +
                "${COLUMN_THIGH} INTEGER," +
                "${COLUMN_CALF} INTEGER," +
                "${COLUMN_STATUS} INTEGER )"

        /**
         * Dropping with IF EXISTS succeeds whether or not the table was ever created.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS ${TABLE_NAME}"
    }
}
