/*
 * Stores food diary food items in a local SQLite table and reads them back as FoodDiaryFoodItem
 * objects. Writes turn an item into ContentValues keyed by column name, while reads map a cursor
 * row to an item by column position. So the order of TableFoodDiaryFoodItem.COLUMNS, the indexes
 * in cursorToObject and the constructor's parameter order must all agree. insertOrUpdate picks
 * insert or update by first looking the item up through getItem on its object id. The methods open
 * a database from the shared LiteHelper and close it before returning, so no connection is held
 * between calls.
 */
package com.ellelin.bodycal.main.storages.SQLite.DataSources

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.util.Log
import com.ellelin.bodycal.main.models.LocalModels.FoodDiaryFoodItem
import com.ellelin.bodycal.main.storages.SQLite.LiteHelper
import com.ellelin.bodycal.main.storages.SQLite.Tables.TableFoodDiaryFoodItem
import com.ellelin.bodycal.main.utils.ParseUtils
import org.joda.time.DateTime

class DataSourceFoodDiaryFoodItem(context: Context) {
    /**
     * The one helper every method here opens its readable or writable database from; each method
     * closes the handle it opened.
     */
    private val mHelper = LiteHelper(context)

    /**
     * Looks the item up by object id and inserts it when no row has that id, otherwise overwrites
     * the stored row. The lookup and the write use separate database handles.
     */
    fun insertOrUpdate(item: FoodDiaryFoodItem): Long {

        val itemID = item.parseObjectId
        // The !! throws a NullPointerException for an item with no object id, before any database
        // is opened.
        val lastItem = getItem(itemID!!)

        // On the insert path this holds the new row id, or -1 if the insert failed. On the update
        // path it holds the number of rows changed, for example 1 when exactly one row had this
        // id.
        val lastInsertedRowId: Long
        if (lastItem == null) {
            Log.d(LOG_TAG, "Inserting item in table " + TableFoodDiaryFoodItem.TABLE_NAME)
            lastInsertedRowId = insertItem(item)
        } else {
            Log.d(LOG_TAG, "Updating item in table " + TableFoodDiaryFoodItem.TABLE_NAME)
            lastInsertedRowId = updateItem(item)
        }

        return lastInsertedRowId

    }

    /**
     * Inserts every item blindly, without the existence check insertOrUpdate does. Each item opens
     * and closes its own database handle, so an empty array does nothing.
     */
    fun insertItems(itemArray: Array<FoodDiaryFoodItem>) {
        for (item in itemArray) {
            insertItem(item)
        }
    }

    private fun updateItem(item: FoodDiaryFoodItem): Long {
        // Matches on object id, so every row carrying this id is overwritten with the same values.
        val where = TableFoodDiaryFoodItem.COLUMN_OBJECT_ID + " = ?"

        val db = mHelper.writableDatabase
        // update reports how many rows matched; the result is 0 if the row was deleted after
        // insertOrUpdate looked it up.
        val lastInsertedRowId = db.update(
            TableFoodDiaryFoodItem.TABLE_NAME,
            getContentValues(item),
            where, arrayOf(item.parseObjectId)
        ).toLong()
        db.close()

        return lastInsertedRowId
    }

    private fun insertItem(item: FoodDiaryFoodItem): Long {
        val db = mHelper.writableDatabase
        // A null nullColumnHack is fine here because the ContentValues always hold at least the
        // object id column.
        val lastInsertedRowId = db.insert(
            TableFoodDiaryFoodItem.TABLE_NAME,
            null,
            getContentValues(item)
        )
        db.close()

        return lastInsertedRowId
    }

    /**
     * Removes every row with this object id; an id with no rows leaves the table unchanged without
     * error.
     */
    fun delete(id: String) {
        val where = TableFoodDiaryFoodItem.COLUMN_OBJECT_ID + " = ?"
        val db = mHelper.writableDatabase

        db.delete(TableFoodDiaryFoodItem.TABLE_NAME, where, arrayOf(id))
        db.close()
    }

