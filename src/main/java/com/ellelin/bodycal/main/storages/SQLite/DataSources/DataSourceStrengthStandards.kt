package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.StrengthStandard
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableStrengthStandard
import com.ellelin.bodycal.main.utils.ParseUtils

import org.joda.time.DateTime

/**
 * Database Handler class for the StrengthStandards
 */
class DataSourceStrengthStandards(context: Context) {

    private val mHelper = LiteHelper(context)

    /**
     * Insert or update an object
     *
     * @param item the StrengthStandard to insert or update
     */
    fun insertOrUpdate(item: StrengthStandard): Long {
        // Throws if objectId is null; the id is the only key used to decide between insert and
        // update.
        val itemId = item.objectId!!
        val storedItem = this.getItem(itemId)

        // Holds the new row id from an insert (-1 if it fails) or the number of rows changed by an
        // update, so callers cannot tell the two cases apart from the value alone.
        val result: Long
        if (storedItem == null) {
            Log.d(LOG_TAG, "Inserting item in table ${TableStrengthStandard.TABLE_NAME}")
            result = insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table ${TableStrengthStandard.TABLE_NAME}")
            result = updateItem(item)
        }
        return result
    }


    /**
     * Insert items to database
     *
     * @param itemArray the StrengthStandards to insert
     */
    fun insertItems(itemArray: Array<StrengthStandard>) {
        // No lookup by objectId is made first, unlike insertOrUpdate. Each item opens and closes
        // the database on its own, with no shared transaction.
        itemArray.forEach {
            insertItem(it)
        }
    }


    /**
     * Update item in database
     *
     * @param item the StrengthStandard to update
     */
    private fun updateItem(item: StrengthStandard): Long {
        val where = "${TableStrengthStandard.COLUMN_OBJECT_ID} = ?"
        val whereArgs = arrayOf(item.objectId)

        val db = mHelper.writableDatabase
        // Every row with this objectId gets the same values. The count of matched rows is
        // returned.
        val id = db.update(TableStrengthStandard.TABLE_NAME, getContentValues(item), where, whereArgs)
        db.close()

        return id.toLong()
    }


    /**
     * Insert item in database
     *
     * @param item the StrengthStandard to insert
     */
    private fun insertItem(item: StrengthStandard): Long {
        val db = mHelper.writableDatabase
        val id = db.insert(TableStrengthStandard.TABLE_NAME, null, getContentValues(item))
        db.close()

        return id
    }


    /**
     * Delete an Object from the database
     *
     * @param id the ObjectId to delete
     */
    fun delete(id: String) {
        // Only rows with this objectId are removed.
        val whereClause = TableStrengthStandard.COLUMN_OBJECT_ID + " = ?"
        val whereArgs = arrayOf(id)

        val db = mHelper.writableDatabase
        db.delete(TableStrengthStandard.TABLE_NAME, whereClause, whereArgs)
        db.close()
    }


    /**
     * Get the ContentValues from the StrengthStandard
     *
     * @param data the StrengthStandard to convert into ContentValues
     */
    @Suppress("deprecation")
    private fun getContentValues(data: StrengthStandard): ContentValues {
        val values = ContentValues()

        values.put(TableStrengthStandard.COLUMN_OBJECT_ID, data.objectId)
        // A null date is left out of the values. On update this keeps the stored column unchanged
        // instead of setting it to NULL.
        if (data.createdAt != null) {
            values.put(TableStrengthStandard.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate(DateTime(data.createdAt!!)))
        }
        if (data.updatedAt != null) {
            values.put(TableStrengthStandard.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate(DateTime(data.updatedAt!!)))
        }
        values.put(TableStrengthStandard.COLUMN_EXERCISE, data.exercise)
        values.put(TableStrengthStandard.COLUMN_GENDER, data.gender)
        values.put(TableStrengthStandard.COLUMN_BODYWEIGHT, data.bodyweight)
        values.put(TableStrengthStandard.COLUMN_BEGINNER, data.beginner)
        values.put(TableStrengthStandard.COLUMN_NOVICE, data.novice)
        values.put(TableStrengthStandard.COLUMN_INTERMEDIATE, data.intermediate)
        values.put(TableStrengthStandard.COLUMN_ADVANCED, data.advanced)
        values.put(TableStrengthStandard.COLUMN_ELITE, data.elite)

        return values
    }



