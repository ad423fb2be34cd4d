/*
 * Keeps GoalMacronutrients records in a SQLite table, mapping them to ContentValues on write and
 * building them from Cursor rows on read. insertOrUpdate chooses between insert and update by
 * looking the objectId up with getItem. Reads fetch one row by objectId, fetch all rows, or take
 * the single row that sorts highest on updatedAt. Each call opens its own database from the shared
 * LiteHelper and closes it before returning. The two date columns are written as ParseUtils
 * strings and parsed back on read, so unparsable text makes a read throw.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.GoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableGoalMacronutrients
import com.ellelin.bodycal.main.utils.ParseUtils

import org.joda.time.DateTime

class DataSourceGoalMacronutrients(context: Context) {

    private val mHelper: LiteHelper = LiteHelper(context)

    /**
     * No objectId check happens here; the value is passed straight to getItem. A new item returns
     * the insert's row ID (-1 on failure), and an existing one returns the number of rows updated,
     * for example 1 when its objectId is stored once.
     */
    @Throws(NullPointerException::class)
    fun insertOrUpdate(item: GoalMacronutrients): Long {
        val existingItem: GoalMacronutrients? = this.getItem(item.objectId)

        if (existingItem == null) {
            Log.d(LOG_TAG, "Inserting item in table " + TableGoalMacronutrients.TABLE_NAME)
            return this.insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table " + TableGoalMacronutrients.TABLE_NAME)
            return this.updateItem(item)
        }
    }

    /**
     * Inserts each goal directly, skipping the lookup that insertOrUpdate performs, and ignores
     * the returned row IDs.
     */
    fun insertItems(itemArray: Array<GoalMacronutrients>) {
        for (item in itemArray) {
            insertItem(item)
        }
    }

    /**
     * Rewrites every column of the rows that match the objectId, and returns update's row count as
     * a Long.
     */
    private fun updateItem(item: GoalMacronutrients): Long {
        val whereClause: String = (TableGoalMacronutrients.COLUMN_OBJECT_ID + " = ?")
        val db: SQLiteDatabase = mHelper.writableDatabase
        val id: Int = db.update(TableGoalMacronutrients.TABLE_NAME, getContentValues(item), whereClause, arrayOf(item.objectId))
        db.close()
        return id.toLong()
    }

    /**
     * Returns the new row ID, or -1 if SQLiteDatabase.insert fails.
     */
    private fun insertItem(item: GoalMacronutrients): Long {
        val db: SQLiteDatabase = mHelper.writableDatabase
        val id: Long = db.insert(TableGoalMacronutrients.TABLE_NAME, null, this.getContentValues(item))
        db.close()
        return id
    }

    /**
     * An id with no matching row deletes nothing and does not throw.
     */
    fun delete(id: String) {
        val whereClause: String = (TableGoalMacronutrients.COLUMN_OBJECT_ID + " = ?")
        val db: SQLiteDatabase = mHelper.writableDatabase
        db.delete(TableGoalMacronutrients.TABLE_NAME, whereClause, arrayOf(id))
        db.close()
    }

    /**
     * Only createdAt and updatedAt are converted, into ParseUtils strings; every other field is
     * put into its column as it is.
     */
    private fun getContentValues(data: GoalMacronutrients): ContentValues {
        val values: ContentValues = ContentValues()
        values.put(TableGoalMacronutrients.COLUMN_OBJECT_ID, data.objectId)
        values.put(TableGoalMacronutrients.COLUMN_OWNER, data.owner)
        values.put(TableGoalMacronutrients.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate(data.createdAt))
        values.put(TableGoalMacronutrients.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate(data.updatedAt))
        values.put(TableGoalMacronutrients.COLUMN_GOAL_MAIN, data.goalMain)
        values.put(TableGoalMacronutrients.COLUMN_CALORIES, data.calories)
        values.put(TableGoalMacronutrients.COLUMN_CARBS, data.carbs)
        values.put(TableGoalMacronutrients.COLUMN_PROTEIN, data.protein)
        values.put(TableGoalMacronutrients.COLUMN_FAT, data.fat)
        values.put(TableGoalMacronutrients.COLUMN_DAY, data.day)
        values.put(TableGoalMacronutrients.COLUMN_STATUS, data.status)
        return values
    }

    /**
     * Reads columns by position, so these indexes must match the order of
     * TableGoalMacronutrients.COLUMNS used in every query. If either date string fails to parse,
     * the method throws NullPointerException.
     */
    @Throws(NullPointerException::class)
    private fun cursorToObject(c: Cursor): GoalMacronutrients {
        val objectId: String = c.getString(0)
        val owner: String = c.getString(1)
        val createdAt: DateTime? = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(2))
        if (createdAt == null) {
            throw NullPointerException()
        }
        val updatedAt: DateTime? = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(3))
        if (updatedAt == null) {
            throw NullPointerException()
        }

        val goalMain: String = c.getString(4)
        val calories: Int = c.getInt(5)
        val carbs: Int = c.getInt(6)
        val protein: Int = c.getInt(7)
        val fat: Int = c.getInt(8)
        val day: Int = c.getInt(9)
        val status: Int = c.getInt(10)

        val objectToReturn: GoalMacronutrients = GoalMacronutrients(objectId, owner, createdAt, updatedAt, goalMain, calories,
                carbs, protein, fat, day, status)
        return objectToReturn
    }

    /**
     * Returns the first row with this objectId, or null when none matches. The finally block
     * closes the cursor after cursorToObject has built the result.
     */
    @Throws(NullPointerException::class)
    fun getItem(id: String): GoalMacronutrients? {
        if (mHelper != null) {
            val db: SQLiteDatabase = mHelper.readableDatabase
            var c: Cursor? = null

            try {
                c = db.query(TableGoalMacronutrients.TABLE_NAME, TableGoalMacronutrients.COLUMNS,
                        (TableGoalMacronutrients.COLUMN_OBJECT_ID + " = ?"), arrayOf(id), null, null, null,
                        null)
                if (c != null && c.count > 0) {
                    c.moveToFirst()
                    return this.cursorToObject(c)
                }
            } finally {
                c?.close()
                db.close()
            }
        }
        return null
    }

    /**
     * This getter queries the whole table on every access and returns an empty list for an empty
     * table. The cursor and database are closed even if a row fails to map.
     */
    @get:Throws(NullPointerException::class)
    val getAllItems: List<GoalMacronutrients> get() {
        val items: ArrayList<GoalMacronutrients> = ArrayList()
        val db: SQLiteDatabase = mHelper.writableDatabase

        var c: Cursor? = null
        try {
            c = db.query(TableGoalMacronutrients.TABLE_NAME, TableGoalMacronutrients.COLUMNS, null, null, null,
                    null, null)
            if (c != null && c.count > 0) {
                c.moveToFirst()

                do {
                    items.add(this.cursorToObject(c))
                } while (c.moveToNext())
            }
        } finally {
            c?.close()
            db.close()
        }

        return items
    }

    fun getLastModifiedDate(): String? {
        val db: SQLiteDatabase = mHelper.writableDatabase
        var c: Cursor? = null

        try {
            // This is the same single-row query as getMostRecent. It returns only the updatedAt
            // string, or null on an empty table.
            c = db.query(TableGoalMacronutrients.TABLE_NAME, TableGoalMacronutrients.COLUMNS, null, null,
                    null, null, (TableGoalMacronutrients.COLUMN_UPDATED_AT + " DESC LIMIT 1"))
            if (c != null && c.count > 0) {
                c.moveToFirst()
                // The whole row is mapped first, so an unparsable createdAt also makes this call
                // throw instead of returning the date.
                return ParseUtils.getStringFromParseDate(cursorToObject(c).updatedAt)
            }
        } finally {
            c?.close()
            db.close()
        }
        return null
    }

    /**
     * Recomputed on every access: orders by updatedAt descending, with LIMIT 1 carried in the
     * orderBy text. It returns that row, or null for an empty table.
     */
    val getMostRecent: GoalMacronutrients? get() {
        val db: SQLiteDatabase = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            c = db.query(TableGoalMacronutrients.TABLE_NAME, TableGoalMacronutrients.COLUMNS, null, null,
                    null, null, (TableGoalMacronutrients.COLUMN_UPDATED_AT + " DESC LIMIT 1"))
            if (c != null && c.count > 0) {
                c.moveToFirst()
                return this.cursorToObject(c)
            }
        } finally {
            c?.close()
            db.close()
        }
    return null
    }

    /**
     * Passing null as the where clause deletes all rows.
     */
    fun deleteAll() {
        val db: SQLiteDatabase = mHelper.writableDatabase
        db.delete(TableGoalMacronutrients.TABLE_NAME, null, null)
        db.close()
    }

    companion object {
        var LOG_TAG: String = DataSourceGoalMacronutrients::class.java.simpleName
    }
}
