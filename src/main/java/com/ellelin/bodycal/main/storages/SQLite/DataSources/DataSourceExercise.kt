/*
 * Stores Exercise models in the SQLite table named by TableExercise through a LiteHelper, with
 * objectId as the lookup key. Writes go through getContentValues, which maps fields to columns,
 * and every read goes through cursorToObject, which rebuilds a model from column positions.
 * insertOrUpdate calls getItem first to choose between an insert and an update. Each public method
 * opens its own database handle and closes it before returning, so no connection is held between
 * calls.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.Exercise
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableExercise
import com.ellelin.bodycal.main.utils.ParseUtils

import org.joda.time.DateTime

class DataSourceExercise(context: Context) {
    /**
     * Shared by all methods; each one takes a database from it and closes that database before
     * returning.
     */
    private val mHelper: LiteHelper = LiteHelper(context)

    companion object {
        var LOG_TAG = DataSourceExercise::class.java.simpleName
    }

    /**
     * Returns the new row id (-1 if SQLite rejects the insert) for an unknown objectId, otherwise
     * the number of rows updated, so the result is a row id only on insert. A null objectId throws
     * at the !!.
     */
    fun insertOrUpdate(item: Exercise): Long {
        var id: Long
        val existingItem = this.getItem(item.objectId!!)
        if (existingItem == null) {
            Log.d(LOG_TAG, "Inserting item in table ${TableExercise.TABLE_NAME}")
            id = insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table ${TableExercise.TABLE_NAME}")
            id = updateItem(item)
        }
        return id
    }

    /**
     * Each item is a separate insert with its own open and close. objectId is not looked up first,
     * unlike insertOrUpdate, and the returned row ids are discarded.
     */
    fun insertItems(itemArray: Array<Exercise>) {
        for (item: Exercise in itemArray) {
            insertItem(item)
        }
    }

    private fun updateItem(item: Exercise): Long {
        val whereClause = TableExercise.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        // SQLiteDatabase.update returns how many rows matched objectId: for example 1 for one
        // stored row, or 0 when none.
        val id = db.update(
                TableExercise.TABLE_NAME,
                getContentValues(item),
                whereClause,
                arrayOf(item.objectId)
        )
        db.close()
        return id.toLong()
    }

    private fun insertItem(item: Exercise): Long {
        val db = mHelper.writableDatabase
        // SQLiteDatabase.insert returns the new rowid, or -1 on failure.
        val id = db.insert(TableExercise.TABLE_NAME, null, getContentValues(item))
        db.close()
        return id
    }

    fun delete(id: String) {
        val whereClause = TableExercise.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase
        // If no row has this objectId, the table is unchanged.
        db.delete(TableExercise.TABLE_NAME, whereClause, arrayOf(id))
        db.close()
    }

    private fun getContentValues(data: Exercise): ContentValues {
        val values = ContentValues()
        values.put(TableExercise.COLUMN_OBJECT_ID, data.objectId)
        // A null date is left out of the values, so an update keeps the stored date and an insert
        // leaves that column unset.
        if (data.createdAt!=null) {
            values.put(TableExercise.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate(DateTime(data.createdAt!!)))
        }
        if (data.updatedAt!=null) {
            values.put(TableExercise.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate(DateTime(data.updatedAt!!)))
        }
        values.put(TableExercise.COLUMN_130, data.oneHundredThirtyPounds)
        values.put(TableExercise.COLUMN_155, data.oneHundredFiftyFivePounds)
        values.put(TableExercise.COLUMN_180, data.oneHundredEightyPounds)
        values.put(TableExercise.COLUMN_200, data.twoHundredFivePounds)
        values.put(TableExercise.COLUMN_EXERCISE, data.exercise)
        values.put(TableExercise.COLUMN_STATUS, data.status)

        return values
    }

    /**
     * Reads columns by position 0 to 8, so TableExercise.COLUMNS must list objectId, createdAt,
     * updatedAt, the 130, 155, 180 and 200 columns, exercise and status in that order.
     */
    private fun cursorToObject(c: Cursor): Exercise {

        val objectId = c.getString(0)
        // A stored date that parses to null throws at the !!, which aborts the calling read.
        val createdAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(1))!!
        val updatedAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(2))!!
        val oneHundredThirtyPounds = c.getInt(3)
        val oneHundredFiftyFivePounds = c.getInt(4)
        val oneHundredEightyPounds = c.getInt(5)
        val twoHundredFivePounds = c.getInt(6)
        val exercise = c.getString(7)
        val status = c.getInt(8)
        return Exercise(
                objectId,
                createdAt,
                updatedAt,
                oneHundredThirtyPounds,
                oneHundredFiftyFivePounds,
                oneHundredEightyPounds,
                twoHundredFivePounds,
                exercise,
                status
        )
    }

    fun getItem(id: String): Exercise? {
        var objectToReturn: Exercise? = null

        val db = mHelper.readableDatabase
        var c: Cursor? = null

        try {
            c =  db.query(
                    TableExercise.TABLE_NAME,
                    TableExercise.COLUMNS,
                    TableExercise.COLUMN_OBJECT_ID + " = ?",
                    arrayOf(id), null, null, null, null
            )

            // Only the first matching row is returned. No match yields null.
            if (c != null && c.count > 0) {
                if (c.moveToFirst()) {
                    objectToReturn = cursorToObject(c)
                }
            }
        } finally {
            c?.close()
            db.close()
        }
        return objectToReturn
    }

    /**
     * Runs a full-table query on every access. An empty table gives an empty list.
     */
    val getAllItems: MutableList<Exercise>
        get() {

            val items = ArrayList<Exercise>()

            val db = mHelper.writableDatabase
            var c: Cursor? = null
            try {
                c = db.query(
                        TableExercise.TABLE_NAME,
                        TableExercise.COLUMNS,
                        null, null, null, null, null
                )

                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            items.add(cursorToObject(c))
                        } while (c.moveToNext())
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
            // LIMIT 1", so only the row with the greatest stored updatedAt text is read. That row
            // holds the latest time only if the stored format sorts chronologically.
            c = db.query(
                    TableExercise.TABLE_NAME,
                    TableExercise.COLUMNS,
                    null, null, null, null,
                    TableExercise.COLUMN_UPDATED_AT + " DESC LIMIT 1"
            )
            if (c != null && c.count > 0) {
                if (c.moveToFirst()) {
                    // The row's date is parsed and then formatted again through
                    // getStringFromParseDate. The result stays null when the table is empty.
                    date = ParseUtils.getStringFromParseDate(cursorToObject(c).updatedAt!!)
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
        db.delete(TableExercise.TABLE_NAME, null, null)
        db.close()
    }
}
