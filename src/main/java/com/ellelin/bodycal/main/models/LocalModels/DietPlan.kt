package com.ellelin.bodycal.main.models.LocalModels

import org.joda.time.DateTime

/**
 * Local data class
 *
 */
data class DietPlan(
    var objectId: String?,

    var updatedAt: DateTime?,

    var createdAt: DateTime?,

    var name: String,

    var description: String,

    var carbs: Int,

    var fat: Int,

    var protein: Int,

    var status: Int
) {
    // Java-style accessors for the callers that use them; the JVM names keep them apart from the
    // property accessors.
    @JvmName("callGetCarbs") fun getCarbs() = carbs
    @JvmName("callGetFat") fun getFat() = fat
    @JvmName("callGetProtein") fun getProtein() = protein
    @JvmName("callSetCarbs") fun setCarbs(value: Int) { carbs = value }
    @JvmName("callSetFat") fun setFat(value: Int) { fat = value }
    @JvmName("callSetProtein") fun setProtein(value: Int) { protein = value }
}
