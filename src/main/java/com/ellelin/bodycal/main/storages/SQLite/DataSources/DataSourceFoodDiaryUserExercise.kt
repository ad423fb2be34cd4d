/*
 * Stores FoodDiaryUserExercise records in one SQLite table through LiteHelper, with each row keyed
 * by its object id. getContentValues flattens a record into eleven columns, turning dates into
 * strings. cursorToObject reads those columns back by position and parses the dates. Every public
 * method opens a database from the helper and closes it in the same call. insertOrUpdate calls
 * getItem first to choose between insert and update.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryUserExercise
import com.ellelin.bodycal.main.utils.ParseUtils

class DataSourceFoodDiaryUserExercise(context: Context) {
    private val mHelper: LiteHelper = LiteHelper(context)

    /**
     * Throws if the item's objectId is null, because of the !!. A new record returns the row id
     * from SQLiteDatabase.insert, or -1 on failure. An existing record returns the updated row
     * count, for example 1, not a row id.
     */
    fun insertOrUpdate (item: FoodDiaryUserExercise): Long {
        val objectId = item.objectId
        val existingItem = getItem(objectId!!)

        if (existingItem == null)
        {
            Log.d(LOG_TAG, "Inserting item in table " + TableFoodDiaryUserExercise.TABLE_NAME)
            return insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table " + TableFoodDiaryUserExercise.TABLE_NAME)
            return updateItem(item)
        }
    }

    /**
     * Inserts every item without checking for existing ids and ignores the results. Each insert
     * has its own open and close, so a failure partway leaves the earlier rows in place.
     */
    fun insertItems (itemArray: Array<FoodDiaryUserExercise>)
    {
        for (item in itemArray)
        {
            insertItem(item)
        }
    }

    private fun updateItem(item: FoodDiaryUserExercise): Long
    {
        val where = TableFoodDiaryUserExercise.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        // Every row sharing this object id is overwritten with the same values.
        val id = db.update(TableFoodDiaryUserExercise.TABLE_NAME, getContentValues(item), where, arrayOf(item.objectId))
        db.close()
        return id.toLong()
    }

    private fun insertItem(item: FoodDiaryUserExercise): Long
    {
        val db = mHelper.writableDatabase
        val id = db.insert(TableFoodDiaryUserExercise.TABLE_NAME, null, getContentValues(item))
        db.close()
        return id
    }

    fun delete(id : String)
    {
        val where = TableFoodDiaryUserExercise.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        db.delete(TableFoodDiaryUserExercise.TABLE_NAME, where, arrayOf(id))
        db.close()
    }

    private fun getContentValues(data: FoodDiaryUserExercise): ContentValues
    {
        val values = ContentValues()

        values.put(TableFoodDiaryUserExercise.COLUMN_OBJECT_ID, data.objectId)
        values.put(TableFoodDiaryUserExercise.COLUMN_OWNER, data.owner)
        values.put(TableFoodDiaryUserExercise.COLUMN_DATE, ParseUtils.getStringFromParseDate(data.date))
        values.put(TableFoodDiaryUserExercise.COLUMN_DAY, data.dayId)
        values.put(TableFoodDiaryUserExercise.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate(data.createdAt))
        values.put(TableFoodDiaryUserExercise.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate(data.updatedAt))
        values.put(TableFoodDiaryUserExercise.COLUMN_MINUTES, data.minutes)
        values.put(TableFoodDiaryUserExercise.COLUMN_CALORIES_BURNT, data.caloriesBurnt)
        values.put(TableFoodDiaryUserExercise.COLUMN_EXERCISE, data.exerciseId)
        values.put(TableFoodDiaryUserExercise.COLUMN_EFFORT, data.effort)
        values.put(TableFoodDiaryUserExercise.COLUMN_STATUS, data.status)

        return values
    }

    /**
     * Column indices 0 to 10 must follow the order of TableFoodDiaryUserExercise.COLUMNS: object
     * id, owner, date, day, created at, updated at, minutes, calories burnt, exercise, effort,
     * status. This order differs from the meal table's order, so the two readers cannot share
     * index logic.
     */
    private fun cursorToObject (c: Cursor): FoodDiaryUserExercise
    {
        val OBJECTID = c.getString(0)
        val OWNER = c.getString(1)
        // Each !! on a parsed date throws when parsing yields null. One such row makes any query
        // that reads it fail.
        val DATE = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString (2))!!
        val DAY = c.getString(3)
        val CREATED_AT = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(4))!!
        val UPDATED_DATE = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(5))!!
        val MINUTES = c.getDouble(6)
        val CALORIES_BURNT = c.getDouble(7)
        val EXERCISEID = c.getString(8)
        val EFFORT = c.getDouble(9)
        val STATUS = c.getInt(10)

        val objectToReturn = FoodDiaryUserExercise(OBJECTID, OWNER, DATE, DAY, CREATED_AT, UPDATED_DATE, MINUTES, CALORIES_BURNT, EXERCISEID, EFFORT, STATUS)

        return objectToReturn
    }

    /**
     * Returns null if no row matches. With duplicate ids, only the first row the cursor yields is
     * returned. The finally block closes the cursor and the database on every path.
     */
    fun getItem (id: String): FoodDiaryUserExercise?
    {
        if (mHelper != null) {
            val db = mHelper.readableDatabase
            var c: Cursor? = null
            try {
                c = db.query(TableFoodDiaryUserExercise.TABLE_NAME, TableFoodDiaryUserExercise.COLUMNS, TableFoodDiaryUserExercise.COLUMN_OBJECT_ID + " = ?",  arrayOf(id), null, null, null, null)
                if (c != null && c.count > 0) {
                    c.moveToFirst()
                    return cursorToObject(c)
                }
            } finally {
                c?.close()
                db.close()
            }
        }
        return null
    }

    fun getGetAllItems (): List<FoodDiaryUserExercise>
    {
        val items = mutableListOf<FoodDiaryUserExercise>()
        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            c = db.query(TableFoodDiaryUserExercise.TABLE_NAME, TableFoodDiaryUserExercise.COLUMNS, null, null, null, null, null)
            // moveToFirst returns false for an empty result, so an empty table skips the loop and
            // gives an empty list.
            if (c != null && c.moveToFirst()) {
                do {
                    items.add(cursorToObject(c))
                } while (c.moveToNext())
            }
        } finally {
            c?.close()
            db.close()
        }
        return items
    }


    fun getLastModifiedDate (): String?
    {
        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            // "LIMIT 1" is appended to the orderBy text, so the query yields at most the single
            // row whose stored updated-at value sorts highest.
            c = db.query(TableFoodDiaryUserExercise.TABLE_NAME, TableFoodDiaryUserExercise.COLUMNS, null, null, null, null, TableFoodDiaryUserExercise.COLUMN_UPDATED_AT + " DESC LIMIT 1")

            if (c != null && c.count > 0) {
                c.moveToFirst()
                val object1 = this.cursorToObject(c)

                // The returned string is the parsed date formatted again, not the raw column text.
                return ParseUtils.getStringFromParseDate(object1.updatedAt!!)
            }
        } finally {
            c?.close()
            db.close()
        }
        return null
    }

    /**
     * The nullable return comes only from the else branch. Otherwise, a day with no exercises
     * gives an empty list.
     */
    fun getItemsWithDayId (id: String): ArrayList<FoodDiaryUserExercise>?
    {
        val items = ArrayList<FoodDiaryUserExercise>()
        if (mHelper != null) {
            val db = mHelper.readableDatabase
            var c: Cursor? = null
            try {
                c = db.query(TableFoodDiaryUserExercise.TABLE_NAME, TableFoodDiaryUserExercise.COLUMNS, TableFoodDiaryUserExercise.COLUMN_DAY + " = ?",  arrayOf(id), null, null, null, null)
                if (c != null && c.count > 0) {
                    c.moveToFirst()
                    do {
                        items.add(cursorToObject(c))
                    } while (c.moveToNext())
                }
            } finally {
                c?.close()
                db.close()
            }
        } else {
            return null
        }
        return items
    }

    fun deleteAll()
    {
        val db = mHelper.writableDatabase
        // Passing null as the where clause deletes every row.
        db.delete(TableFoodDiaryUserExercise.TABLE_NAME, null, null)
        db.close()
    }
    companion object {
        /**
         * The simple class name is used as the tag for the insert and update log lines.
         */
        var LOG_TAG = DataSourceFoodDiaryUserExercise::class.java!!.getSimpleName()
    }
}
