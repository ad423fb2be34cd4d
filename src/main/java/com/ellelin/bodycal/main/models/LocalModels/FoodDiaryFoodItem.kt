/*
 * Holds one food entry as a mutable record: an object id, two timestamps, descriptive text fields,
 * and many optional nutrient amounts plus serving gram equivalences. Nothing here computes or
 * validates values. Every nutrient and text field defaults to null, so callers must handle a
 * missing value rather than treat it as zero.
 */
package com.ellelin.bodycal.main.models.LocalModels

import java.util.Date

/**
 * Only parseObjectId has no default, so it must always be passed, though it may be null. Both
 * dates default to the time the object is built. Two otherwise identical items built at different
 * moments are therefore unequal under the generated equals. The generated copy shares the same
 * mutable Date instances.
 */
data class FoodDiaryFoodItem(
    var parseObjectId: String?,
    var parseUpdatedAt: Date = Date(),
    var parseCreatedAt: Date =Date(),

    var name: String? =null,
    var brand: String? =null,
    var barcode: String? =null,
    var confirmed: String? =null,
    
    var waterGram: Double? =null,
    var energyKCal: Double? =null,
    var proteinGram: Double? =null,
    var lipidGram: Double? =null,
    var ashGram: Double? =null,
    var carbGram: Double? =null,
    var fiberGram: Double? =null,
    var sugarGram: Double? =null,
    var calciumMGram: Double? =null,
    var ironMGram: Double? =null,
    var magnesium_MGram: Double? =null,
    var phosphorus_MGram: Double? =null,
    var zinc_MGram: Double? =null,
    var copper_MGram: Double? =null,
    var maganese_MGram: Double? =null,
    var selenium_UGram: Double? =null,
    
    var vit_C_MGram: Double? =null,
    var thiamin_MGram: Double? =null,
    var riboflavin_MGram: Double? =null,
    var niacin_MGram: Double? =null,
    var pantothenic_acid_MGram: Double? =null,
    var vit_B6_MGram: Double? =null,
    var folate_Ugram: Double? =null,
    var folic_Acid_IGram: Double? =null,
    var food_Folate_Ugram: Double? =null,
    var choline_MGram: Double? =null,
    var vit_B12_Ugram: Double? =null,
    
    var vit_A_IU: Double? =null,
    var retinol_Gram: Double? =null,
    var alpha_Carot_UGram: Double? =null,
    var beta_Carot_UGram: Double? =null,
    var lycopene_UGram: Double? =null,
    var fat_Saturdate_Gram: Double? =null,
    var vit_D_IU: Double? =null,
    var fat_Polyunsaturated: Double? =null,
    var vit_E_MGram: Double? =null,
    var vit_D_Ugram: Double? =null,
    var fat_Monosaturdated_Gram: Double? =null,
    var vit_K_UGram: Double? =null,
    
    var potassium: Double? =null,
    var sodium: Double? =null,
    var salt: Double? =null,
    var gram_Description: String? =null,
    var cholesterol_MGram: Double? =null,
    var grams: Double? =null, //Gram equivalence
    var grams_Other: Double? =null, //Gram equivalence
    var gram_Description_Other: String? =null,
    var image_Small: String? =null,
    var image_Large: String? =null

)
