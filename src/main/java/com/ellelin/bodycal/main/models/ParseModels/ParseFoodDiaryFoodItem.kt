/*
 * Maps one food entry in the Parse class Food_Items, holding a name, brand and barcode, a long run
 * of Double nutrient columns, serving weights with their descriptions and two image strings. Each
 * property reads with getString or getDouble and writes with put under a Field_ key from the
 * companion, so the key literal, not the Kotlin name, is what the server column must match. Every
 * property is nullable, but only the String ones can actually read null, and setters change the
 * local object until it is saved.
 */
package com.ellelin.bodycal.main.models.ParseModels

import com.parse.ParseClassName
import com.parse.ParseObject

// FOOD DIARY FOOD ITEMS

@ParseClassName(ParseFoodDiaryFoodItem.FOOD_ITEMS)
class ParseFoodDiaryFoodItem: ParseObject() {

    /**
     * Keys are case-sensitive Parse column names, and several literals differ from their constant
     * names: Field_Maganese_MGram holds Manganese_MGram, Field_Fat_Saturdate_Gram holds
     * Fat_Saturated_Gram and Field_Cholesterol_MGram holds Cholestrol_MGram. Code that queries
     * these columns should use the constants rather than retyping a spelling.
     */
    companion object {
        const val FOOD_ITEMS = "Food_Items"

        /**
         * ObjectId, CreatedAt and UpdatedAt match built-in Parse columns, which ParseObject
         * exposes through getObjectId, getCreatedAt and getUpdatedAt. The parse-prefixed keys and
         * Date have no property in this class.
         */
        const val ObjectId = "objectId"
        const val CreatedAt = "createdAt"
        const val UpdatedAt = "updatedAt"
        const val parseObjectId = "parseObjectId"
        const val parseCreatedAt = "parseCreatedAt"
        const val parseUpdatedAt = "parseUpdatedAt"

        const val Field_Name = "Name"
        const val Field_Brand = "Brand"
        const val Field_Barcode = "Barcode"
        const val Field_Confirmed = "Confirmed"
        const val Field_Water_Gram = "Water_Gram"
        const val Field_Energy_Kcal = "Energy_Kcal"
        const val Field_Protein_Gram = "Protein_Gram"
        const val Field_Lipid_Gram = "Lipid_Gram"
        const val Field_Ash_Gram = "Ash_Gram"
        const val Field_Carbohydrate_Gram = "Carbohydrate_Gram"
        const val Field_Fiber_Gram = "Fiber_Gram"
        const val Field_Sugar_Gram = "Sugar_Gram"
        const val Field_Calcium_MGram = "Calcium_MGram"
        const val Field_Iron_MGram = "Iron_MGram"
        const val Field_Magnesium_MGram = "Magnesium_MGram"
        const val Field_Phosphorus_MGram = "Phosphorus_MGram"
        const val Field_Zinc_MGram = "Zinc_MGram"
        const val Field_Copper_MGram = "Copper_MGram"
        const val Field_Maganese_MGram = "Manganese_MGram"
        const val Field_Selenium_UGram = "Selenium_UGram"
        const val Field_Vit_C_MGram = "Vit_C_MGram"
        const val Field_Thiamin_MGram = "Thiamin_MGram"
        const val Field_Riboflavin_MGram = "Riboflavin_MGram"
        const val Field_Niacin_MGram = "Niacin_MGram"
        const val Field_Pantothenic_acid_MGram = "Pantothenic_acid_MGram"
        const val Field_Vit_B6_MGram = "Vit_B6_MGram"
        const val Field_Folate_Ugram = "Folate_UGram"
        const val Field_Folic_Acid_IGram = "Folic_Acid_IGram"
        const val Field_Food_Folate_Ugram = "Food_Folate_UGram"
        const val Field_Choline_MGram = "Choline_MGram"
        const val Field_Vit_B12_Ugram = "Vit_B12_UGram"
        const val Field_Vit_A_IU = "Vit_A_IU"
        const val Field_Retinol_Gram = "Retinol_Gram"
        const val Field_Alpha_Carot_UGram = "Alpha_Carot_UGram"
        const val Field_Beta_Carot_UGram = "Beta_Carot_UGram"
        const val Field_Lycopene_UGram = "Lycopene_UGram"
        const val Field_Fat_Saturdate_Gram = "Fat_Saturated_Gram"
        const val Field_Vit_D_IU = "Vit_D_IU"
        const val Field_Fat_Polyunsaturated = "Fat_Polyunsaturated_Gram"
        const val Field_Vit_E_MGram = "Vit_E_MGram"
        /**
         * Its literal ends in Ugram, unlike UGram in the other keys, and because keys are
         * case-sensitive it names a different column than Vit_D_UGram would.
         */
        const val Field_Vit_D_Ugram = "Vit_D_Ugram"
        const val Field_Fat_Monosaturdated_Gram = "Fat_Monosaturdated_Gram"
        const val Field_Vit_K_UGram = "Vit_K_UGram"
        const val Field_Potassium_MGram = "Potassium_MGram"
        const val Field_Sodium_MGram = "Sodium_MGram"
        const val Field_Salt_Gram = "Salt_Gram"
        const val Field_Gram_Description = "Gram_Description"
        const val Field_Cholesterol_MGram = "Cholestrol_MGram"
        const val Field_Grams = "Grams"
        const val Field_Grams_Other = "Grams_Other"
        const val Field_Gram_Description_Other = "Gram_Description_Other"
        const val Field_Image_Small = "Image_Small"
        const val Field_Image_Large = "Image_Large"
        const val Date = "Date"


    }
    /**
     * Returns null when Name is absent or holds a non-String value, so callers must handle null.
     * The key is Name, the same literal that Diet_Plans and Exercise use.
     */
    var name : String?
        get() {
            return getString(ParseFoodDiaryFoodItem.Field_Name)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Name, value)
        }

    var brand : String?
        get() {
            return getString(ParseFoodDiaryFoodItem.Field_Brand)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Brand, value)
        }

    var barcode : String?
        get() {
            return getString(ParseFoodDiaryFoodItem.Field_Barcode)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Barcode, value)
        }

    /**
     * Read as a String, so a server column of Boolean type reads as null here rather than true or
     * false.
     */
    var confirmed : String?
        get() {
            return getString(ParseFoodDiaryFoodItem.Field_Confirmed)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Confirmed, value)
        }

    /**
     * getDouble returns a primitive, so despite the Double? type this never reads null: an absent
     * or non-numeric value reads 0.0, the same as a stored zero. Use has with the key to tell the
     * two apart. The same holds for every Double? property below.
     */
    var waterGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Water_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Water_Gram, value)
        }

    /**
     * Whole numbers stored by other clients still read here, because getDouble converts any
     * Number, so a stored 250 reads as 250.0.
     */
    var energyKCal : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Energy_Kcal)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Energy_Kcal, value)
        }

    var proteinGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Protein_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Protein_Gram, value)
        }

    /**
     * ParseDietPlan keeps Carbs, Fat and Protein as Int, so comparing them with these Double
     * amounts needs a conversion, and toInt on 20.7 gives 20, dropping the fraction.
     */
    var lipidGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Lipid_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Lipid_Gram, value)
        }

    var ashGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Ash_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Ash_Gram, value)
        }

    /**
     * The Kotlin name is shorter than the column Carbohydrate_Gram, so queries must use
     * Field_Carbohydrate_Gram rather than the property name.
     */
    var carbGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Carbohydrate_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Carbohydrate_Gram, value)
        }

    var fiberGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Fiber_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Fiber_Gram, value)
        }

    var sugarGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Sugar_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Sugar_Gram, value)
        }

    /**
     * Each mineral below is read with getDouble under its own Field_ key. Adding a nutrient
     * therefore needs both a companion constant and a matching property written the same way.
     */
    var calciumMGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Calcium_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Calcium_MGram, value)
        }

    var ironMGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Iron_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Iron_MGram, value)
        }

    var magnesium_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Magnesium_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Magnesium_MGram, value)
        }

    var phosphorus_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Phosphorus_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Phosphorus_MGram, value)
        }

    var zinc_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Zinc_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Zinc_MGram, value)
        }

    var copper_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Copper_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Copper_MGram, value)
        }

    /**
     * The property and constant are spelled maganese, but the key is Manganese_MGram. Renaming the
     * Kotlin side is harmless, while changing the literal points at a different column.
     */
    var maganese_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Maganese_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Maganese_MGram, value)
        }

    /**
     * This block's only UGram key, and the suffix is part of the column name that the server
     * matches.
     */
    var selenium_UGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Selenium_UGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Selenium_UGram, value)
        }

    var vit_C_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Vit_C_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Vit_C_MGram, value)
        }

    var thiamin_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Thiamin_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Thiamin_MGram, value)
        }

    var riboflavin_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Riboflavin_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Riboflavin_MGram, value)
        }

    var niacin_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Niacin_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Niacin_MGram, value)
        }

    var pantothenic_acid_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Pantothenic_acid_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Pantothenic_acid_MGram, value)
        }

    var vit_B6_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Vit_B6_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Vit_B6_MGram, value)
        }

    var folate_Ugram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Folate_Ugram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Folate_Ugram, value)
        }

    /**
     * Folate_UGram, Folic_Acid_IGram and Food_Folate_UGram are three separate keys, and nothing
     * here derives one from another or keeps them in step.
     */
    var folic_Acid_IGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Folic_Acid_IGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Folic_Acid_IGram, value)
        }

    var food_Folate_Ugram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Food_Folate_Ugram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Food_Folate_Ugram, value)
        }

    var choline_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Choline_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Choline_MGram, value)
        }

    var vit_B12_Ugram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Vit_B12_Ugram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Vit_B12_Ugram, value)
        }

    var vit_A_IU : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Vit_A_IU)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Vit_A_IU, value)
        }

    var retinol_Gram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Retinol_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Retinol_Gram, value)
        }

    var alpha_Carot_UGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Alpha_Carot_UGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Alpha_Carot_UGram, value)
        }

    var beta_Carot_UGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Beta_Carot_UGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Beta_Carot_UGram, value)
        }

    var lycopene_UGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Lycopene_UGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Lycopene_UGram, value)
        }

    /**
     * Reads Fat_Saturated_Gram even though the Kotlin name says Saturdate; only the literal
     * matters to the server.
     */
    var fat_Saturdate_Gram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Fat_Saturdate_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Fat_Saturdate_Gram, value)
        }

    /**
     * vit_D_IU and vit_D_Ugram read two separate columns, and nothing here converts between them.
     */
    var vit_D_IU : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Vit_D_IU)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Vit_D_IU, value)
        }

    var fat_Polyunsaturated : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Fat_Polyunsaturated)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Fat_Polyunsaturated, value)
        }

    var vit_E_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Vit_E_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Vit_E_MGram, value)
        }

    var vit_D_Ugram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Vit_D_Ugram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Vit_D_Ugram, value)
        }

    /**
     * Here both the constant and its literal are Fat_Monosaturdated_Gram, so the server column
     * itself carries that spelling.
     */
    var fat_Monosaturdated_Gram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Fat_Monosaturdated_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Fat_Monosaturdated_Gram, value)
        }

    var vit_K_UGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Vit_K_UGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Vit_K_UGram, value)
        }

    var potassium_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Potassium_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Potassium_MGram, value)
        }

    var sodium_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Sodium_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Sodium_MGram, value)
        }

    /**
     * salt_Gram and sodium_MGram are independent columns, and neither is computed from the other
     * here.
     */
    var salt_Gram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Salt_Gram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Salt_Gram, value)
        }

    /**
     * Paired by name with grams, but nothing here checks that both are set together, so this may
     * be null while Grams has a value, or the reverse.
     */
    var gram_Description : String?
        get() {
            return getString(ParseFoodDiaryFoodItem.Field_Gram_Description)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Gram_Description, value)
        }

    /**
     * The key literal is Cholestrol_MGram, and the server column must match that exact spelling.
     */
    var cholesterol_MGram : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Cholesterol_MGram)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Cholesterol_MGram, value)
        }

    /**
     * An absent Grams reads 0.0, and dividing a Double by it yields Infinity or NaN rather than
     * throwing; for example, 12.0 / 0.0 is Infinity.
     */
    var grams : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Grams)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Grams, value)
        }

    /**
     * grams_Other and gram_Description_Other form a second weight and description pair under their
     * own keys, independent of Grams and Gram_Description.
     */
    var grams_Other : Double?
        get() {
            return getDouble(ParseFoodDiaryFoodItem.Field_Grams_Other)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Grams_Other, value)
        }

    var gram_Description_Other : String?
        get() {
            return getString(ParseFoodDiaryFoodItem.Field_Gram_Description_Other)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Gram_Description_Other, value)
        }

    /**
     * Image_Small and Image_Large are read with getString, so a column holding a ParseFile or any
     * other non-String value reads as null here.
     */
    var image_Small : String?
        get() {
            return getString(ParseFoodDiaryFoodItem.Field_Image_Small)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Image_Small, value)
        }

    var image_Large : String?
        get() {
            return getString(ParseFoodDiaryFoodItem.Field_Image_Large)
        }
        set(value) {
            put(ParseFoodDiaryFoodItem.Field_Image_Large, value)
        }

}
