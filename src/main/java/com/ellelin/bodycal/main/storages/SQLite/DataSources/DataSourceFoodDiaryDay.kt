/*
 * Stores FoodDiaryDay models in the SQLite table named by TableFoodDiaryDay through a LiteHelper,
 * with objectId as the lookup key. getContentValues turns a model into column values for inserts
 * and updates, and cursorToObject rebuilds a model from column positions for every read.
 * insertOrUpdate calls getItem before writing. getItemWithDate finds a diary row by calendar day
 * instead of by id. Each public method opens its own database handle and closes it before
 * returning.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryDay
import com.ellelin.bodycal.main.utils.ParseUtils

class DataSourceFoodDiaryDay(context: Context) {

    private val mHelper: LiteHelper = LiteHelper(context)

    companion object {
        var LOG_TAG = DataSourceFoodDiaryDay::class.java.simpleName
    }

    /**
     * Returns the new row id (-1 if the insert fails) for an unknown objectId, otherwise the
     * number of rows updated. getItem closes its database before the insert or update opens
     * another.
     */
    fun insertOrUpdate(item: FoodDiaryDay): Long {
        var id: Long
        val existingItem = this.getItem(item.objectId)
        if (existingItem == null) {
            Log.d(LOG_TAG, "Inserting item in table ${TableFoodDiaryDay.TABLE_NAME}")
            id = insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table ${TableFoodDiaryDay.TABLE_NAME}")
            id = updateItem(item)
        }
        return id
    }

    /**
     * Inserts each item separately with its own open and close. It does not check for an existing
     * objectId, and the returned row ids are discarded.
     */
    fun insertItems(itemArray: Array<FoodDiaryDay>) {
        for (item: FoodDiaryDay in itemArray) {
            insertItem(item)
        }
    }

    private fun updateItem(item: FoodDiaryDay): Long {
        val whereClause = TableFoodDiaryDay.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        // SQLiteDatabase.update returns the count of rows matching objectId: for example 1 for one
        // stored row, or 0 when none.
        val id = db.update(
                TableFoodDiaryDay.TABLE_NAME,
                getContentValues(item),
                whereClause,
                arrayOf<String>(item.objectId)
        )
        db.close()
        return id.toLong()
    }

    private fun insertItem(item: FoodDiaryDay) : Long {
        val db = mHelper.writableDatabase
        // SQLiteDatabase.insert returns the new rowid, or -1 on failure.
        val id = db.insert(TableFoodDiaryDay.TABLE_NAME, null, getContentValues(item))
        db.close()
        return id
    }

    fun delete(id: String) {
        val whereClause = TableFoodDiaryDay.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        // If no row has this objectId, the table is unchanged.
        db.delete(TableFoodDiaryDay.TABLE_NAME, whereClause, arrayOf(id))
        db.close()
    }

    /**
     * Every column is written on each insert and update. All three dates are always formatted
     * through getStringFromParseDate.
     */
    private fun getContentValues(data: FoodDiaryDay): ContentValues {
        val values = ContentValues()
        values.put(TableFoodDiaryDay.COLUMN_OBJECT_ID, data.objectId)
        values.put(TableFoodDiaryDay.COLUMN_OWNER, data.owner)
        values.put(TableFoodDiaryDay.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate(data.createdAt))
        values.put(TableFoodDiaryDay.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate(data.updatedAt))
        values.put(TableFoodDiaryDay.COLUMN_DATE, ParseUtils.getStringFromParseDate(data.date))
        values.put(TableFoodDiaryDay.COLUMN_WATER_INTAKE, data.waterIntake)
        values.put(TableFoodDiaryDay.COLUMN_STATUS, data.status)
        return values
    }

    /**
     * Reads by position 0 to 6, so TableFoodDiaryDay.COLUMNS must list objectId, owner, createdAt,
     * updatedAt, date, waterIntake and status in that order. A date that parses to null throws at
     * its !!.
     */
    private fun cursorToObject(c: Cursor): FoodDiaryDay {

        val objectId = c.getString(0)
        val owner = c.getString(1)
        val createdAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(2))!!
        val updatedAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(3))!!
        val date = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(4))!!
        val waterIntake = c.getInt(5)
        val status = c.getInt(6)
        return FoodDiaryDay(
                objectId,
                owner,
                createdAt,
                updatedAt,
                date,
                waterIntake,
                status
        )
    }

    fun getItem(id: String): FoodDiaryDay? {
        var objectToReturn: FoodDiaryDay? = null

        val db = mHelper.readableDatabase
        val whereClause = TableFoodDiaryDay.COLUMN_OBJECT_ID + " = ?"
        var c: Cursor? = null
        try {
            c = db.query(
                    TableFoodDiaryDay.TABLE_NAME,
                    TableFoodDiaryDay.COLUMNS,
                    whereClause, arrayOf(id), null, null, null, null
            )
            // Returns only the first row with this objectId, or null if there is none.
            if (c != null) {
                if (c.count > 0) {
                    if (c.moveToFirst()) {
                        objectToReturn = cursorToObject(c)
                    }
                }
            }
        } finally {
            c?.close()
            db.close()
        }
        return objectToReturn
    }

    fun getItemWithDate(date: String): FoodDiaryDay? {
        var objectToReturn: FoodDiaryDay? = null
        // Only element 0 of this list is used below. A null list throws at list!!.
        val list = ParseUtils.getDatesToSearch(date)

        val db = mHelper.readableDatabase
        // Rows whose date falls within the day of the first search date
        val whereClause = TableFoodDiaryDay.COLUMN_DATE +
                " > Date('" + list!![0] + "') AND " + TableFoodDiaryDay.COLUMN_DATE +
                " < Date('" + list[0] + "', '+1 day')"
        var c: Cursor? = null
        try {
            // The stored date text is compared as a string against SQLite's Date(x), the day as
            // YYYY-MM-DD, and Date(x, '+1 day'), the next day. Both bounds are strict, so a stored
            // value equal to the bare day text does not match.
            c = db.query(
                    TableFoodDiaryDay.TABLE_NAME,
                    TableFoodDiaryDay.COLUMNS,
                    whereClause, null, null, null, null, null
            )
            if (c != null) {
                // When several rows fall on the same day, only the first one the query returns is
                // used.
                if (c.moveToFirst()) {
                    if (c.count > 0) {
                        objectToReturn = cursorToObject(c)
                    }
                }
            }
        } finally {
            c?.close()
            db.close()
        }
        return objectToReturn
    }

    /**
     * Runs a full-table query on every access, in no specified order. An empty table gives an
     * empty list.
     */
    val getAllItems: MutableList<FoodDiaryDay>
        get() {

            val items = ArrayList<FoodDiaryDay>()

            val db = mHelper.writableDatabase
            var c: Cursor? = null
            try {
                c = db.query(
                        TableFoodDiaryDay.TABLE_NAME,
                        TableFoodDiaryDay.COLUMNS,
                        null, null, null, null, null
                )
                if (c != null) {
                    if (c.count > 0) {
                        if (c.moveToFirst()) {
                            do {
                                items.add(cursorToObject(c))
                            } while (c.moveToNext())
                        }
                    }
                }
            } finally {
                c?.close()
                db.close()
            }
            return items
        }

    fun getLastModifiedDate(): String? {
        var date: String? = null
        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            // SQLiteDatabase.query places the orderBy text after ORDER BY, giving "updatedAt DESC
            // LIMIT 1", so only the greatest stored updatedAt text is read. That is the latest
            // time only if the stored format sorts chronologically.
            c = db.query(
                    TableFoodDiaryDay.TABLE_NAME,
                    TableFoodDiaryDay.COLUMNS,
                    null, null, null, null,
                    TableFoodDiaryDay.COLUMN_UPDATED_AT + " DESC LIMIT 1"
            )
            if (c != null) {
                if (c.count > 0) {
                    if (c.moveToFirst()) {
                        // The row's updatedAt is parsed and then reformatted through
                        // getStringFromParseDate. The result stays null when the table is empty.
                        date = ParseUtils.getStringFromParseDate(cursorToObject(c).updatedAt)
                    }
                }
            }
        } finally {
            c?.close()
            db.close()
        }
        return date
    }

    fun deleteAll() {
        val db = mHelper.writableDatabase
        // A null where clause deletes every row.
        db.delete(TableFoodDiaryDay.TABLE_NAME, null, null)
        db.close()
    }
}