    /**
     * Convert a Cursor to a StrengthStandard
     *
     * @param c the Cursor to convert
     */
    private fun cursorToObject(c: Cursor): StrengthStandard {
        // Reads by position, so it relies on the query projecting TableStrengthStandard.COLUMNS in
        // exactly this order. Index 0 is objectId and index 10 is elite.
        val objectId = c.getString(0)
        val createdAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(1))
        val updatedAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(2))
        val exercise = c.getString(3)
        val gender = c.getString(4)
        val bodyweight = c.getInt(5)
        val beginner = c.getInt(6)
        val novice = c.getInt(7)
        val intermediate = c.getInt(8)
        val advanced = c.getInt(9)
        val elite = c.getInt(10)


        val objectToReturn = StrengthStandard(
                objectId = objectId,
                createdAt = createdAt,
                updatedAt = updatedAt,
                exercise = exercise,
                gender = gender,
                bodyweight = bodyweight,
                beginner = beginner,
                novice = novice,
                intermediate = intermediate,
                advanced = advanced,
                elite = elite)


        return objectToReturn
    }



    /**
     * Get the StrengthStandard with inserted id
     *
     * @param id the id of the StrengthStandard to fetch
     */
    fun getItem(id: String): StrengthStandard? {
        // Stays null when no row matches.
        var mapStrengthStandard: StrengthStandard? = null

        if (mHelper != null) {
            val db = mHelper.readableDatabase
            var c: Cursor? = null
            try {
                val where = TableStrengthStandard.COLUMN_OBJECT_ID + " = ?"
                val whereArgs = arrayOf(id)

                c = db.query(TableStrengthStandard.TABLE_NAME, TableStrengthStandard.COLUMNS, where, whereArgs, null, null, null, null)

                //Move to first row
                if (c != null && c.count > 0) {
                    c.moveToFirst()
                    mapStrengthStandard = this.cursorToObject(c)
                }

            } finally {
                c?.close()
                db.close()
            }

        }
        return mapStrengthStandard
    }


    /**
     * Get the StrengthStandard matching gender, exercise and bodyweight
     *
     * @param gender the gender of the strength standard
     * @param exercise the exercise of the standard
     * @param bodyweight the bodyweight of the standard
     */
    fun getItemByBody(gender: String, exercise: String, bodyweight: Int): StrengthStandard? {
        var mapStrengthStandard: StrengthStandard? = null

        if (mHelper != null) {
            val db = mHelper.readableDatabase
            var c: Cursor? = null
            try {
                val where = TableStrengthStandard.COLUMN_GENDER + " = ? AND " +
                        TableStrengthStandard.COLUMN_EXERCISE + " = ? AND " +
                        TableStrengthStandard.COLUMN_BODYWEIGHT + " = ?"
                // Matches only an exact bodyweight. A value between stored weights returns null
                // rather than the nearest row.
                val whereArgs = arrayOf(gender, exercise, bodyweight.toString())

                c = db.query(TableStrengthStandard.TABLE_NAME, TableStrengthStandard.COLUMNS, where, whereArgs, null, null, null, null)

                //Move to first row
                if (c != null && c.count > 0) {
                    c.moveToFirst()
                    mapStrengthStandard = this.cursorToObject(c)
                }

            } finally {
                c?.close()
                db.close()
            }

        }
        return mapStrengthStandard
    }


    /**
     * Get the a list of StrengthStandards
     */
    val getAllItems: List<StrengthStandard> get() {
        // An empty table gives an empty list, not null.
        val storageItems = ArrayList<StrengthStandard>()

        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            c = db.query(TableStrengthStandard.TABLE_NAME, TableStrengthStandard.COLUMNS, null, null, null, null, null)

            //Move to first row
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        val item = this.cursorToObject(c)
                        storageItems.add(item)
                    } while (c.moveToNext())
                }
            }
        } finally {
            c?.close()
            db.close()
        }

        return storageItems
    }


    /**
     * Return the the last time the database has been modified
     */
    @Suppress("deprecation")
    fun getLastModifiedDate(): String? {
        var lastModifiedDate: String? = null

        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            // LIMIT is appended to the order string because this query overload takes no separate
            // limit. The ordering compares the stored updatedAt text.
            val order = TableStrengthStandard.COLUMN_UPDATED_AT + " DESC LIMIT 1"

            c = db.query(TableStrengthStandard.TABLE_NAME, TableStrengthStandard.COLUMNS, null, null, null, null, order)

            // An empty table leaves the result null.
            if (c != null && c.count > 0) {
                c.moveToFirst()
                if (ParseUtils.getStringFromParseDate(this.cursorToObject(c).updatedAt!!) != null) {
                    lastModifiedDate = ParseUtils.getStringFromParseDate(this.cursorToObject(c).updatedAt!!)
                }
            }

        } finally {
            c?.close()
            db.close()
        }

        return lastModifiedDate
    }


    /**
     * Delete all the values from the table
     */
    fun deleteAll() {
        val db = mHelper.writableDatabase
        // A null where clause removes every row in the table.
        db.delete(TableStrengthStandard.TABLE_NAME, null, null)
        db.close()
    }




    /**
     * Companion Object
     */
    companion object {
        /**
         * Tag used by the insert and update log lines.
         */
        var LOG_TAG = DataSourceStrengthStandards::class.java.simpleName
    }


}
