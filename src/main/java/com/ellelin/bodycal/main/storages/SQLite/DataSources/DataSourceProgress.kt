/*
 * Stores Progress entries (weight, body fat and body measurements) as rows of a SQLite table
 * through LiteHelper, keyed by their object id column. It follows the same pattern as the other
 * data sources: every method opens a database, runs one statement, and closes it. getContentValues
 * and cursorToObject convert between objects and rows, with the dates held as ParseUtils strings.
 * Two range queries compare the stored created-at text with SQLite's date('now', '-N day') to find
 * recent entries. insertOrUpdate decides between an insert and an update by calling getItem first.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.Progress
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableProgress
import com.ellelin.bodycal.main.utils.ParseUtils

import org.joda.time.DateTime

class DataSourceProgress(context: Context) {

    /**
     * A fresh helper per instance; each method opens and closes its own database from it.
     */
    private val mHelper: LiteHelper = LiteHelper(context)

    /**
     * Returns the new row id when it inserts, or the number of updated rows when the object id
     * already exists. The two values are not comparable.
     */
    fun insertOrUpdate(item: Progress) :Long{

        var result = 0L

        val existingItem = getItem(item.objectId)
        if (existingItem == null) {
            Log.d(LOG_TAG, "Inserting item in table " + TableProgress.TABLE_NAME)
            result = insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table " + TableProgress.TABLE_NAME)
            result = updateItem(item)
        }

        return result
    }

    /**
     * Plain inserts with no duplicate check; results are discarded and the database is reopened
     * for each element.
     */
    fun insertItems(itemArray: Array<Progress>) {

        for (item in itemArray)
            insertItem(item)

    }

    private fun updateItem(item: Progress): Long {

        val whereClause = TableProgress.COLUMN_OBJECT_ID + " = ?"
        val db  = mHelper.writableDatabase


        // update returns the count of changed rows, which is 0 if the object id is absent.
        val id = db.update(TableProgress.TABLE_NAME, getContentValues(item), whereClause, arrayOf(item.objectId))
        db.close()

        return id.toLong()
    }

    private fun insertItem(item: Progress) :Long{
        val db = mHelper.writableDatabase
        // Returns the new row id, or -1 if SQLite rejects the row.
        val id = db.insert(TableProgress.TABLE_NAME, null, getContentValues(item))


        db.close()

        return id

    }

    /**
     * Deleting an id that has no row changes nothing and raises no error.
     */
    fun delete(id: String){

        val whereClause = TableProgress.COLUMN_OBJECT_ID + " = ?"

        val db = mHelper.writableDatabase
        db.delete(TableProgress.TABLE_NAME, whereClause, arrayOf( id ))
        db.close()
    }

    /**
     * createdAt and updatedAt are wrapped in a Joda DateTime before ParseUtils formats them.
     * Weight, every measurement and status are stored as given.
     */
    private fun getContentValues(data: Progress): ContentValues {

        val values = ContentValues()
        values.put(TableProgress.COLUMN_OBJECT_ID, data.objectId)
        values.put(TableProgress.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate( DateTime(data.createdAt) ))
        values.put(TableProgress.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate( DateTime(data.updatedAt)))
        values.put(TableProgress.COLUMN_OWNER, data.owner)
        values.put(TableProgress.COLUMN_WEIGHT, data.weight)
        
        //MEASUREMENTS
        values.put(TableProgress.COLUMN_BODY_FAT_PERCENT, data.bodyFatPercent)
        values.put(TableProgress.COLUMN_WRIST, data.wrist)
        values.put(TableProgress.COLUMN_ANKLE, data.ankle)
        values.put(TableProgress.COLUMN_CHEST, data.chest)
        values.put(TableProgress.COLUMN_SHOULDER, data.shoulder)
        values.put(TableProgress.COLUMN_NECK, data.neck)
        values.put(TableProgress.COLUMN_WAIST, data.waist)
        values.put(TableProgress.COLUMN_ARM, data.arm)
        values.put(TableProgress.COLUMN_FOREARM, data.forearm)
        values.put(TableProgress.COLUMN_THIGH, data.thigh)
        values.put(TableProgress.COLUMN_CALF, data.calf)
        values.put(TableProgress.COLUMN_STATUS, data.status)

        return values
    }

    /**
     * Column positions must match TableProgress.COLUMNS: 0 is the object id, 1 and 2 are created
     * and updated, 3 is the owner, 4 to 15 are weight, body fat and the ten measurements in
     * getContentValues order, and 16 is status. The !! throws if a date string does not parse.
     */
    private fun cursorToObject(c: Cursor) : Progress {

        val objectToReturn = Progress(c.getString(0),
                ParseUtils.getParseDateFromStringUsingUserDateFormat( c.getString(1) )!!,
                ParseUtils.getParseDateFromStringUsingUserDateFormat( c.getString(2) )!!,
                c.getString(3),
                c.getDouble(4),
                c.getDouble(5),
                c.getDouble(6),
                c.getDouble(7),
                c.getDouble(8),
                c.getDouble(9),
                c.getDouble(10),
                c.getDouble(11),
                c.getDouble(12),
                c.getDouble(13),
                c.getDouble(14),
                c.getDouble(15),
                c.getInt(16))

        return objectToReturn
    }

    /**
     * Looks up one entry by object id and returns it, or null when no row matches.
     */
    fun getItem(id: String): Progress? {

        if (mHelper != null) {
            val db = mHelper.readableDatabase

            var c: Cursor? = null
            try {

                c = db.query(TableProgress.TABLE_NAME, TableProgress.COLUMNS,
                        TableProgress.COLUMN_OBJECT_ID + " = ?", arrayOf( id ), null, null, null, null)

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst()
                    db.close()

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
     * days is concatenated into the SQL text. For example, days = 7 gives "created >=
     * date('now','-7 day')", which compares the stored date string as text with the UTC date seven
     * days back in YYYY-MM-DD form. Matching rows are returned oldest first.
     */
    fun getItemsWithDayRange(days: Int) : ArrayList<Progress> {
        val items =  ArrayList<Progress>()


        if (mHelper != null) {
            val db = mHelper.readableDatabase
            val whereClause = TableProgress.COLUMN_CREATED_AT + " >= date('now','-"+days+" day')"
            var c: Cursor? = null
            try {

                c = db.query(TableProgress.TABLE_NAME, TableProgress.COLUMNS,
                        whereClause, null, null, null, TableProgress.COLUMN_CREATED_AT+" ASC", null)

                // moveToFirst returns false on an empty cursor, so the loop is skipped and an
                // empty list is returned.
                if (c != null && c.moveToFirst()) {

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
     * Uses the same window as getItemsWithDayRange, but sorts newest first with a limit of "1".
     * The list therefore holds at most the latest entry, and it is empty when nothing was created
     * in the window.
     */
    fun checkForExistingItems(days: Int) : ArrayList<Progress> {
        val items =  ArrayList<Progress>()


        if (mHelper != null) {
            val db = mHelper.readableDatabase
            val whereClause = TableProgress.COLUMN_CREATED_AT + " >= date('now','-"+days+" day')"
            var c: Cursor? = null
            try {

                c = db.query(TableProgress.TABLE_NAME, TableProgress.COLUMNS,
                        whereClause, null, null, null, TableProgress.COLUMN_CREATED_AT+" DESC", "1")

                if (c != null && c.moveToFirst()) {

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
     * Returns every row in no guaranteed order; an empty table gives an empty list.
     */
    fun getGetAllItems(): List<Progress> {

        val items =  ArrayList<Progress>()

        val db  = mHelper.writableDatabase

        var c: Cursor? = null
        try {

            c = db.query(TableProgress.TABLE_NAME, TableProgress.COLUMNS, null, null, null, null, null)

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

    //Returns the updated date of the most recently updated item
    fun getLastModifiedDate() : String? {
        // The LIMIT rides inside the orderBy argument. Returns null if the table is empty;
        // otherwise the top row's updatedAt is parsed and reformatted into a string.
        val db  = mHelper.writableDatabase

        var c: Cursor? = null
        try {

            c = db.query(TableProgress.TABLE_NAME, TableProgress.COLUMNS, null, null, null, null,
                               TableProgress.COLUMN_UPDATED_AT + " DESC LIMIT 1")

            if (c != null && c.getCount() > 0) {
                c.moveToFirst()

                return ParseUtils.getStringFromParseDate( cursorToObject(c).updatedAt)
            }

            return null
        } finally {
            c?.close()
            db.close()
        }
    }

    /**
     * With no where clause, every Progress row is removed.
     */
    fun deleteAll() {
        val db = mHelper.writableDatabase
        db.delete(TableProgress.TABLE_NAME, null, null)
        db.close()
    }

    companion object {
        var LOG_TAG = DataSourceProgress::class.java.simpleName
    }

}
