/*
 * Stores FoodDiaryMeal records in one SQLite table through LiteHelper, with each row keyed by its
 * object id column. Writes build ContentValues in getContentValues, which turns every date into a
 * string. Reads rebuild models in cursorToObject by column position. Each public method opens its
 * own database handle and closes it before returning, so no connection is kept between calls.
 * insertOrUpdate looks the record up with getItem before it inserts or updates, so one call opens
 * the database twice.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryMeal
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryMeal
import com.ellelin.bodycal.main.utils.ParseUtils

class DataSourceFoodDiaryMeal(context: Context) {
    private val mHelper: LiteHelper = LiteHelper(context)

    /**
     * The return value depends on the branch taken. A new record returns the row id from
     * SQLiteDatabase.insert, or -1 if the insert fails. An existing record returns the number of
     * updated rows. For example, re-saving a stored meal returns 1, not its row id.
     */
    fun insertOrUpdate (item: FoodDiaryMeal): Long {
        val objectId = item.objectId
        val existingItem = getItem(objectId)

        if (existingItem == null)
        {
            Log.d(LOG_TAG, "Inserting item in table " + TableFoodDiaryMeal.TABLE_NAME)
            return insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table " + TableFoodDiaryMeal.TABLE_NAME)
            return updateItem(item)
        }
    }

    /**
     * Inserts every item without checking for an existing object id and discards the returned ids.
     * Each insert opens and closes the database separately, with no shared transaction. If one
     * insert fails, the rows already inserted stay stored.
     */
    fun insertItems (itemArray: Array<FoodDiaryMeal>)
    {
        for (item in itemArray)
        {
            insertItem(item)
        }
    }

    private fun updateItem(item: FoodDiaryMeal): Long
    {
        val where = TableFoodDiaryMeal.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        val id = db.update(TableFoodDiaryMeal.TABLE_NAME, getContentValues(item), where, arrayOf(item.objectId))
        db.close()
        return id.toLong()
    }

    private fun insertItem(item: FoodDiaryMeal): Long
    {
        val db = mHelper.writableDatabase
        val id = db.insert(TableFoodDiaryMeal.TABLE_NAME, null, getContentValues(item))
        db.close()
        return id
    }

    fun delete(id : String)
    {
        val where = TableFoodDiaryMeal.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        db.delete(TableFoodDiaryMeal.TABLE_NAME, where, arrayOf(id))
        db.close()
    }

    /**
     * The three dates are stored as strings made by ParseUtils, and cursorToObject parses them
     * back into dates when a row is read.
     */
    private fun getContentValues(data: FoodDiaryMeal): ContentValues
    {
        val values = ContentValues()

        values.put(TableFoodDiaryMeal.COLUMN_OBJECT_ID, data.objectId)
        values.put(TableFoodDiaryMeal.COLUMN_OWNER, data.owner)
        values.put(TableFoodDiaryMeal.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate(data.createdAt))
        values.put(TableFoodDiaryMeal.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate(data.updatedAt))
        values.put(TableFoodDiaryMeal.COLUMN_DATE, ParseUtils.getStringFromParseDate(data.date))
        values.put(TableFoodDiaryMeal.COLUMN_NAME, data.name)
        values.put(TableFoodDiaryMeal.COLUMN_DAY, data.day)
        values.put(TableFoodDiaryMeal.COLUMN_STATUS, data.status)

        return values
    }

    /**
     * Reads columns by index, so TableFoodDiaryMeal.COLUMNS, which every query here uses as the
     * projection, must list object id, owner, created at, updated at, date, name, day and status
     * in that order. Reordering that array shifts every field.
     */
    private fun cursorToObject (c: Cursor): FoodDiaryMeal
    {
        val OBJECTID = c.getString(0)
        val OWNER = c.getString(1)
        val CREATED_AT = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(2))
        val UPDATED_DATE = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(3))
        val DATE = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(4))
        val NAME = c.getString(5)
        val DAY = c.getString(6)
        val STATUS = c.getInt(7)

        // If any date string parses to null, the !! throws here. A row with such a date then makes
        // every query that reaches it fail.
        val objectToReturn = FoodDiaryMeal(OBJECTID, OWNER, CREATED_AT!!, UPDATED_DATE!!, DATE!!, NAME, DAY, STATUS)

        return objectToReturn
    }

    /**
     * Returns null when no row has the id. If several rows share the id, only the first row the
     * cursor yields is returned. The finally block closes both the cursor and the database, even
     * on the early return.
     */
    fun getItem (id: String): FoodDiaryMeal?
    {
        if (mHelper != null) {
            val db = mHelper.readableDatabase
            var c: Cursor? = null
            try {
                c = db.query(TableFoodDiaryMeal.TABLE_NAME, TableFoodDiaryMeal.COLUMNS, TableFoodDiaryMeal.COLUMN_OBJECT_ID + " = ?",  arrayOf(id), null, null, null, null)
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

    /**
     * A day with no meals gives an empty list, not null.
     */
    fun getItemsWithDayId (id: String): ArrayList<FoodDiaryMeal>
    {
        val items = ArrayList<FoodDiaryMeal>()
        if (mHelper != null) {
            val db = mHelper.readableDatabase
            var c: Cursor? = null
            try {
                c = db.query(TableFoodDiaryMeal.TABLE_NAME, TableFoodDiaryMeal.COLUMNS, TableFoodDiaryMeal.COLUMN_DAY + " = ?",  arrayOf(id), null, null, null, null)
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
        }
        return items
    }

    /**
     * A row is returned only if both name and day match, and only the first such row is used.
     */
    fun getItemUsingNameAndDay (name: String, day: String): FoodDiaryMeal?
    {
        val whereArgs = arrayOf(name, day)
        if (mHelper != null) {
            val db = mHelper.readableDatabase
            var c: Cursor? = null
            try {
                c = db.query(TableFoodDiaryMeal.TABLE_NAME, TableFoodDiaryMeal.COLUMNS, TableFoodDiaryMeal.COLUMN_NAME + " = ? AND " + TableFoodDiaryMeal.COLUMN_DAY + " = ?",  whereArgs, null, null, null, null)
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

    fun getGetAllItems (): List<FoodDiaryMeal>
    {
        val items = mutableListOf<FoodDiaryMeal>()
        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            c = db.query(TableFoodDiaryMeal.TABLE_NAME, TableFoodDiaryMeal.COLUMNS, null, null, null, null, null)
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
        return items
    }

    /**
     * The orderBy text carries "LIMIT 1", so at most one row comes back: the one whose stored
     * updated-at value sorts highest. The result is that date parsed and formatted again, and null
     * means the table is empty.
     */
    fun getLastModifiedDate (): String?
    {
        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            c = db.query(TableFoodDiaryMeal.TABLE_NAME, TableFoodDiaryMeal.COLUMNS, null, null, null, null, TableFoodDiaryMeal.COLUMN_UPDATED_AT + " DESC LIMIT 1")
            if (c != null && c.count > 0) {
                c.moveToFirst()
                val object1 = this.cursorToObject(c)

                return ParseUtils.getStringFromParseDate(object1.updatedAt!!)
            }
        } finally {
            c?.close()
            db.close()
        }
        return null
    }

    /**
     * A null where clause makes delete remove every row in the table.
     */
    fun deleteAll()
    {
        val db = mHelper.writableDatabase
        db.delete(TableFoodDiaryMeal.TABLE_NAME, null, null)
        db.close()
    }
    companion object {
        var LOG_TAG = DataSourceFoodDiaryMeal::class.java!!.getSimpleName()
    }
}
