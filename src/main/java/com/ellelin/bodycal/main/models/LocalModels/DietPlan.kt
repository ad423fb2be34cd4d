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
)
