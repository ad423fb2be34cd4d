/*
 * Describes one SQLite table of food items as string constants: the table name, one constant per
 * column name, an array of those names, and the statements that create and drop the table. COLUMNS
 * and SQL_CREATE_TABLE are built from the same constants in the same order, so a column's position
 * in the array equals its position in the table definition. Running DELETE_TABLE and then
 * SQL_CREATE_TABLE rebuilds the table empty. The CREATE statement has no IF NOT EXISTS, so it
 * fails if the table is already there.
 */
package com.ellelin.bodycal.main.storages.SQLite.Tables

import android.provider.BaseColumns

/**
 * Has only a companion object, so it is never instantiated and every member is read through the
 * class name. It implements BaseColumns, yet SQL_CREATE_TABLE declares no BaseColumns._ID column,
 * so rows are addressed through objectId or SQLite's implicit rowid.
 */
abstract class TableFoodDiaryFoodItem : BaseColumns {
    companion object {
        /**
         * SQL_CREATE_TABLE and DELETE_TABLE both take the name from here when the companion object
         * initialises, so the two statements always agree on it.
         */
        val TABLE_NAME                      = "Food_Items"
        /**
         * objectId, updatedAt and createdAt are stored as TEXT with no PRIMARY KEY or UNIQUE
         * constraint, so the table itself accepts duplicate or null objectId values.
         */
        val COLUMN_OBJECT_ID                = "objectId"
        val COLUMN_UPDATED_AT               = "updatedAt"
        val COLUMN_CREATED_AT               = "createdAt"
        val COLUMN_NAME                     = "Name"
        val COLUMN_BRAND                    = "Brand"
        val COLUMN_BARCODE                  = "Barcode"
        val COLUMN_CONFIRMED                = "Confirmed"
        /**
         * The string after each name is the real column name in SQLite. Editing one changes the
         * name only for tables created afterwards; an existing database keeps the old column, and
         * queries built from the new name will not find it.
         */
        val COLUMN_WATER_GRAM               = "Water_Gram"
        val COLUMN_ENERGY_KCAL              = "Energy_Kcal"
        val COLUMN_PROTEIN_GRAM             = "Protein_Gram"
        val COLUMN_LIPID_GRAM               = "Lipid_Gram"
        val COLUMN_ASH_GRAM                 = "Ash_Gram"
        val COLUMN_CARBOHYDRATE_GRAB        = "Carbohydrate_Gram"
        val COLUMN_FIBER_GRAM               = "Fiber_Gram"
        val COLUMN_SUGAR_GRAM               = "Sugar_Gram"
        val COLUMN_CALCIUM_GRAM             = "Calcium_MGram"
        val COLUMN_IRON_MGRAM               = "Iron_MGram"
        val COLUMN_MAGNESIUM_MGRAM          = "Magnesium_MGram"
        val COLUMN_PHOSPHURUS_MGRAM         = "Phosphorus_MGram"
        val COLUMN_ZINC_MGRAM               = "Zinc_MGram"
        val COLUMN_COPPER_MGRAM             = "Copper_MGram"
        val COLUMN_MAGANESE_MGRAM           = "Manganese_MGram"
        val COLUMN_SELENIUM_UGRAM           = "Selenium_UGram"
        val COLUMN_VIT_C_MGRAM              = "Vit_C_MGram"
        val COLUMN_THIAMIN_MGRAM            = "Thiamin_MGram"
        val COLUMN_RIBOFLAVIN_MGRAM         = "Riboflavin_MGram"
        val COLUMN_NIACIN_MGRAM             = "Niacin_MGram"
        val COLUMN_PANTOTHENIC_ACID_MGRAM   = "Pantothenic_acid_MGram"
        val COLUMN_VIT_B6_MGRAM             = "Vit_B6_MGram"
        val COLUMN_FOLATE_MGRAM             = "Folate_UGram"
        val COLUMN_FOLIC_ACID_IGRAM         = "Folic_Acid_IGram"
        val COLUMN_FOOD_FOLATE_UGRAM        = "Food_Folate_UGram"
        val COLUMN_CHOLINE_MGRAM            = "Choline_MGram"
        val COLUMN_VIT_B12_UGRAM            = "Vit_B12_UGram"
        val COLUMN_VIT_A_IU                 = "Vit_A_IU"
        val COLUMN_RETINOL_GRAM             = "Retinol_Gram"
        val COLUMN_ALPHA_CAROT_UGRAM        = "Alpha_Carot_UGram"
        val COLUMN_BETA_CAROT_UGRAM         = "Beta_Carot_UGram"
        val COLUMN_LYCOPENE_UGRAM           = "Lycopene_UGram"
        val COLUMN_FAT_SAT_GRAM             = "Fat_Saturated_Gram"
        val COLUMN_VIT_D_IU                 = "Vit_D_IU"
        val COLUMN_FAT_POLY                 = "Fat_Polyunsaturated_Gram"
        val COLUMN_VIT_E_MGRAM              = "Vit_E_MGram"
        val COLUMN_VIT_D_UGRAM              = "Vit_D_Ugram"
        val COLUMN_FAT_MONO_GRAM            = "Fat_Monosaturdated_Gram"
        val COLUMN_VIT_K_UGRAM              = "Vit_K_UGram"
        val COLUMN_POTASSIUM                = "Potassium_MGram"
        val COLUMN_SODIUM                   = "Sodium_MGram"
        val COLUMN_SALT                     = "Salt_Gram"
        val COLUMN_GRAM_DESCRIPTION         = "Gram_Description"
        val COLUMN_CHOLESTEROL_MGRAM        = "Cholestrol_MGram"
        val COLUMN_GRAMS                    = "Grams"
        val COLUMN_GRAMS_OTHER              = "Grams_Other"
        val COLUMN_GRAMS_DESCRIPTION_OTHER  = "Gram_Description_Other"
        val COLUMN_IMAGE_SMALL              = "Image_Small"
        val COLUMN_IMAGE_LARGE              = "Image_Large"

        /**
         * Lists all 56 column constants in the same order as SQL_CREATE_TABLE, which makes it
         * usable as a full projection for queries. A new column has to be added both here and to
         * the CREATE statement, in the same position, or the two orders drift apart.
         */
        val COLUMNS = arrayOf(COLUMN_OBJECT_ID,
                COLUMN_UPDATED_AT,
                COLUMN_CREATED_AT,
                COLUMN_NAME,
                COLUMN_BRAND,
                COLUMN_BARCODE,
                COLUMN_CONFIRMED,
                COLUMN_WATER_GRAM,
                COLUMN_ENERGY_KCAL,
                COLUMN_PROTEIN_GRAM,
                COLUMN_LIPID_GRAM,
                COLUMN_ASH_GRAM,
                COLUMN_CARBOHYDRATE_GRAB,
                COLUMN_FIBER_GRAM,
                COLUMN_SUGAR_GRAM,
                COLUMN_CALCIUM_GRAM,
                COLUMN_IRON_MGRAM,
                COLUMN_MAGNESIUM_MGRAM,
                COLUMN_PHOSPHURUS_MGRAM,
                COLUMN_ZINC_MGRAM ,
                COLUMN_COPPER_MGRAM,
                COLUMN_MAGANESE_MGRAM,
                COLUMN_SELENIUM_UGRAM,
                COLUMN_VIT_C_MGRAM,
                COLUMN_THIAMIN_MGRAM ,
                COLUMN_RIBOFLAVIN_MGRAM ,
                COLUMN_NIACIN_MGRAM ,
                COLUMN_PANTOTHENIC_ACID_MGRAM ,
                COLUMN_VIT_B6_MGRAM ,
                COLUMN_FOLATE_MGRAM ,
                COLUMN_FOLIC_ACID_IGRAM,
                COLUMN_FOOD_FOLATE_UGRAM,
                COLUMN_CHOLINE_MGRAM,
                COLUMN_VIT_B12_UGRAM,
                COLUMN_VIT_A_IU,
                COLUMN_RETINOL_GRAM,
                COLUMN_ALPHA_CAROT_UGRAM ,
                COLUMN_BETA_CAROT_UGRAM,
                COLUMN_LYCOPENE_UGRAM,
                COLUMN_FAT_SAT_GRAM ,
                COLUMN_VIT_D_IU,
                COLUMN_FAT_POLY,
                COLUMN_VIT_E_MGRAM,
                COLUMN_VIT_D_UGRAM,
                COLUMN_FAT_MONO_GRAM,
                COLUMN_VIT_K_UGRAM,
                COLUMN_POTASSIUM,
                COLUMN_SODIUM,
                COLUMN_SALT,
                COLUMN_GRAM_DESCRIPTION,
                COLUMN_CHOLESTEROL_MGRAM,
                COLUMN_GRAMS,
                COLUMN_GRAMS_OTHER,
                COLUMN_GRAMS_DESCRIPTION_OTHER,
                COLUMN_IMAGE_SMALL,
                COLUMN_IMAGE_LARGE
                )


        /**
         * Built by plain concatenation: each column fragment ends in a comma except the last, and
         * the statement closes with " )", so a column appended after COLUMN_IMAGE_LARGE needs a
         * comma added to that line. No column has NOT NULL or DEFAULT, so any value an insert
         * omits is stored as NULL. Columns declared INTEGER get SQLite integer affinity: 12.0 is
         * stored as the integer 12, while 12.5 stays a real number, so fractional nutrient amounts
         * are not truncated.
         */
        val SQL_CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_OBJECT_ID + " TEXT," +
                COLUMN_UPDATED_AT + " TEXT," +
                COLUMN_CREATED_AT + " TEXT," +
                COLUMN_NAME + " INTEGER," +
                COLUMN_BRAND + " TEXT," +
                COLUMN_BARCODE + " TEXT," +
                COLUMN_CONFIRMED + " TEXT," +
                COLUMN_WATER_GRAM + " INTEGER," +
                COLUMN_ENERGY_KCAL + " INTEGER," +
                COLUMN_PROTEIN_GRAM + " INTEGER," +
                COLUMN_LIPID_GRAM + " INTEGER," +
                COLUMN_ASH_GRAM + " INTEGER," +
                COLUMN_CARBOHYDRATE_GRAB + " INTEGER," +
                COLUMN_FIBER_GRAM + " INTEGER," +
                COLUMN_SUGAR_GRAM + " INTEGER," +
                COLUMN_CALCIUM_GRAM + " INTEGER," +
                COLUMN_IRON_MGRAM + " INTEGER," +
                COLUMN_MAGNESIUM_MGRAM + " INTEGER," +
                COLUMN_PHOSPHURUS_MGRAM + " INTEGER," +
                COLUMN_ZINC_MGRAM + " INTEGER," +
                COLUMN_COPPER_MGRAM + " INTEGER," +
                COLUMN_MAGANESE_MGRAM + " INTEGER," +
                COLUMN_SELENIUM_UGRAM + " INTEGER," +
                COLUMN_VIT_C_MGRAM + " INTEGER," +
                COLUMN_THIAMIN_MGRAM + " INTEGER," +
                COLUMN_RIBOFLAVIN_MGRAM + " INTEGER," +
                COLUMN_NIACIN_MGRAM + " INTEGER," +
                COLUMN_PANTOTHENIC_ACID_MGRAM + " INTEGER," +
                COLUMN_VIT_B6_MGRAM + " INTEGER," +
                COLUMN_FOLATE_MGRAM + " INTEGER," +
                COLUMN_FOLIC_ACID_IGRAM + " INTEGER," +
                COLUMN_FOOD_FOLATE_UGRAM + " INTEGER," +
                COLUMN_CHOLINE_MGRAM + " INTEGER," +
                COLUMN_VIT_B12_UGRAM + " INTEGER," +
                COLUMN_VIT_A_IU + " INTEGER," +
                COLUMN_RETINOL_GRAM + " INTEGER," +
                COLUMN_ALPHA_CAROT_UGRAM + " INTEGER," +
                COLUMN_BETA_CAROT_UGRAM + " INTEGER," +
                COLUMN_LYCOPENE_UGRAM + " INTEGER," +
                COLUMN_FAT_SAT_GRAM + " INTEGER," +
                COLUMN_VIT_D_IU + " INTEGER," +
                COLUMN_FAT_POLY + " INTEGER," +
                COLUMN_VIT_E_MGRAM + " INTEGER," +
                COLUMN_VIT_D_UGRAM + " INTEGER," +
                COLUMN_FAT_MONO_GRAM + " INTEGER," +
                COLUMN_VIT_K_UGRAM + " INTEGER," +
                COLUMN_POTASSIUM + " INTEGER," +
                COLUMN_SODIUM + " INTEGER," +
                COLUMN_SALT + " INTEGER," +
                COLUMN_GRAM_DESCRIPTION + " INTEGER," +
                COLUMN_CHOLESTEROL_MGRAM + " INTEGER," +
                COLUMN_GRAMS + " INTEGER," +
                COLUMN_GRAMS_OTHER + " INTEGER," +
                COLUMN_GRAMS_DESCRIPTION_OTHER + " TEXT," +
                COLUMN_IMAGE_SMALL + " TEXT," +
                COLUMN_IMAGE_LARGE + " TEXT" +
                " )"


        /**
         * IF EXISTS lets the drop succeed even when the table was never created, so it can run
         * before SQL_CREATE_TABLE without a check first. Every row in the table is lost.
         */
        val DELETE_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"
    }
}
