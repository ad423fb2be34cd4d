/*
 * Stores FoodDiaryUserItem records in a SQLite table and reads them back. Items are converted to
 * ContentValues on write and rebuilt from Cursor rows on read. Writes go through insertOrUpdate,
 * which looks the item up by objectId with getItem and then inserts or updates it. Reads run a
 * query, map each row with cursorToObject, and return one item, a list, or the newest updatedAt
 * string. Each method opens its own database from the shared LiteHelper and closes it before
 * returning. Dates are stored as ParseUtils strings and parsed back on read, so date text that
 * fails to parse makes the read throw.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryUserItem
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryUserItem
import com.ellelin.bodycal.main.utils.ParseUtils

import org.joda.time.DateTime

class DataSourceFoodDiaryUserItem(context: Context) {

    private val mHelper: LiteHelper = LiteHelper(context)

    /**
     * Rejects an item without an objectId before touching the database, because both the lookup
     * and the update key on it. The return value depends on the branch taken: a new row gives the
     * row ID from SQLiteDatabase.insert (-1 on failure), and an existing row gives the count of
     * updated rows. For example, an item whose objectId is already stored once is updated, and the
     * call returns 1.
     */
    @Throws(NullPointerException::class)
    fun insertOrUpdate(item: FoodDiaryUserItem): Long {

        if (item.objectId == null) {
            throw NullPointerException()
        }

        // The lookup opens and closes its own database, then the insert or update opens another,
        // so the two steps do not run in one transaction.
        val existingItem: FoodDiaryUserItem? = getItem(item.objectId!!)

        if (existingItem == null) {
            Log.d(LOG_TAG, "Inserting item in table " + TableFoodDiaryUserItem.TABLE_NAME)
            return insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table " + TableFoodDiaryUserItem.TABLE_NAME)
            return updateItem(item)
        }
    }

    /**
     * Inserts each item without the existence check that insertOrUpdate does. Whether a repeated
     * objectId is rejected or stored twice therefore depends on the table's own constraints, and
     * the returned row IDs are dropped.
     */
    fun insertItems(itemArray: Array<FoodDiaryUserItem>) {
        for (item in itemArray) {
            insertItem(item)
        }
    }

    /**
     * Rewrites every column of the rows whose objectId matches, objectId included.
     * SQLiteDatabase.update returns the number of matched rows, which is widened to Long here.
     */
    private fun updateItem(item: FoodDiaryUserItem): Long {
        val whereClause: String = (TableFoodDiaryUserItem.COLUMN_OBJECT_ID + " = ?")
        val db: SQLiteDatabase = mHelper.writableDatabase
        val id: Int = db.update(TableFoodDiaryUserItem.TABLE_NAME, getContentValues(item), whereClause, arrayOf(item.objectId))
        db.close()
        return id.toLong()
    }

    /**
     * Returns the new row ID from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    private fun insertItem(item: FoodDiaryUserItem): Long {
        val db: SQLiteDatabase = mHelper.writableDatabase
        val id: Long = db.insert(TableFoodDiaryUserItem.TABLE_NAME, null, this.getContentValues(item))
        db.close()
        return id
    }

    /**
     * Deletes the rows whose objectId equals id; an unknown id deletes nothing and raises no
     * error.
     */
    fun delete(id: String) {
        val whereClause: String = (TableFoodDiaryUserItem.COLUMN_OBJECT_ID + " = ?")
        val db: SQLiteDatabase = mHelper.writableDatabase
        db.delete(TableFoodDiaryUserItem.TABLE_NAME, whereClause, arrayOf(id))
        db.close()
    }

    /**
     * The three dates are formatted with ParseUtils.getStringFromParseDate, and cursorToObject
     * must be able to parse that text back or every later read of the row throws.
     */
    @Throws(NullPointerException::class)
    private fun getContentValues(data: FoodDiaryUserItem): ContentValues {
        val values: ContentValues = ContentValues()
        values.put(TableFoodDiaryUserItem.COLUMN_OBJECT_ID, data.objectId)
        values.put(TableFoodDiaryUserItem.COLUMN_OWNER, data.owner)
        values.put(TableFoodDiaryUserItem.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate(data.createdAt))
        values.put(TableFoodDiaryUserItem.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate(data.updatedAt))
        values.put(TableFoodDiaryUserItem.COLUMN_DATE, ParseUtils.getStringFromParseDate(data.date))
        values.put(TableFoodDiaryUserItem.COLUMN_STATUS, data.status)
        values.put(TableFoodDiaryUserItem.COLUMN_FOOD_ITEM, data.foodItem)
        values.put(TableFoodDiaryUserItem.COLUMN_MEAL, data.meal)
        values.put(TableFoodDiaryUserItem.COLUMN_QUANTITY, data.quantity)
        values.put(TableFoodDiaryUserItem.COLUMN_QUANTITY_TYPE, data.quantityType)
        values.put(TableFoodDiaryUserItem.COLUMN_QUANTITY_DESCRIPTION, data.quantityDescription)
        return values
    }

    // Column positions follow the table's COLUMNS order: date comes before status
    @Throws(NullPointerException::class)
    private fun cursorToObject(c: Cursor): FoodDiaryUserItem {
        val objectId: String? = c.getString(0)
        val owner: String? = c.getString(1)
        // Each date column is parsed back into a DateTime, and a null result from the parser makes
        // the row unreadable by throwing NullPointerException.
        val createdAt: DateTime? = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(2))
        if (createdAt == null) {
            throw NullPointerException()
        }
        val updatedAt: DateTime? = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(3))
        if (updatedAt == null) {
            throw NullPointerException()
        }
        val date: DateTime? = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(4))
        if (date == null) {
            throw NullPointerException()
        }
        val status: Int = c.getInt(5)

        val foodItem: String = c.getString(6)
        val meal: String = c.getString(7)
        val quantity: Double = c.getDouble(8)
        val quantityType: String = c.getString(9)
        val quantityDescription: String = c.getString(10)

        val objectToReturn: FoodDiaryUserItem = FoodDiaryUserItem(objectId, owner, createdAt, updatedAt, date, status, foodItem,
                meal, quantity, quantityType, quantityDescription)
        return objectToReturn
    }

    /**
     * Returns every row whose meal column equals id, or an empty list when none match. If
     * cursorToObject throws partway through, the exception propagates and no partial list is
     * returned. The finally block still closes the cursor and the database.
     */
    fun getItemsWithMealId(id: String): ArrayList<FoodDiaryUserItem> {
        val items: ArrayList<FoodDiaryUserItem> = ArrayList()
        if (mHelper != null) {
            val db: SQLiteDatabase = mHelper.readableDatabase
            var c: Cursor? = null
            try {
                c = db.query(TableFoodDiaryUserItem.TABLE_NAME, TableFoodDiaryUserItem.COLUMNS,
                        (TableFoodDiaryUserItem.COLUMN_MEAL + " = ?"), arrayOf(id), null, null, null,
                        null)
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
        }
        return items
    }
    /**
     * Returns the first row whose objectId equals id, or null when no row matches. The return
     * inside try still runs the finally block, so the cursor is closed only after the object has
     * been built.
     */
    @Throws(NullPointerException::class)
    fun getItem(id: String): FoodDiaryUserItem? {
        if (mHelper != null) {
            val db: SQLiteDatabase = mHelper.readableDatabase
            var c: Cursor? = null

            try {
                c = db.query(TableFoodDiaryUserItem.TABLE_NAME, TableFoodDiaryUserItem.COLUMNS,
                        (TableFoodDiaryUserItem.COLUMN_OBJECT_ID + " = ?"), arrayOf(id), null, null, null,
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
     * Runs the same meal query as getItemsWithMealId and returns the result typed as a read-only
     * List.
     */
    @Throws(NullPointerException::class)
    fun getItemsWithMealID(id: String): List<FoodDiaryUserItem> {
        if (mHelper != null) {
            val items: ArrayList<FoodDiaryUserItem> = ArrayList()
            val db: SQLiteDatabase = mHelper.readableDatabase
            var c: Cursor? = null

            try {
                c = db.query(TableFoodDiaryUserItem.TABLE_NAME, TableFoodDiaryUserItem.COLUMNS,
                        (TableFoodDiaryUserItem.COLUMN_MEAL + " = ?"), arrayOf(id), null, null, null,
                        null)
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
        return ArrayList()
    }

    /**
     * Reads every row in the table. When moveToFirst returns false the table is empty, and the
     * method returns an empty list.
     */
    @Throws(NullPointerException::class)
    fun getGetAllItems(): List<FoodDiaryUserItem> {
        val items: ArrayList<FoodDiaryUserItem> = ArrayList()
        val db: SQLiteDatabase = mHelper.writableDatabase
        var c: Cursor? = null

        try {
            c = db.query(TableFoodDiaryUserItem.TABLE_NAME, TableFoodDiaryUserItem.COLUMNS, null, null, null,
                    null, null)
            if (c != null && c.moveToFirst()) {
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



    /**
     * Puts LIMIT 1 after ORDER BY updatedAt DESC in the orderBy text, which picks the single row
     * that sorts highest in that column. It maps the full row, then formats its updatedAt again
     * through ParseUtils. An empty table returns null.
     */
    fun getLastModifiedDate(): String? {
        val db: SQLiteDatabase = mHelper.writableDatabase
        var c: Cursor? = null

        try {
            c = db.query(TableFoodDiaryUserItem.TABLE_NAME, TableFoodDiaryUserItem.COLUMNS, null, null,
                    null, null, (TableFoodDiaryUserItem.COLUMN_UPDATED_AT + " DESC LIMIT 1"))
            if (c != null && c.count > 0) {
                c.moveToFirst()
                val updatedAt: DateTime? = cursorToObject(c).updatedAt
                if (updatedAt == null) {
                    throw NullPointerException()
                }
                return ParseUtils.getStringFromParseDate(updatedAt)
            }
        } finally {
            c?.close()
            db.close()
        }
        return null
    }

    /**
     * A null where clause matches and removes every row.
     */
    fun deleteAll() {
        val db: SQLiteDatabase = mHelper.writableDatabase
        db.delete(TableFoodDiaryUserItem.TABLE_NAME, null, null)
        db.close()
    }

    companion object {
        var LOG_TAG: String = DataSourceFoodDiaryUserItem::class.java.simpleName
    }
}
