package com.ellelin.bodycal.main.models.LocalModels

import java.util.Date

/**
 * Only parseObjectId must be passed, though it may be null; every other field has a default. Both
 * dates default to the moment this object is constructed, not to any stored time. As a data class,
 * equals, hashCode and copy cover every field, dates included, so two otherwise identical items
 * built at different moments are not equal. A null nutrient means no value, not zero.
 */
data class FoodDiaryFoodItem(
    var parseObjectId: String?,
    var parseUpdatedAt: Date = Date(),
    var parseCreatedAt: Date =Date(),

    var Name: String? =null,
    var Brand: String? =null,
    var Barcode: String? =null,
    var Confirmed: String? =null,
    
    var WaterGram: Double? =null,
    var EnergyKCal: Double? =null,
    var ProteinGram: Double? =null,
    var LipidGram: Double? =null,
    var AshGram: Double? =null,
    var CarbGram: Double? =null,
    var FiberGram: Double? =null,
    var SugarGram: Double? =null,
    var CalciumMGram: Double? =null,
    var IronMGram: Double? =null,
    var Magnesium_MGram: Double? =null,
    var Phosphorus_MGram: Double? =null,
    var Zinc_MGram: Double? =null,
    var Copper_MGram: Double? =null,
    var Maganese_MGram: Double? =null,
    var Selenium_UGram: Double? =null,
    
    var Vit_C_MGram: Double? =null,
    var Thiamin_MGram: Double? =null,
    var Riboflavin_MGram: Double? =null,
    var Niacin_MGram: Double? =null,
    var Pantothenic_acid_MGram: Double? =null,
    var Vit_B6_MGram: Double? =null,
    var Folate_Ugram: Double? =null,
    var Folic_Acid_IGram: Double? =null,
    var Food_Folate_Ugram: Double? =null,
    var Choline_MGram: Double? =null,
    var Vit_B12_Ugram: Double? =null,
    
    var Vit_A_IU: Double? =null,
    var Retinol_Gram: Double? =null,
    var Alpha_Carot_UGram: Double? =null,
    var Beta_Carot_UGram: Double? =null,
    var Lycopene_UGram: Double? =null,
    var Fat_Saturdate_Gram: Double? =null,
    var Vit_D_IU: Double? =null,
    var Fat_Polyunsaturated: Double? =null,
    var Vit_E_MGram: Double? =null,
    var Vit_D_Ugram: Double? =null,
    var Fat_Monosaturdated_Gram: Double? =null,
    var Vit_K_UGram: Double? =null,
    
    var Potassium: Double? =null,
    var Sodium: Double? =null,
    var Salt: Double? =null,
    var Gram_Description: String? =null,
    var Cholesterol_MGram: Double? =null,
    var Grams: Double? =null, //Gram equivalence
    var Grams_Other: Double? =null, //Gram equivalence
    var Gram_Description_Other: String? =null,
    var Image_Small: String? =null,
    var Image_Large: String? =null

)
