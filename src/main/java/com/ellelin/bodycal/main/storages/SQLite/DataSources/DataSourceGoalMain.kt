/*
 * Stores GoalMain objects as rows of a SQLite table opened through LiteHelper and looks them up by
 * their object id column. Each public method opens a database from the helper, runs one statement
 * or query, and closes it again before returning, so no connection is held between calls. Writes
 * pass through getContentValues, which turns each date into a string with ParseUtils. Reads pass
 * through cursorToObject, which reads columns by position and parses those strings back.
 * insertOrUpdate first looks the id up with getItem and then chooses between an insert and an
 * update.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log

import com.ellelin.bodycal.main.models.LocalModels.GoalMain
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableGoalMain
import com.ellelin.bodycal.main.utils.ParseUtils

class DataSourceGoalMain(context: Context) {

    /**
     * One helper per data source instance; every method below opens its own database from it and
     * closes it when done.
     */
    private val mHelper: LiteHelper = LiteHelper(context)

    /**
     * Returns different kinds of number depending on the branch: the new row id after an insert,
     * or the count of changed rows after an update. For example, an update that matches one row
     * returns 1, not that row's id.
     */
    fun insertOrUpdate(item: GoalMain) :Long{

        var result = 0L

        // getItem opens and closes its own connection before the chosen write opens another.
        val existingItem = getItem(item.objectId)


        if (existingItem == null) {
            Log.d(LOG_TAG, "Inserting item in table " + TableGoalMain.TABLE_NAME)
            result = insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table " + TableGoalMain.TABLE_NAME)
            result = updateItem(item)
        }

        return result
    }

    /**
     * Inserts every element without checking for an existing object id, and ignores each result;
     * each insert opens and closes the database separately.
     */
    fun insertItems(itemArray: Array<GoalMain>) {

        for (item in itemArray)
            insertItem(item)

    }

    private fun updateItem(item: GoalMain): Long {

        val whereClause = TableGoalMain.COLUMN_OBJECT_ID + " = ?"
        val db  = mHelper.writableDatabase


        // update returns the number of rows changed, which is 0 when no row has this object id.
        val id = db.update(TableGoalMain.TABLE_NAME, getContentValues(item), whereClause, arrayOf(item.objectId))
        db.close()

        return id.toLong()
    }

    private fun insertItem(item: GoalMain) :Long{
        val db = mHelper.writableDatabase
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        val id = db.insert(TableGoalMain.TABLE_NAME, null, getContentValues(item))


        db.close()

        return id

    }

    fun delete(id: String){

        val whereClause = TableGoalMain.COLUMN_OBJECT_ID + " = ?"

        val db = mHelper.writableDatabase
        db.delete(TableGoalMain.TABLE_NAME, whereClause, arrayOf( id ))
        db.close()
    }

    /**
     * The four date fields are stored as strings made by ParseUtils.getStringFromParseDate; every
     * other field is put in as it is.
     */
    private fun getContentValues(data: GoalMain): ContentValues {

        val values = ContentValues()
        values.put(TableGoalMain.COLUMN_OBJECT_ID, data.objectId)
        values.put(TableGoalMain.COLUMN_OWNER, data.owner)
        values.put(TableGoalMain.COLUMN_CREATED_AT, ParseUtils.getStringFromParseDate(data.createdAt))
        values.put(TableGoalMain.COLUMN_UPDATED_AT, ParseUtils.getStringFromParseDate(data.updatedAt))
        values.put(TableGoalMain.COLUMN_STARTING_WEIGHT, data.startingWeight)
        values.put(TableGoalMain.COLUMN_CURRENT_WEIGHT, data.currentWeight)
        values.put(TableGoalMain.COLUMN_GOAL_WEIGHT, data.goalWeight)
        values.put(TableGoalMain.COLUMN_ACTIVITY_LEVEL, data.activityLevel)
        values.put(TableGoalMain.COLUMN_EXERCISE_CALORIES, data.exerciseCalories)
        values.put(TableGoalMain.COLUMN_STARTING_DATE, ParseUtils.getStringFromParseDate(data.startingDate))
        values.put(TableGoalMain.COLUMN_GOAL_DATE, ParseUtils.getStringFromParseDate(data.goalDate))
        values.put(TableGoalMain.COLUMN_WEEKLY_CHANGE, data.weeklyChange)
        values.put(TableGoalMain.COLUMN_METHOD, data.method)
        values.put(TableGoalMain.COLUMN_BODY_FAT, data.bodyFat)
        values.put(TableGoalMain.COLUMN_TTDE, data.ttde)
        values.put(TableGoalMain.COLUMN_BMR, data.bmr)
        values.put(TableGoalMain.COLUMN_GOAL_WATER, data.goalWater)
        values.put(TableGoalMain.COLUMN_GOAL_EXERCISE_CALORIES, data.goalExericseCalories)
        values.put(TableGoalMain.COLUMN_STATUS, data.status)

        return values
    }

    /**
     * Reads by column index, so the order of TableGoalMain.COLUMNS must match the constructor's
     * argument order: index 0 is the object id, 2 and 3 are created and updated, and 9 and 10 are
     * the starting and goal dates. Each !! throws NullPointerException if the parser returns null
     * for a stored date string.
     */
    private fun cursorToObject(c: Cursor) : GoalMain {

        val objectToReturn = GoalMain(c.getString(0),
                c.getString(1),
                ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(2))!!,
                ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(3))!!,
                c.getDouble(4),
                c.getDouble(5),
                c.getDouble(6),
                c.getDouble(7),
                c.getInt(8),
                ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(9))!!,
                ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(10))!!,
                c.getInt(11),
                c.getInt(12),
                c.getDouble(13),
                c.getInt(14),
                c.getInt(15),
                c.getInt(16),
                c.getInt(17),
                c.getInt(18))

        return objectToReturn
    }

    /**
     * Returns the first row with this object id, or null when there is none. The return value is
     * built before the finally block closes the cursor and the database.
     */
    fun getItem(id: String): GoalMain? {

        if (mHelper != null) {
            val db = mHelper.readableDatabase
            var c: Cursor? = null

            try {

                c = db.query(TableGoalMain.TABLE_NAME, TableGoalMain.COLUMNS,
                        TableGoalMain.COLUMN_OBJECT_ID + " = ?", arrayOf( id ), null, null, null, null)

                if (c != null && c.getCount() > 0) {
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
     * A computed property, so each read runs a new full-table query; an empty table gives an empty
     * list.
     */
    val getAllItems: List<GoalMain> get() {

        val items =  ArrayList<GoalMain>()

        val db  = mHelper.writableDatabase
        var c: Cursor? = null

        try {

            c = db.query(TableGoalMain.TABLE_NAME, TableGoalMain.COLUMNS, null, null, null, null, null)

            if (c != null && c.getCount() > 0) {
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
     * The LIMIT is appended to the orderBy argument, so the query yields at most one row, ordered
     * by the text of the stored updated-at string. Returns null on an empty table; otherwise the
     * row is parsed and then formatted back into a string.
     */
    fun getLastModifiedDate() : String? {
        val db  = mHelper.writableDatabase
        var c: Cursor? = null

        try {

            c = db.query(TableGoalMain.TABLE_NAME, TableGoalMain.COLUMNS, null, null, null, null,
                               TableGoalMain.COLUMN_UPDATED_AT + " DESC LIMIT 1")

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
     * Uses the same descending updated-at ordering with a limit of one row, but returns the whole
     * object, or null if the table is empty.
     */
    fun getMostRecentGoal() : GoalMain? {
        val db  = mHelper.writableDatabase
        var c: Cursor? = null

        try {

            c = db.query(TableGoalMain.TABLE_NAME, TableGoalMain.COLUMNS, null, null, null, null,
                    TableGoalMain.COLUMN_UPDATED_AT + " DESC LIMIT 1")

            if (c != null && c.getCount() > 0) {
                c.moveToFirst()

                return cursorToObject(c)
            }

            return null
        } finally {
            c?.close()
            db.close()
        }
    }

    // getMostRecentGoal() read as a property; the JVM name keeps the two apart.
    @get:JvmName("mostRecentGoalProperty")
    val mostRecentGoal: GoalMain? get() = getMostRecentGoal()

    /**
     * A null where clause deletes every row in the table.
     */
    fun deleteAll() {
        val db = mHelper.writableDatabase
        db.delete(TableGoalMain.TABLE_NAME, null, null)
        db.close()
    }

    companion object {
        var LOG_TAG = DataSourceGoalMain::class.java.simpleName
    }

}
