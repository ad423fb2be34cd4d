/*
 * Stores diet plans in a local SQLite table and reads them back, keyed by their string object id.
 * Every public method opens its own database connection through the shared LiteHelper and closes
 * it before it returns, so calls don't depend on each other's order. Writes pass through
 * getContentValues, which maps a DietPlan onto columns. Reads pass through cursorToObject, which
 * rebuilds a DietPlan from the fixed column order of TableDietPlan.COLUMNS. insertOrUpdate first
 * looks the id up with getItem and then picks either insertItem or updateItem.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.DietPlan
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableDietPlan
import com.ellelin.bodycal.main.utils.ParseUtils

import org.joda.time.DateTime

class DataSourceDietPlan(context: Context) {

    companion object {
        var LOG_TAG = DataSourceDietPlan::class.java.simpleName
    }

    private val mHelper: LiteHelper = LiteHelper(context)

    /**
     * The result means different things on each path: on insert it is the new row id, or -1 if
     * SQLite rejected the row; on update it is the number of rows changed. A null objectId throws
     * here before the database is touched.
     */
    fun insertOrUpdate(item: DietPlan): Long {
        val objectId = item.objectId!!
        val existingItem = getItem(objectId)
        return if (existingItem == null) {
            Log.d(LOG_TAG, "Inserting item in table " + TableDietPlan.TABLE_NAME)
            insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table " + TableDietPlan.TABLE_NAME)
            updateItem(item)
        }
    }

    /**
     * Each item opens and closes the database on its own, with no transaction around the loop and
     * no check for rows that already exist.
     */
    fun insertItems(itemArray: Array<DietPlan>) {
        for (item in itemArray){
            insertItem(item)
        }
    }

    private fun updateItem(item: DietPlan): Long {
        val whereClause = TableDietPlan.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        val id = db.update(TableDietPlan.TABLE_NAME, getContentValues(item), whereClause, arrayOf(item.objectId)).toLong()
        db.close()
        return id
    }

    private fun insertItem(item: DietPlan): Long {
        val db = mHelper.writableDatabase
        val id = db.insert(TableDietPlan.TABLE_NAME, null, getContentValues(item))
        db.close()
        return id
    }

    fun delete(id: String) {
        val whereClause = TableDietPlan.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        db.delete(TableDietPlan.TABLE_NAME, whereClause, arrayOf(id))
        db.close()
    }

    /**
     * createdAt and updatedAt are left out when null, so an update keeps the stored value, while
     * an insert leaves the column to its table default.
     */
    private fun getContentValues(data: DietPlan): ContentValues {
        val values = ContentValues()
        values.put(TableDietPlan.COLUMN_OBJECT_ID, data.objectId)
        if (data.createdAt != null) {
            values.put(TableDietPlan.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate(DateTime(data.createdAt!!)))
        }
        if (data.updatedAt != null) {
            values.put(TableDietPlan.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate(DateTime(data.updatedAt!!)))
        }
        values.put(TableDietPlan.COLUMN_NAME, data.name)
        values.put(TableDietPlan.COLUMN_DESCRIPTION, data.description)
        values.put(TableDietPlan.COLUMN_CARBS, data.carbs)
        values.put(TableDietPlan.COLUMN_FAT, data.fat)
        values.put(TableDietPlan.COLUMN_PROTEIN, data.protein)
        values.put(TableDietPlan.COLUMN_STATUS, data.status)
        return values
    }

    private fun cursorToObject(c: Cursor): DietPlan {
        val objectId = c.getString(0)
        val createdAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(1))
        val updatedAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(2))
        val name = c.getString(3)
        val description = c.getString(4)
        val carbs = c.getInt(5)
        val fat = c.getInt(6)
        val protein = c.getInt(7)
        val status = c.getInt(8)

        val objectToReturn = DietPlan(objectId, createdAt!!, updatedAt!!, name, description, carbs, fat, protein, status)

        return objectToReturn
    }

    /**
     * Returns null both when the query yields no cursor and when no row matches the id.
     */
    fun getItem(id: String): DietPlan? {
        val db = mHelper.readableDatabase
        var c: Cursor? = null
        try {
            c = db.query(TableDietPlan.TABLE_NAME,
                    TableDietPlan.COLUMNS,
                    TableDietPlan.COLUMN_OBJECT_ID + " = ?", arrayOf(id), null, null, null, null) ?: return null

            if (c.count > 0) {
                c.moveToFirst()
                db.close()
                return cursorToObject(c)
            } else {
                return null
            }
        } finally {
            c?.close()
            db.close()
        }
    }

    /**
     * This is a getter, so every access runs a new full-table query and builds a fresh list. It
     * returns an empty list when the table is empty.
     */
    val getAllItems: List<DietPlan> get() {
        val items = ArrayList<DietPlan>()
        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            c = db.query(TableDietPlan.TABLE_NAME,
                    TableDietPlan.COLUMNS,
                    null, null, null, null, null)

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

    /**
     * The row order comes from the stored updated-at text sorted descending, with LIMIT 1 added
     * through the orderBy argument. The date is read back through cursorToObject and formatted
     * again as a string. Returns null when the table has no rows.
     */
    fun getLastModifiedDate(): String? {
        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            c = db.query(TableDietPlan.TABLE_NAME,
                    TableDietPlan.COLUMNS,
                    null, null, null, null, TableDietPlan.COLUMN_UPDATED_AT + " DESC LIMIT 1")

            if (c == null || c.count <= 0) return null

            c.moveToFirst()
            val dateString = ParseUtils.getStringFromParseDate(cursorToObject(c).updatedAt!!)
            return dateString
        } finally {
            c?.close()
            db.close()
        }
    }

    /**
     * Passing a null where clause deletes every row but keeps the table itself.
     */
    fun deleteAll() {
        val db = mHelper.writableDatabase
        db.delete(TableDietPlan.TABLE_NAME, null, null)
        db.close()
    }
}