    /**
     * Builds the row by column name, so the order of puts does not matter, unlike the positional
     * reads in cursorToObject.
     */
    private fun getContentValues(data: FoodDiaryFoodItem): ContentValues {
        val values = ContentValues()
        values.put(TableFoodDiaryFoodItem.COLUMN_OBJECT_ID, data.parseObjectId)
        // A null date is left out of the ContentValues rather than written as null. On update the
        // row keeps its previously stored updated or created date; on insert that column is not
        // set by this method.
        if (data.parseUpdatedAt != null)
            values.put(
                TableFoodDiaryFoodItem.COLUMN_UPDATED_AT,
                ParseUtils.getStringFromParseDate(DateTime(data.parseUpdatedAt!!))
            )
        if (data.parseCreatedAt != null)
            values.put(
                TableFoodDiaryFoodItem.COLUMN_CREATED_AT,
                ParseUtils.getStringFromParseDate(DateTime(data.parseCreatedAt!!))
            )
        values.put(TableFoodDiaryFoodItem.COLUMN_NAME, data.name)
        values.put(TableFoodDiaryFoodItem.COLUMN_BRAND, data.brand)
        values.put(TableFoodDiaryFoodItem.COLUMN_BARCODE, data.barcode)
        values.put(TableFoodDiaryFoodItem.COLUMN_CONFIRMED, data.confirmed)
        values.put(TableFoodDiaryFoodItem.COLUMN_WATER_GRAM, data.waterGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_ENERGY_KCAL, data.energyKCal)
        values.put(TableFoodDiaryFoodItem.COLUMN_PROTEIN_GRAM, data.proteinGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_LIPID_GRAM, data.lipidGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_ASH_GRAM, data.ashGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_CARBOHYDRATE_GRAB, data.carbGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_FIBER_GRAM, data.fiberGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_SUGAR_GRAM, data.sugarGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_CALCIUM_GRAM, data.calciumMGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_IRON_MGRAM, data.ironMGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_MAGNESIUM_MGRAM, data.magnesium_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_PHOSPHURUS_MGRAM, data.phosphorus_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_ZINC_MGRAM, data.zinc_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_COPPER_MGRAM, data.copper_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_MAGANESE_MGRAM, data.maganese_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_SELENIUM_UGRAM, data.selenium_UGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_VIT_C_MGRAM, data.vit_C_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_THIAMIN_MGRAM, data.thiamin_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_RIBOFLAVIN_MGRAM, data.riboflavin_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_NIACIN_MGRAM, data.niacin_MGram)
        values.put(
            TableFoodDiaryFoodItem.COLUMN_PANTOTHENIC_ACID_MGRAM,
            data.pantothenic_acid_MGram
        )
        values.put(TableFoodDiaryFoodItem.COLUMN_VIT_B6_MGRAM, data.vit_B6_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_FOLATE_MGRAM, data.folate_Ugram)
        values.put(TableFoodDiaryFoodItem.COLUMN_FOLIC_ACID_IGRAM, data.folic_Acid_IGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_FOOD_FOLATE_UGRAM, data.food_Folate_Ugram)
        values.put(TableFoodDiaryFoodItem.COLUMN_CHOLINE_MGRAM, data.choline_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_VIT_B12_UGRAM, data.vit_B12_Ugram)
        values.put(TableFoodDiaryFoodItem.COLUMN_VIT_A_IU, data.vit_A_IU)
        values.put(TableFoodDiaryFoodItem.COLUMN_RETINOL_GRAM, data.retinol_Gram)
        values.put(TableFoodDiaryFoodItem.COLUMN_ALPHA_CAROT_UGRAM, data.alpha_Carot_UGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_BETA_CAROT_UGRAM, data.beta_Carot_UGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_LYCOPENE_UGRAM, data.lycopene_UGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_FAT_SAT_GRAM, data.fat_Saturdate_Gram)
        values.put(TableFoodDiaryFoodItem.COLUMN_VIT_D_IU, data.vit_D_IU)
        values.put(TableFoodDiaryFoodItem.COLUMN_FAT_POLY, data.fat_Polyunsaturated)
        values.put(TableFoodDiaryFoodItem.COLUMN_VIT_E_MGRAM, data.vit_E_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_VIT_D_UGRAM, data.vit_D_Ugram)
        values.put(TableFoodDiaryFoodItem.COLUMN_FAT_MONO_GRAM, data.fat_Monosaturdated_Gram)
        values.put(TableFoodDiaryFoodItem.COLUMN_VIT_K_UGRAM, data.vit_K_UGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_POTASSIUM, data.potassium)
        values.put(TableFoodDiaryFoodItem.COLUMN_SODIUM, data.sodium)
        values.put(TableFoodDiaryFoodItem.COLUMN_SALT, data.salt)
        values.put(TableFoodDiaryFoodItem.COLUMN_GRAM_DESCRIPTION, data.gram_Description)
        values.put(TableFoodDiaryFoodItem.COLUMN_CHOLESTEROL_MGRAM, data.cholesterol_MGram)
        values.put(TableFoodDiaryFoodItem.COLUMN_GRAMS, data.grams)
        values.put(TableFoodDiaryFoodItem.COLUMN_GRAMS_OTHER, data.grams_Other)
        values.put(
            TableFoodDiaryFoodItem.COLUMN_GRAMS_DESCRIPTION_OTHER,
            data.gram_Description_Other
        )
        values.put(TableFoodDiaryFoodItem.COLUMN_IMAGE_SMALL, data.image_Small)
        values.put(TableFoodDiaryFoodItem.COLUMN_IMAGE_LARGE, data.image_Large)
        return values
    }

