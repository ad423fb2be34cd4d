/*
 * Opens the app's SQLite database and creates, upgrades or rebuilds its tables through Android's
 * SQLiteOpenHelper callbacks. onCreate runs each table's create statement on a fresh database.
 * onUpgrade keeps the existing data only on the 10 to 11 step, and every other version change
 * drops and recreates all tables through clearTables. Data sources such as DataSourceDietPlan
 * build one of these and open connections from it.
 */
package com.ellelin.bodycal.main.storages.SQLite

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

import com.ellelin.bodycal.main.storages.SQLite.Tables.TableDietPlan
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableExercise
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryDay
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryMeal
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryUserExercise
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryUserItem
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableGoalMacronutrients
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableGoalMain
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableProgress
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableStrengthStandard

class LiteHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    companion object {
        private var DATABASE_NAME = "BodyCal.db"
        /**
         * Raising this value makes the framework call onUpgrade on existing installs. Lowering it
         * makes the framework call onDowngrade.
         */
        private var DATABASE_VERSION = 11

        val LOG_TAG = LiteHelper::class.java.simpleName
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(TableFoodDiaryDay.SQL_CREATE_TABLE)
        db.execSQL(TableFoodDiaryMeal.SQL_CREATE_TABLE)
        db.execSQL(TableFoodDiaryUserItem.SQL_CREATE_TABLE)
        db.execSQL(TableFoodDiaryFoodItem.SQL_CREATE_TABLE)
        db.execSQL(TableExercise.SQL_CREATE_TABLE)
        db.execSQL(TableFoodDiaryUserExercise.SQL_CREATE_TABLE)
        db.execSQL(TableGoalMain.SQL_CREATE_TABLE)
        db.execSQL(TableGoalMacronutrients.SQL_CREATE_TABLE)
        db.execSQL(TableDietPlan.SQL_CREATE_TABLE)
        db.execSQL(TableProgress.SQL_CREATE_TABLE)
        db.execSQL(TableStrengthStandard.SQL_CREATE_TABLE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.w(LOG_TAG, "Upgrading db version: " + oldVersion + " with version: " + newVersion)
        // 10 -> 11 only adds the strength standard table; any other change rebuilds all tables
        if (oldVersion == 10 && newVersion == 11) {
            db.execSQL(TableStrengthStandard.SQL_CREATE_TABLE)
        } else {
            clearTables(db)
        }
    }

    /**
     * Overriding this replaces the framework default, which throws on a downgrade, with a full
     * wipe and rebuild.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        Log.w(LOG_TAG, "Downgrading db version: " + oldVersion + " with version: " + newVersion)
        clearTables(db)
    }

    /**
     * All eleven tables are dropped, and then onCreate recreates them empty, so every stored row
     * is lost. Any new table has to be added both here and in onCreate, or it will be missing
     * after a rebuild.
     */
    fun clearTables(db: SQLiteDatabase) {
        Log.i(LOG_TAG, "*** CLEARING TABLES ***")
        db.execSQL(TableFoodDiaryDay.DELETE_TABLE)
        db.execSQL(TableFoodDiaryMeal.DELETE_TABLE)
        db.execSQL(TableFoodDiaryUserItem.DELETE_TABLE)
        db.execSQL(TableFoodDiaryFoodItem.DELETE_TABLE)
        db.execSQL(TableExercise.DELETE_TABLE)
        db.execSQL(TableFoodDiaryUserExercise.DELETE_TABLE)
        db.execSQL(TableGoalMain.DELETE_TABLE)
        db.execSQL(TableGoalMacronutrients.DELETE_TABLE)
        db.execSQL(TableDietPlan.DELETE_TABLE)
        db.execSQL(TableProgress.DELETE_TABLE)
        db.execSQL(TableStrengthStandard.DELETE_TABLE)
        onCreate(db)
    }
}