    /**
     * Reads every column by fixed index, so it relies on the query having used
     * TableFoodDiaryFoodItem.COLUMNS in exactly this order. Inserting or reordering a column there
     * shifts every later index and fills the wrong fields without any error.
     */
    private fun cursorToObject(c: Cursor): FoodDiaryFoodItem {
        // Index 0 is the object id and indexes 1 and 2 are the stored updated and created date
        // strings written by getContentValues.
        val objectId = c.getString(0)
        // The parser reads a null or unparseable date column as now, so the !! never throws.
        val updatedAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(1))!!.toDate()
        val createdAt = ParseUtils.getParseDateFromStringUsingUserDateFormat(c.getString(2))!!.toDate()
        val name = c.getString(3)
        val brand = c.getString(4)
        val barcode = c.getString(5)
        val confirmed = c.getString(6)
        // Indexes 7 to 48 are all numeric nutrient columns read as doubles, then the text and
        // image columns follow from 49 to 55.
        val waterGram = c.getDouble(7)
        val energyKCal = c.getDouble(8)
        val proteinGram = c.getDouble(9)
        val lipidGram = c.getDouble(10)
        val ashGram = c.getDouble(11)
        val carbGram = c.getDouble(12)
        val fiberGram = c.getDouble(13)
        val sugarGram = c.getDouble(14)
        val calciumMGram = c.getDouble(15)
        val ironMGram = c.getDouble(16)
        val magnesiumMGram = c.getDouble(17)
        val phosphorusMGram = c.getDouble(18)
        val zincMGram = c.getDouble(19)
        val copperMGram = c.getDouble(20)
        val manganeseMGram = c.getDouble(21)
        val seleniumUGram = c.getDouble(22)
        val vitCMGram = c.getDouble(23)
        val thiaminMGram = c.getDouble(24)
        val riboflavinMGram = c.getDouble(25)
        val niacinMGram = c.getDouble(26)
        val pantothenicAcidMGram = c.getDouble(27)
        val vitB6MGram = c.getDouble(28)
        val folateUGram = c.getDouble(29)
        val folicAcidIGram = c.getDouble(30)
        val foodFolateUGram = c.getDouble(31)
        val cholineMGram = c.getDouble(32)
        val vitB12UGram = c.getDouble(33)
        val vitAIU = c.getDouble(34)
        val retinolGram = c.getDouble(35)
        val alphaCarotUGram = c.getDouble(36)
        val betaCarotUGram = c.getDouble(37)
        val lycopeneUGram = c.getDouble(38)
        val fatSatGram = c.getDouble(39)
        val vitDIU = c.getDouble(40)
        val fatPoly = c.getDouble(41)
        val vitEMGram = c.getDouble(42)
        val vitDUGram = c.getDouble(43)
        val fatMonoGram = c.getDouble(44)
        val vitKUGram = c.getDouble(45)
        val potassium = c.getDouble(46)
        val sodium = c.getDouble(47)
        val salt = c.getDouble(48)
        val gramDescription = c.getString(49)
        val cholesterolMGram = c.getDouble(50)
        val grams = c.getDouble(51)
        val gramsOther = c.getDouble(52)
        val gramDescriptionOther = c.getString(53)
        val imageSmall = c.getString(54)
        val imageLarge = c.getString(55)

        // Arguments are passed positionally in the same order the columns were read, so the
        // constructor's parameter order is part of the same contract.
        val objectToReturn =
            FoodDiaryFoodItem(
                objectId,
                updatedAt,
                createdAt,
                name,
                brand,
                barcode,
                confirmed,
                waterGram,
                energyKCal,
                proteinGram,
                lipidGram,
                ashGram,
                carbGram,
                fiberGram,
                sugarGram,
                calciumMGram,
                ironMGram,
                magnesiumMGram,
                phosphorusMGram,
                zincMGram,
                copperMGram,
                manganeseMGram,
                seleniumUGram,
                vitCMGram,
                thiaminMGram,
                riboflavinMGram,
                niacinMGram,
                pantothenicAcidMGram,
                vitB6MGram,
                folateUGram,
                folicAcidIGram,
                foodFolateUGram,
                cholineMGram,
                vitB12UGram,
                vitAIU,
                retinolGram,
                alphaCarotUGram,
                betaCarotUGram,
                lycopeneUGram,
                fatSatGram,
                vitDIU,
                fatPoly,
                vitEMGram,
                vitDUGram,
                fatMonoGram,
                vitKUGram,
                potassium,
                sodium,
                salt,
                gramDescription,
                cholesterolMGram,
                grams,
                gramsOther,
                gramDescriptionOther,
                imageSmall,
                imageLarge
            )
        return objectToReturn
    }

    /**
     * Returns the first row whose object id matches, or null when none does. The finally block
     * closes the cursor and database on every path, including when cursorToObject throws.
     */
    fun getItem(id: String): FoodDiaryFoodItem? {
        val db = mHelper.readableDatabase
        var c: Cursor? = null
        try {
            c = db.query(
                TableFoodDiaryFoodItem.TABLE_NAME,
                TableFoodDiaryFoodItem.COLUMNS,
                TableFoodDiaryFoodItem.COLUMN_OBJECT_ID + " = ?",
                arrayOf(id),
                null,
                null,
                null,
                null
            )
            // Checking count before moveToFirst keeps an empty result from reaching
            // cursorToObject, which would fail reading column 0 on an empty cursor.
            if (c != null && c.count > 0) {
                c.moveToFirst()
                db.close()

                return cursorToObject(c)
            }
        } finally {
            c?.close()
            db.close()
        }

        return null
    }

    /**
     * A property with a custom getter, so every access runs a fresh full-table query and builds a
     * new list rather than caching one.
     */
    val getAllItems: List<FoodDiaryFoodItem> get() {
        val items = ArrayList<FoodDiaryFoodItem>()
        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            c = db.query(
                TableFoodDiaryFoodItem.TABLE_NAME,
                TableFoodDiaryFoodItem.COLUMNS,
                null,
                null,
                null,
                null,
                null
            )
            // moveToFirst returns false on an empty table, so the loop is skipped and an empty
            // list is returned, never null.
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
     * Returns the updated date of the row that sorts first on the updated column in descending
     * order, or null for an empty table.
     */
    fun getLastModifiedDate(): String? {
        val db = mHelper.writableDatabase
        var c: Cursor? = null
        try {
            // The LIMIT is appended to the orderBy string because this query overload has no
            // separate limit argument. Sorting compares the stored text, so the newest row comes
            // first only when that text format orders the same way as time.
            c = db.query(
                TableFoodDiaryFoodItem.TABLE_NAME,
                TableFoodDiaryFoodItem.COLUMNS,
                null,
                null,
                null,
                null,
                TableFoodDiaryFoodItem.COLUMN_UPDATED_AT + " DESC LIMIT 1"
            )
            if (c != null && c.count > 0) {
                c.moveToFirst()
            } else {
                return null
            }

            val objectToReturn = cursorToObject(c)
            // Round-trips the date: cursorToObject parses the stored string into a Date, and
            // getStringFromParseDate formats it back, so the result uses that method's format
            // whatever format the stored text had.
            return ParseUtils.getStringFromParseDate(DateTime(objectToReturn.parseUpdatedAt!!))
        } finally {
            c?.close()
            db.close()
        }

    }

    /**
     * A null where clause makes delete remove every row in the table; the table itself stays.
     */
    fun deleteAll() {
        val db = mHelper.writableDatabase

        db.delete(TableFoodDiaryFoodItem.TABLE_NAME, null, null)
        db.close()
    }

    companion object {
        /**
         * Tag used for the insert and update log lines in insertOrUpdate.
         */
        var LOG_TAG: String = DataSourceFoodDiaryFoodItem::class.java.simpleName
    }

}
